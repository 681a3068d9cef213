/*
 * Lists a student's attendance records, one card each. The status code "1", "2" or "3" picks the
 * label Present, Absent or NC and a single colour that is applied to all four text fields. The
 * record's start time is parsed once per format from "yyyy-MM-dd HH:mm:ss", then shown three ways:
 * as a short date, as a 12-hour time and as the weekday name.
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

public class ViewStudentAttendanceRecyclerView  extends RecyclerView.Adapter<ViewStudentAttendanceRecyclerView.ViewHolder> {
    List<ViewStudentAttendanceAdapter> items ;
    Context context;
    /**
     * The list and context are kept by reference; the adapter does not copy the list.
     */
    public ViewStudentAttendanceRecyclerView(List<ViewStudentAttendanceAdapter> items, Context context){
        this.items = items;
        this.context = context;
    }
    @Override
    public ViewStudentAttendanceRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View row= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_student_attendance_card,parent,false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewStudentAttendanceRecyclerView.ViewHolder holder, int position) {
        final ViewStudentAttendanceAdapter item =  items.get(position);

        // The status must be non-null. For any code other than these three, the label and colours
        // are left unchanged, so the view keeps whatever it last showed.
        if(item.getStudentStatus().equals("1")){
            holder.studStatus.setText("Present");
            holder.studStatus.setTextColor(context.getResources().getColor(R.color.present));
            holder.classDate.setTextColor(context.getResources().getColor(R.color.present));
            holder.classTime.setTextColor(context.getResources().getColor(R.color.present));
            holder.week.setTextColor(context.getResources().getColor(R.color.present));
        }
        else if(item.getStudentStatus().equals("2")){
            holder.studStatus.setText("Absent");
            holder.studStatus.setTextColor(context.getResources().getColor(R.color.Absent));
            holder.classDate.setTextColor(context.getResources().getColor(R.color.Absent));
            holder.classTime.setTextColor(context.getResources().getColor(R.color.Absent));
            holder.week.setTextColor(context.getResources().getColor(R.color.Absent));
        }
        else if(item.getStudentStatus().equals("3")){
            holder.studStatus.setText("NC");
            holder.studStatus.setTextColor(context.getResources().getColor(R.color.Leave));
            holder.classDate.setTextColor(context.getResources().getColor(R.color.Leave));
            holder.classTime.setTextColor(context.getResources().getColor(R.color.Leave));
            holder.week.setTextColor(context.getResources().getColor(R.color.Leave));
        }

        // Parsing and formatting both use the device's default time zone, so the shown time
        // matches the stored wall-clock time. Example: "2017-03-14 09:05:00" gives "Mar 14",
        // "09:05 AM" and "Tuesday" in an English locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(item.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "MMM dd" takes the short month name from the default locale, followed by a two-digit
        // day.
        String convertedDate = new SimpleDateFormat("MMM dd").format(date);
        holder.classDate.setText(convertedDate);

        try {
            date = simpleDateFormat.parse(item.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "hh" is the 01–12 hour and "aa" is the AM/PM marker, so 13:30 is shown as "01:30 PM".
        String convertedTime = new SimpleDateFormat("hh:mm aa").format(date);
        holder.classTime.setText(convertedTime);

        try {
            date = simpleDateFormat.parse(item.getStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "EEEE" gives the full weekday name in the default locale.
        String week = new SimpleDateFormat("EEEE").format(date);
        holder.week.setText(week);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Holds the card's four text views so binding does not repeat the lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView studStatus,classDate,classTime,week;

        public ViewHolder(View itemView) {
            super(itemView);

            classDate= (TextView) itemView.findViewById(R.id.classDate);
            classTime= (TextView) itemView.findViewById(R.id.classTime);
            studStatus= (TextView) itemView.findViewById(R.id.StudStatus);
            week  = (TextView) itemView.findViewById(R.id.week);

        }
    }
}
