/*
 * Shows the attendance entries for the current instance that the local database still lists as
 * unsent, with their count and help text, and lets the user push them to the server. localization
 * wires the views and loads the list through getPeriodInfo. A tap on the send layout while online,
 * or a connectivity callback reporting a connection, starts ServiceClass, shows a progress dialog
 * and, after four seconds, relaunches this activity so the list is read again. Connectivity
 * callbacks are registered only between onResume and onPause. Back and options items return result
 * code 2 before finishing.
 */
package in.dorrilio.dorrilio.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.adapters.PeriodsTakenNotSycedRecyclerview;
import in.dorrilio.dorrilio.adapters.PeriodsTakenNotSynced;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;
import in.dorrilio.dorrilio.helper.ServiceClass;

import java.util.List;

public class PeriodNotSynced extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    /**
     * Static fields are shared by every instance and hold the views of whichever instance last
     * assigned them: NotSyncedCount in localization, the alert views in onCreateOptionsMenu.
     */
    public static TextView NotSyncedCount, alert_count;
    public static ImageView alert_image;
    /**
     * Read from the database in localization and passed to every query in this activity.
     */
    public static int InstanceId;
    TextView message1View, message2View;
    RecyclerView courseListView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    LinearLayout sendNowLayout;
    private SQLiteHandler db;
    private ProgressDialog pDialog;

    /**
     * Starts ServiceClass with a bare intent, so the service gets no extras from this screen.
     */
    private void callService() {
        Intent intent = new Intent(PeriodNotSynced.this, ServiceClass.class);
        startService(intent);
    }

    /**
     * Reads the unsent periods for InstanceId and writes their count. With none, it hides the
     * layout and says so; otherwise it binds the adapter and asks for a connection. For example, 3
     * rows show "3" and a three-item list.
     */
    private void getPeriodInfo() {

        List<PeriodsTakenNotSynced> periodsTakenNotSynced = db.notSyncedPeriods(InstanceId);
        NotSyncedCount.setText(String.valueOf(periodsTakenNotSynced.size()));
        if (periodsTakenNotSynced.size() == 0) {
            // INVISIBLE hides the layout but keeps its space in the screen.
            findViewById(R.id.NotSyncedLayout).setVisibility(View.INVISIBLE);

            Toast.makeText(getApplicationContext(),
                    "No Pending Attendance ", Toast.LENGTH_LONG).show();
        } else {
            // A new adapter is built on each load, because a relaunch creates a fresh activity
            // rather than refreshing this one.
            adapter = new PeriodsTakenNotSycedRecyclerview(periodsTakenNotSynced, PeriodNotSynced.this);
            courseListView.setAdapter(adapter);
            Toast.makeText(getApplicationContext(),
                    "Please connect to the network to send attendance to server", Toast.LENGTH_LONG).show();


        }

    }


    /**
     * Guarded so that it only dismisses a dialog that is showing; both delayed runnables call it
     * before finishing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout. db
     * and InstanceId are set first because the instance name and getPeriodInfo depend on them.
     */
    private void localization() {
        db = SQLiteHandler.getInstance(this);
        InstanceId = db.getCurrentInstanceId();
        TextView instanceName = (TextView) findViewById(R.id.instanceName);

        instanceName.setText(db.currentInstanceCode(InstanceId));

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up for the whole four-second wait before the
        // relaunch.
        pDialog.setCancelable(false);

        message1View = (TextView) findViewById(R.id.message1);
        message2View = (TextView) findViewById(R.id.message2);
        NotSyncedCount = (TextView) findViewById(R.id.NotSyncedCount);
        sendNowLayout = (LinearLayout) this.findViewById(R.id.sendNow);

        sendNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Connectivity is checked at tap time; when offline, the tap only shows a toast
                // and nothing is sent.
                if (ConnectivityReceiver.isConnected()) {
                    PeriodNotSynced.this.callService();

                    pDialog.setMessage("Trying to send......");


                    showDialog();


                    // After 4000 ms the dialog is closed and the activity finishes and restarts
                    // with its own intent, so getPeriodInfo reads the unsent periods again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                            finish();
                            startActivity(getIntent());
                        }
                    }, 4000);
                } else {

                    Toast.makeText(PeriodNotSynced.this.getApplicationContext(), "Please connect to the network and try again later", Toast.LENGTH_LONG).show();

                }


            }
        });

        message1View.setText("These are attendance entries that you have taken but not sent to server because of connectivity issues. Attendance recorded on this mobile are sent automatically to the server when it is connected to the internet.");
        message2View.setText("You can try the following:\n" + "1. Connect to a working internet connection\n" + "2. Restart dorrilio app\n" + "3. Restart your mobile");

        courseListView = (RecyclerView) findViewById(R.id.CourseListRecyclerView);
        courseListView.setNestedScrollingEnabled(false);
        courseListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        courseListView.setLayoutManager(layoutManager);

        // Called last because it sets the adapter on courseListView, which needs its layout
        // manager first.
        getPeriodInfo();

    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    @Override
    public void onBackPressed() {


        // Result code 2 goes to any activity that started this one for a result.
        PeriodNotSynced.this.setResult(2, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_not_synced);
        setTitle("Attendance");
        localization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in the foreground and removed in onPause, so a paused screen
        // neither sends nor relaunches itself on a network change.
        ConnectivityClass.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        ConnectivityClass.getInstance().removeConnectivityListener(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.home, menu);

        MenuItem Home = menu.findItem(R.id.Home);
        Home.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent myintent = new Intent(PeriodNotSynced.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops the existing back stack and starts MainActivity
                // in a fresh task.
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myintent);
                PeriodNotSynced.this.finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                // Returning false does not consume the click, so it also reaches
                // onOptionsItemSelected, which sets result 2 and finishes.
                return false;
            }
        });

        // Adds a second menu resource to the same menu; its alert item carries a custom action
        // view that holds the badge and bell.
        menuInflater.inflate(R.menu.alert_menu, menu);

        final MenuItem item = menu.findItem(R.id.alert_menu);


        View view = item.getActionView();

        alert_count = (TextView) view.findViewById(R.id.alert_text_view);
        alert_image = (ImageView) view.findViewById(R.id.alert_bell);
        // A count of 0 or less hides the number and shows the plain bell; 5, for example, shows
        // "5" with the active bell.
        int alert_count_int = db.AlertCount(InstanceId);
        if (alert_count_int <= 0) {
            alert_count.setVisibility(View.INVISIBLE);
            alert_image.setImageResource(R.drawable.ic_notification);
        } else {
            alert_count.setText(String.valueOf(alert_count_int));
            alert_image.setImageResource(R.drawable.ic_notification_active);
        }


        // The click is set on the action view because a custom action view does not pass its
        // clicks to the menu item.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent alertActivity = new Intent(PeriodNotSynced.this, AlertActivity.class);
                PeriodNotSynced.this.startActivityForResult(alertActivity, 2);

            }
        });


        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a connect event sends; a disconnect does nothing. The steps match the send button,
        // minus its connectivity check.
        if (isConnected == true) {

            callService();


            pDialog.setMessage("Trying to send......");


            showDialog();


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                    finish();
                    startActivity(getIntent());
                }
            }, 4000);
        }

    }

    /**
     * Every options item that gets this far sets result 2 and finishes, whatever its id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PeriodNotSynced.this.setResult(2, new Intent());
        finish();
        return true;
    }
}
