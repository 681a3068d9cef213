/*
 * Turns a broadcast carrying a period id and an instance id into a tappable notification. The
 * notification opens AlertActivity with those ids under the extra names that activity reads. Each
 * period gets its own notification slot and its own PendingIntent, so different periods stack
 * while repeats for the same period replace each other.
 */
package in.dorrilio.dorrilio.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.app.AlertActivity;

/**
 * Posts a notification for a period whose attendance was taken on the desktop (sent by
 * ServiceClass with "periodid" and "InstanceId"); tapping it opens the alerts.
 */
public class Notification_receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming key is "periodid" and the outgoing one is "periodId"; the two spellings
        // differ on purpose to match their sender and reader.
        String periodId = intent.getStringExtra("periodid");

        Intent alertIntent = new Intent(context, AlertActivity.class);
        alertIntent.putExtra("periodId", periodId);
        alertIntent.putExtra("instanceId", intent.getStringExtra("InstanceId"));
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // from an activity. CLEAR_TOP reuses an AlertActivity that is already in the task.
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the period's hash as the request code gives each period its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same period arrives again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, periodId.hashCode(),
                alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_active)
                .setContentTitle("Attendance taken on desktop")
                .setContentText("The attendance entered on this mobile has been ignored.")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id as the request code means a second broadcast for one period replaces its
        // earlier notification instead of adding a new one.
        manager.notify(periodId.hashCode(), builder.build());
    }
}
