/*
 * Binds a list of course periods into cards that show the date, time range, weekday and an
 * attendance status label, and tapping a card opens the attendance list for that period. Each bind
 * parses the stored start and end strings in "yyyy-MM-dd HH:mm:ss" form and reformats them for
 * display. The status label comes from the period's taken and synced flags plus a
 * desktop-attendance lookup in the shared SQLiteHandler. The course, batch, section and subject
 * details sent on a tap are read from static fields of CoursePeriodListAttendanceActivity, so
 * those fields must be set before a card is clicked.
 */
package in.dorrilio.dorrilio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.app.CoursePeriodListAttendanceActivity;
import in.dorrilio.dorrilio.app.StudentAttendanceListActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CoursePeriodListRecyclerViewAdapter extends RecyclerView.Adapter<CoursePeriodListRecyclerViewAdapter.ViewHolder> {

    List<CoursePeriodAdaper> periods;
    Context context;
    /**
     * Shared handler from SQLiteHandler.getInstance. Bind uses it to ask whether a synced period's
     * attendance was taken on desktop.
     */
    SQLiteHandler database;

    public CoursePeriodListRecyclerViewAdapter(List<CoursePeriodAdaper> periods, Context context){
        super();
        this.periods = periods;
        this.context=context;
        database =SQLiteHandler.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only gives a position a holder
        // that was created for that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CoursePeriodAdaper period = periods.get(position);

        // Writes this period's department id into a static field of the activity. After a pass of
        // binds it holds the id of the last row bound, which need not be the row later tapped.
        CoursePeriodListAttendanceActivity.deptIdl=period.getDeptId();

        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = mFormat.parse(period.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Month abbreviation and two-digit day. On click this text is read back from the view and
        // sent as the "date" extra.
        mFormat = new SimpleDateFormat("MMM dd");
        String periodDate = mFormat.format(date);

        holder.periodDate.setText(periodDate);

        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = mFormat.parse(period.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Uses a 12-hour clock with an AM/PM marker, so a start stored as 14:30:00 shows as 02:30
        // PM.
        mFormat = new SimpleDateFormat("hh:mm aa");
        String printStartTime = mFormat.format(date);

        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = mFormat.parse(period.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mFormat = new SimpleDateFormat("hh:mm aa");
        String printEndTime = mFormat.format(date);

        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = mFormat.parse(period.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The weekday name is taken from the end time, not the start time.
        mFormat = new SimpleDateFormat("EEEE");
        String daysOftheWeek = mFormat.format(date);

        holder.periodStartEndTime.setText(printStartTime + " to " +printEndTime);
        holder.dayOfWeek.setText(daysOftheWeek);


        // For a taken and synced period, the label depends on a database check against the
        // instance id held in CoursePeriodListAttendanceActivity.InstanceId. The desktop text here
        // carries a trailing space.
        if (period.getIsTaken() == 1 && period.getSynced() == 1) {
            if (database.check_DesktopAttendance(String.valueOf(period.getPeriod_id()),
                    CoursePeriodListAttendanceActivity.InstanceId))
                holder.submitButton.setText("Taken on desktop ");
            else
                holder.submitButton.setText("View/change");

        }

        // Runs after the block above, so a synced value of 2 sets "Taken on desktop" whatever the
        // taken flag is. When no case matches, the label keeps the text from the layout.
        if (period.getIsTaken() == 1 && period.getSynced() == 0) {
            holder.submitButton.setText("View/change");
        }else if(period.getSynced()==2){
            holder.submitButton.setText("Taken on desktop");
        }

        // The listener captures this bind's period and holder. The context is cast to Activity, so
        // the adapter must be built with an Activity; that Activity gets the result under request
        // code 2 and plays a right-to-left slide.
        holder.periodCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids come from the period and are sent as strings. Names and subject ids come
                // from static fields of CoursePeriodListAttendanceActivity. The date and time
                // range come from this row's views as they are displayed.
                Intent myIntent = new Intent(context, StudentAttendanceListActivity.class);

                myIntent.putExtra("courseId", String.valueOf(period.getCourse_Id()));
                myIntent.putExtra("semId", String.valueOf(period.getSem_Id()));
                myIntent.putExtra("secId", String.valueOf(period.getSec_Id()));
                myIntent.putExtra("batchId", String.valueOf(period.getBatch_Id()));
                myIntent.putExtra("periodTypeId", String.valueOf(period.getPeriod_type_Id()));
                myIntent.putExtra("periodId", String.valueOf(period.getPeriod_id()));
                myIntent.putExtra("courseCode", CoursePeriodListAttendanceActivity.courseCode);
                myIntent.putExtra("batchName", CoursePeriodListAttendanceActivity.batchName);
                myIntent.putExtra("sectionName", CoursePeriodListAttendanceActivity.sectionCode);
                myIntent.putExtra("courseName", CoursePeriodListAttendanceActivity.courseName);
                myIntent.putExtra("semName", CoursePeriodListAttendanceActivity.semCode);
                myIntent.putExtra("date", holder.periodDate.getText().toString());
                myIntent.putExtra("periodStartEndTime", holder.periodStartEndTime.getText().toString());
                myIntent.putExtra("code", CoursePeriodListAttendanceActivity.code);
                myIntent.putExtra("subjecttypeid",CoursePeriodListAttendanceActivity.subjectTypeId);
                myIntent.putExtra("subjectareaid",CoursePeriodListAttendanceActivity.subjectAreaId);
                myIntent.putExtra("subjectcatid",CoursePeriodListAttendanceActivity.subjectCategoryId);

                ((Activity) context).startActivityForResult(myIntent, 2);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates course_period_card without attaching it to the parent; RecyclerView attaches
        // the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_period_card, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView periodDate;
        public TextView periodStartEndTime;
        CardView periodCard;
        TextView submitButton;
        TextView dayOfWeek;

        public ViewHolder(View itemView) {
            super(itemView);
            periodDate=(TextView)itemView.findViewById(R.id.periodDate);
            periodStartEndTime=(TextView)itemView.findViewById(R.id.periodStartEndTime);
            periodCard =(CardView)itemView.findViewById(R.id.course_Period_card);
            // The status label is a TextView under the SubmitButton id.
            submitButton=(TextView)itemView.findViewById(R.id.SubmitButton);
            dayOfWeek=(TextView)itemView.findViewById(R.id.dayofweek);
        }
    }
}
