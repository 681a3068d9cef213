/*
 * Shows periods whose attendance is taken but not yet synced, one card per PeriodsTakenNotSynced
 * item with the date, time range and course code. Each bind parses the start and end strings in
 * "yyyy-MM-dd HH:mm:ss" form and reformats them. Rows are display-only, with no click handling.
 */
package in.dorrilio.dorrilio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.dorrilio.dorrilio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PeriodsTakenNotSycedRecyclerview extends RecyclerView.Adapter<PeriodsTakenNotSycedRecyclerview.ViewHolder> {

    /**
     * Rows appear in list order. The adapter keeps a reference to the caller's list, so changes to
     * it show once a notify method is called.
     */
    List<PeriodsTakenNotSynced> items;
    Context context;

    public PeriodsTakenNotSycedRecyclerview(List<PeriodsTakenNotSynced> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        PeriodsTakenNotSynced periodsTakenNotSynced = items.get(i);

        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = mFormat.parse(periodsTakenNotSynced.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Month abbreviation plus day, taken from the start time.
        mFormat = new SimpleDateFormat("MMM dd");
        String periodDate = mFormat.format(date);
        holder.periodDate.setText(periodDate);


        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = mFormat.parse(periodsTakenNotSynced.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Puts the short weekday name before the 12-hour start time. The end gets no weekday, so
        // the range reads as the weekday abbreviation then "02:30 PM to 03:20 PM".
        mFormat = new SimpleDateFormat("E hh:mm aa");

        String printStartTime = mFormat.format(date);


        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = mFormat.parse(periodsTakenNotSynced.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        mFormat = new SimpleDateFormat("hh:mm aa");
        String printEndTime = mFormat.format(date);

        holder.periodStartEndTime.setText(printStartTime + " to " +printEndTime);
        // The course code goes into the view found under the SubmitButton id.
        holder.courseCodeView.setText(periodsTakenNotSynced.getCourseCode());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the not_synced_periods_cardview layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.not_synced_periods_cardview, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView periodDate;
        public TextView periodStartEndTime;
        TextView courseCodeView;
        public ViewHolder(View itemView) {
            super(itemView);
            periodDate=(TextView)itemView.findViewById(R.id.periodDate);
            periodStartEndTime=(TextView)itemView.findViewById(R.id.periodStartEndTime);
            courseCodeView =(TextView)itemView.findViewById(R.id.SubmitButton);

        }
    }
}
