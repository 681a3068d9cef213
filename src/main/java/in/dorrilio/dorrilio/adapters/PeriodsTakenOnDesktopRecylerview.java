/*
 * Binds course periods whose attendance was taken on desktop into the same course_period_card
 * layout as the course period list, showing the date, time range, weekday and a status label.
 * Start and end strings in "yyyy-MM-dd HH:mm:ss" form are reformatted on each bind. The label
 * comes from the period's taken and synced flags plus a desktop-attendance check in the shared
 * SQLiteHandler. Tapping a card opens StudentAttendanceTakenOnDesktop with the period's ids, plus
 * names and subject ids read from static fields of CoursePeriodListAttendanceActivity.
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
import in.dorrilio.dorrilio.app.StudentAttendanceTakenOnDesktop;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PeriodsTakenOnDesktopRecylerview extends RecyclerView.Adapter<PeriodsTakenOnDesktopRecylerview.ViewHolder> {
    List<CoursePeriodAdaper> periods;
    Context context;
    /**
     * Singleton database handler, used only during bind for the desktop-attendance check.
     */
    SQLiteHandler database;

    public PeriodsTakenOnDesktopRecylerview(List<CoursePeriodAdaper> periods, Context context){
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
        // One view type per position, so a holder built for one position is never reused for
        // another.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CoursePeriodAdaper period = periods.get(position);

        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = mFormat.parse(period.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mFormat = new SimpleDateFormat("MMM dd");
        String periodDate = mFormat.format(date);

        holder.periodDate.setText(periodDate);

        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = mFormat.parse(period.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Start and end both use a 12-hour clock with AM/PM, so 14:30:00 becomes 02:30 PM.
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

        // The full weekday name comes from the end time.
        mFormat = new SimpleDateFormat("EEEE");
        String day = mFormat.format(date);
        holder.dayofweek.setText(day);

        holder.periodStartEndTime.setText(printStartTime + " to " +printEndTime);


        // For a taken and synced period, the check uses
        // StudentAttendanceTakenOnDesktop.InstanceId, while the tap reads its names from
        // CoursePeriodListAttendanceActivity. The label is "View" when the check passes and
        // "View/change" otherwise.
        if (period.getIsTaken() == 1 && period.getSynced() == 1) {

            if (database.check_DesktopAttendance(String.valueOf(period.getPeriod_id()), StudentAttendanceTakenOnDesktop.InstanceId))
                holder.submitButton.setText("View");
            else
                holder.submitButton.setText("View/change");

        }

        // Runs after the block above, so a synced value of 2 sets "View" whatever the taken flag
        // is. A period that matches no case keeps the layout's default label.
        if (period.getIsTaken() == 1 && period.getSynced() == 0) {
            holder.submitButton.setText("View/change");
        }else if(period.getSynced()==2){
            holder.submitButton.setText("View");
        }

        // The context is cast to Activity, so this adapter needs an Activity. The result comes
        // back under request code 2, after a right-to-left slide.
        holder.periodCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the course period list, this sends no course name, semester name or code
                // extra.
                Intent myIntent = new Intent(context, StudentAttendanceTakenOnDesktop.class);

                myIntent.putExtra("courseId", String.valueOf(period.getCourse_Id()));
                myIntent.putExtra("semId", String.valueOf(period.getSem_Id()));
                myIntent.putExtra("secId", String.valueOf(period.getSec_Id()));
                myIntent.putExtra("batchId", String.valueOf(period.getBatch_Id()));
                myIntent.putExtra("periodTypeId", String.valueOf(period.getPeriod_type_Id()));
                myIntent.putExtra("periodId", String.valueOf(period.getPeriod_id()));
                myIntent.putExtra("courseCode", CoursePeriodListAttendanceActivity.courseCode);
                myIntent.putExtra("batchName", CoursePeriodListAttendanceActivity.batchName);
                myIntent.putExtra("sectionName", CoursePeriodListAttendanceActivity.sectionCode);
                // The date and time range are read from this row's views at click time, so they
                // carry the display formats set during bind.
                myIntent.putExtra("date", holder.periodDate.getText().toString());
                myIntent.putExtra("periodStartEndTime", holder.periodStartEndTime.getText().toString());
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
        // Uses the same card layout as CoursePeriodListRecyclerViewAdapter, so the same view ids
        // are looked up.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_period_card, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView periodDate;
        public TextView periodStartEndTime;
        CardView periodCard;
        TextView submitButton;
        public TextView dayofweek;

        public ViewHolder(View itemView) {
            super(itemView);
            periodDate=(TextView)itemView.findViewById(R.id.periodDate);
            periodStartEndTime=(TextView)itemView.findViewById(R.id.periodStartEndTime);
            periodCard =(CardView)itemView.findViewById(R.id.course_Period_card);
            submitButton=(TextView)itemView.findViewById(R.id.SubmitButton);
            dayofweek=(TextView)itemView.findViewById(R.id.dayofweek);

        }
    }
}
