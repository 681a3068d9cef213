/*
 * Shows alert cards for attendance this device dropped because it had already been recorded
 * elsewhere. Each bind reformats the alert's start time and builds the main message from the
 * semester, course, section and branch. It reads AlertActivity.sectionBatch on every bind, so that
 * static map must hold both "sec" and "batch" entries before the list is drawn. A fixed second
 * line is always shown under the message.
 */
package in.dorrilio.dorrilio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.app.AlertActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlertRecyclerview extends RecyclerView.Adapter<AlertRecyclerview.ViewHolder>{

    /**
     * Used only to construct the adapter; views are inflated from the parent's context instead.
     */
    Context context;
    /**
     * Rows are read by position, so the list order is the display order and the item count is its
     * size.
     */
    List<AlertAdapter> alerts;

    public AlertRecyclerview(List<AlertAdapter> alerts,Context context) {
        this.alerts = alerts;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final AlertAdapter alert = alerts.get(i);
        // The input must match this pattern exactly, for example "2020-01-05 09:15:00".
        // SimpleDateFormat is not thread-safe, so a new one is made on each bind instead of
        // sharing one.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpledateformat.parse(alert.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Output is day-first, uses a 24-hour clock, and has two spaces
        // before the time. Hour 14 shows as 14.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss");
        String formattedStartTime = sdf.format(date);
        // A "sec" value of "0" drops the section code from the message, leaving semester, course
        // and branch.
        if(AlertActivity.sectionBatch.get("sec").equals("0")){
            viewHolder.AlertText.setText("The attendance for \n" + alert.getSemesterCode() + ","
                    + "\n" + alert.getCourseCode() + ","
                    + "\n"+ alert.getBranchName() + "\nand Period "
                    + formattedStartTime + "\n" + "has been entered on a Dorrilio-desktop or entered by one of the shared faculty");

        }
        // A "batch" value of "0" drops the branch name, leaving semester, course and section. If
        // both are "0" this text is replaced just below.
        if(AlertActivity.sectionBatch.get("batch").equals("0")){
            viewHolder.AlertText.setText("The attendance for \n" + alert.getSemesterCode() + ","
                    + "\n" + alert.getCourseCode() + ","
                    + "\n"+ alert.getSectionCode() + "\nand Period "
                    + formattedStartTime + "\n" + "has been entered on a Dorrilio-desktop or entered by one of the shared faculty");

        }
        // When both are "0", section and branch are dropped; when neither is, both appear. With
        // only one "0" the text set above stays.
        if(AlertActivity.sectionBatch.get("sec").equals("0")&&AlertActivity.sectionBatch.get("batch").equals("0")){
            viewHolder.AlertText.setText("The attendance for \n" + alert.getSemesterCode() + ","
                    + "\n" + alert.getCourseCode() + "\nand Period "
                    + formattedStartTime + "\n" + "has been entered on a Dorrilio-desktop or entered by one of the shared faculty");

        } else if(!AlertActivity.sectionBatch.get("sec").equals("0")&&!AlertActivity.sectionBatch.get("batch").equals("0")) {
            viewHolder.AlertText.setText("The attendance for \n" + alert.getSemesterCode() + ","
                    + "\n" + alert.getCourseCode() + ","
                    + "\n"+ alert.getSectionCode() + "," + "\n" + alert.getBranchName() + "\nand Period "
                    + formattedStartTime + "\n" + "has been entered on a Dorrilio-desktop or entered by one of the shared faculty");

        }
        // The same for every row, whichever message variant was chosen above.
        viewHolder.AlerTextLine2.setText("Hence the attendance entered on this mobile has been ignored.");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself. Passing the
        // parent still lets the card's layout params resolve.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.activity_alert_card, viewGroup, false);

        return new ViewHolder(itemView);
    }

    /**
     * Looks up the two text views once per inflated card so that binding does not call
     * findViewById again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView AlertText;
        public TextView AlerTextLine2;

        public ViewHolder(View v) {
            super(v);
            AlertText =  (TextView) v.findViewById(R.id.AlertText);
            AlerTextLine2 =(TextView) v.findViewById(R.id.AlerTextLine2);

        }
    }
}
