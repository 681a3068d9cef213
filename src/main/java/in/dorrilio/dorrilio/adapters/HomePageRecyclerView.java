/*
 * Turns HomePageListAdapter items into upcoming-class cards. With the "Today" filter, each card
 * runs its own CountDownTimer that shows the time left until the class starts. With any other
 * filter, the card shows the start time and date instead. Section and batch are shown or blanked
 * by flags in MainActivity.sectionBatch, which must hold "sec" and "batch" keys before binding.
 */
package in.dorrilio.dorrilio.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.app.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePageRecyclerView extends RecyclerView.Adapter<HomePageRecyclerView.ViewHolder>{

    List<HomePageListAdapter> items;
    Context context;
    /**
     * Chooses the bind mode. Only the exact text "Today" turns on the countdown.
     */
    String timeFilter="";

    public HomePageRecyclerView(List<HomePageListAdapter> items, Context context ,String timeFilter) {
        this.items = items;
        this.context = context;
        this.timeFilter = timeFilter;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomePageListAdapter homePageListAdapter = items.get(position);


        if(timeFilter.equals("Today")) {
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            Date toDate = null;
            try {
                toDate = mFormat.parse(homePageListAdapter.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Milliseconds from now to the start. Once the start has passed this is zero or
            // negative. CountDownTimer then goes straight to onFinish without a tick, which shows
            // the count at zero.
            long timer = toDate.getTime() - System.currentTimeMillis();

            // A new timer starts on every bind of this row and ticks once a second. The timer of
            // the row this view showed before is cancelled first.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
            }
            holder.countDownTimer = new CountDownTimer(timer, 1000) {

                // Splits the remaining milliseconds into hours, leftover minutes and leftover
                // seconds. For example, 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 −
                // 3720 = 5 seconds, shown as 01:02:05. Hours are not capped, so a start 30 hours
                // away shows 30 in the hours field.
                public void onTick(long millisUntilFinished) {

                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    holder.CountDownTime.setText("Starts in: "  + hms);
                    // Each tick hides the date view, so a countdown card shows no date.
                    holder.dates.setVisibility(View.GONE);
                }

                // Shows "Starts in: 00:00:00" one last time when the timer ends or when the start
                // has already passed.
                public void onFinish() {
                    onTick(0);
                }
            }.start();

        }else{
            // Filters other than "Today" put the start clock time in the timer view and the month
            // and day in the date view.
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = mFormat.parse(homePageListAdapter.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mFormat = new SimpleDateFormat("MMM dd");
            String periodDate = mFormat.format(date);

            String printStartTime = "";
            mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                date = mFormat.parse(homePageListAdapter.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mFormat = new SimpleDateFormat("hh:mm aa");

            printStartTime = mFormat.format(date);

            holder.CountDownTime.setText(printStartTime);
            holder.dates.setText(periodDate);

        }
        // A "0" flag blanks the section on every row. Any other value shows the item's section.
        if(MainActivity.sectionBatch.get("sec").equals("0")){
            holder.Sec.setText("");
        }else{
            holder.Sec.setText(homePageListAdapter.getSection());
        }
        // Batch is blanked when the flag is "0" or when the item's batch is an empty string.
        if(MainActivity.sectionBatch.get("batch").equals("0")||homePageListAdapter.getBatch().equals("")) {
            holder.Batch.setText("");
        }else {
            holder.Batch.setText(homePageListAdapter.getBatch());
        }
        holder.Course.setText(homePageListAdapter.getCouresCode());
        holder.Year.setText(homePageListAdapter.getYear());
        holder.room.setText(homePageListAdapter.getRoom());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses content_main_cardview_2, whatever the viewType.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_main_cardview_2, parent, false);
        return new ViewHolder(v);

    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView Course;
        public TextView Time;
        public TextView Year;
        public TextView Sec;
        public TextView Batch;
        public TextView CountDownTime;
        public TextView room;
        public TextView dates;
        /**
         * Set only by the Today branch, and null until this holder is first bound in countdown
         * mode.
         */
        public CountDownTimer countDownTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            Course=(TextView)itemView.findViewById(R.id.upComingClassCourse);
            Year=(TextView)itemView.findViewById(R.id.upComingClassYear);
            Sec=(TextView)itemView.findViewById(R.id.upComingClassSec);
            Batch=(TextView)itemView.findViewById(R.id.upComingClassBatch);
            CountDownTime=(TextView) itemView.findViewById(R.id.timer);
            room=(TextView)itemView.findViewById(R.id.upComingClassRoom);
            dates=(TextView) itemView.findViewById(R.id.date);
        }
    }
}
