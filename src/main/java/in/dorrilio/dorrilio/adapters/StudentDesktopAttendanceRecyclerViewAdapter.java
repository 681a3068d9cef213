/*
 * Shows one card per student with present, absent and NC buttons, and keeps each student's status
 * in the shared static map StudentAttendanceTakenOnDesktop.studentAttendance, keyed by the student
 * id as a string. The constructor seeds that map from the given statusMap, then counts the "1",
 * "2" and "3" values and writes the totals into the activity's static P, A and NC labels.
 * onBindViewHolder reads the status back from the same map to pick which button is highlighted.
 * The map and those labels must exist before the adapter is built, because the constructor writes
 * to them at once.
 */
package in.dorrilio.dorrilio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.app.StudentAttendanceTakenOnDesktop;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StudentDesktopAttendanceRecyclerViewAdapter extends RecyclerView.Adapter<StudentDesktopAttendanceRecyclerViewAdapter.ViewHolder> {
    Context context;
    List<StudentAdapter> students;
    String baseUrl;
    SQLiteHandler db;
    /**
     * Holds the most recently inflated card only; every onCreateViewHolder call overwrites it.
     */
    View cardView;
    String sectionKey;
    /**
     * The constructor replaces this empty map with the caller's map, so the caller's map is the
     * one read afterwards.
     */
    HashMap<String,String> statusMap = new HashMap<>();

    /**
     * students and statusMap must be non-null, since both are read straight away. Example:
     * statusMap {"12":"0", "15":"2"} with students 12, 15 and 20 gives shared entries 12→"1",
     * 15→"2" and 20→"3".
     */
    public StudentDesktopAttendanceRecyclerViewAdapter(List<StudentAdapter> students, Context context, String section, HashMap<String,String> statusMap) {
        db = SQLiteHandler.getInstance(context);
        this.students =  students;
        this.context = context;
        sectionKey = section;
        this.statusMap = statusMap;
        for(int i=0;i<students.size();i++){
            StudentAdapter studentAdapter = students.get(i);
            String status;
            // A student with no entry in statusMap defaults to "3", which is counted and shown as
            // NC.
            if(statusMap.containsKey(String.valueOf(studentAdapter.getStudId())))
                status = statusMap.get(String.valueOf(studentAdapter.getStudId()));
            else
                status = String.valueOf(3);
            // A status of "0" is stored as "1", so that student is shown and counted as present;
            // any other value is copied unchanged.
            if(status.equals("0")){
                status = String.valueOf(1);
                setAttendanceStatus(String.valueOf(studentAdapter.getStudId()),status);
            }
            else{
                setAttendanceStatus(String.valueOf(studentAdapter.getStudId()),status);
            }
        }

        // Counts cover every value in the shared map, including any entries not written by this
        // list. Example: values 1, 1, 2, 3 give the labels P:2, A:1 and NC:1.
        int P_count = Collections.frequency(new ArrayList<>(StudentAttendanceTakenOnDesktop.studentAttendance.values()), "1");
        int A_count = Collections.frequency(new ArrayList<>(StudentAttendanceTakenOnDesktop.studentAttendance.values()), "2");
        int L_count = Collections.frequency(new ArrayList<>(StudentAttendanceTakenOnDesktop.studentAttendance.values()), "3");
        StudentAttendanceTakenOnDesktop.ActivityPresent.setText("P:"+String.valueOf(P_count));
        StudentAttendanceTakenOnDesktop.ActivityAbsent.setText("A:"+String.valueOf(A_count));
        StudentAttendanceTakenOnDesktop.ActivityLeave.setText("NC:"+String.valueOf(L_count));


        // The base URL is read once here and used later to build avatar addresses.
        HashMap<String,String> details = db.getConfigDetails();
        baseUrl = details.get("baseurl");
    }


    /**
     * Returning the position makes every row its own view type, so a holder is only ever rebound
     * to the same position, and each row inflates its own card.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public StudentDesktopAttendanceRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        cardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_students,parent, false);
        StudentDesktopAttendanceRecyclerViewAdapter.ViewHolder viewHolder = new StudentDesktopAttendanceRecyclerViewAdapter.ViewHolder(cardView);
        return viewHolder;

    }


    @Override
    public void onBindViewHolder(StudentDesktopAttendanceRecyclerViewAdapter.ViewHolder holder, int position) {
        final StudentAdapter data = students.get(position);
        // The status is re-put into the map with the same value, so the map does not change. A
        // value other than "1", "2" or "3" leaves the buttons as they were inflated.
        String status = StudentAttendanceTakenOnDesktop.studentAttendance.get(String.valueOf(data.getStudId()));
        // The selected button gets a filled drawable and white text; the other two get their
        // outline drawables and their own status colours.
        if(status.equals("1")){
            setAttendanceStatus(String.valueOf(data.getStudId()),status);
            holder.presentButton.setBackgroundResource(R.drawable.imagestyle3);
            holder.absentButton.setBackgroundResource(R.drawable.absent_button);
            holder.leaveButton.setBackgroundResource(R.drawable.leave_button);
            holder.presentButton.setTextColor(Color.WHITE);
            holder.absentButton.setTextColor(ContextCompat.getColor(context,R.color.Absent));
            holder.leaveButton.setTextColor(ContextCompat.getColor(context,R.color.Leave));
        }
        else if (status.equals("2")) {
            setAttendanceStatus(String.valueOf(data.getStudId()), status);
            holder.absentButton.setBackgroundResource(R.drawable.imagestyle2);
            holder.presentButton.setBackgroundResource(R.drawable.present_button);
            holder.leaveButton.setBackgroundResource(R.drawable.leave_button);
            holder.absentButton.setTextColor(Color.WHITE);
            holder.presentButton.setTextColor(ContextCompat.getColor(context,R.color.present));
            holder.leaveButton.setTextColor(ContextCompat.getColor(context,R.color.Leave));
        }
        else if(status.equals("3")){
            setAttendanceStatus(String.valueOf(data.getStudId()),status);
            holder.leaveButton.setBackgroundResource(R.drawable.imagestyle);
            holder.presentButton.setBackgroundResource(R.drawable.present_button);
            holder.absentButton.setBackgroundResource(R.drawable.absent_button);
            holder.leaveButton.setTextColor(Color.WHITE);
            holder.absentButton.setTextColor(ContextCompat.getColor(context,R.color.Absent));
            holder.presentButton.setTextColor(ContextCompat.getColor(context,R.color.present));
        }
        holder.StudentName.setText(getName(data.getName()));
        holder.Usn.setText(data.getUsn());
        holder.RollNo.setText(String.valueOf(data.getRollNo()));
        // The avatar path is appended to the configured base URL. Picasso shows the placeholder
        // until the image loads, then scales it to 600×500.
        String profilePicUrl = baseUrl + "/images/comprofiler/" + data.getAvatar();
        Picasso.with(context)
                .load(profilePicUrl)
                .resize(600,500)
                .placeholder(R.drawable.demoimage)
                .into(holder.avatar);
    }



    @Override
    public int getItemCount() {
        return students.size();
    }



    /**
     * Looks up the card's text, image and button views once, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView StudentName, Usn,RollNo;
        public ImageView avatar;
        Button presentButton,absentButton,leaveButton;
        public ViewHolder(View itemView) {
            super(itemView);
            StudentName= (TextView) itemView.findViewById(R.id.StudentName);
            Usn = (TextView)itemView.findViewById(R.id.Usn);
            RollNo= (TextView) itemView.findViewById(R.id.RollNo);
            avatar= (ImageView) itemView.findViewById(R.id.avatar);
            presentButton = (Button) itemView.findViewById(R.id.Present_btn);
            absentButton = (Button) itemView.findViewById(R.id.Absent_btn);
            leaveButton = (Button) itemView.findViewById(R.id.Leave_btn);

        }
    }

    /**
     * This is the only write path into the shared map; it overwrites any earlier status for the
     * same id.
     */
    public void setAttendanceStatus(String studId, String status){
        StudentAttendanceTakenOnDesktop.studentAttendance.put(studId,status);
    }

    /**
     * Splits the name on single spaces, skips empty pieces, uppercases each word's first letter
     * and lowercases the rest. Each word is prefixed with a space, so "jOHN  doe" gives " John
     * Doe", and an empty name gives "".
     */
    private String getName(String name) {
        String final_name = "";
        String[] split = name.split(" ");
        for (int i=0;i<split.length;i++) {
            if (split[i].trim().length()>0){
                final_name += " " + split[i].substring(0,
                        1).toUpperCase() + split[i].substring(1).toLowerCase();
            }
        }
        return final_name;
    }
}
