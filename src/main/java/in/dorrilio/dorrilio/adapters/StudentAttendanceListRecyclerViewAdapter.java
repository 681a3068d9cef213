/*
 * Renders a course's students as attendance cards followed by one extra row that holds the submit
 * button. Per-student status codes ("1" present, "2" absent, "3" leave) live in static maps owned
 * by StudentAttendanceListActivity. The constructor can restore saved statuses from SQLiteHandler
 * and then seeds the activity's P, A and NC count labels. Later taps update the map and adjust
 * those labels by parsing and rewriting their text. The hosting Context must implement both
 * SubmitInterface and getView, because submit and row taps are routed back through it. When
 * desktop attendance is recorded for the course, the status buttons get no listeners and the
 * submit row is hidden.
 */
package in.dorrilio.dorrilio.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.app.StudentAttendanceListActivity;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentAttendanceListRecyclerViewAdapter extends RecyclerView.Adapter<StudentAttendanceListRecyclerViewAdapter.ViewHolder>
{
    /**
     * Students in display order; index i is adapter position i, and position students.size() is
     * the submit row.
     */
    List<StudentAdapter> students;
    Context context;
    /**
     * When true, the constructor overwrites the shared status map from the database before the
     * counts are taken.
     */
    boolean restoreStatus;
    String courseId;
    SQLiteHandler db;
    SubmitInterface submitListener;
    getView viewListener;
    String baseUrl;
    /**
     * Read from the database for this course and instance; when true, the status buttons get no
     * click listeners and the submit card is hidden.
     */
    boolean desktopAttendance = false;
    /**
     * Last inflated row view, kept between onCreateViewHolder calls and passed to the new
     * ViewHolder.
     */
    View itemView;
    /**
     * User's topic setting for the current instance; "0" submits directly, and any other value
     * asks for a topic first.
     */
    String topic="";

    /**
     * Called with the student's ID when that student's view text is tapped.
     */
    public interface getView{
        void onViewCallback(int studentId);
    }
    public StudentAttendanceListRecyclerViewAdapter(List<StudentAdapter> students, Context context,String courseId,boolean restoreStatus)
    {
        db = SQLiteHandler.getInstance(context);
        this.students = students;
        this.context=context;
        this.courseId=courseId;
        this.restoreStatus=restoreStatus;

        // Restore path: each student's saved status, looked up by course, student ID string and
        // the activity's InstanceId, is copied into the activity's maps.
        if(restoreStatus)
        {
            for(int i=0;i<students.size();i++)
            {
                StudentAdapter studentObject = students.get(i);
                String status = db.studentAttendanceStatus(this.courseId,String.valueOf(studentObject.getStudId()), StudentAttendanceListActivity.InstanceId);
                // A saved "0" is stored as present ("1") with reason "0", so that row starts
                // marked present.
                if (status.equals("0"))
                {
                    setAttendanceStatus(String.valueOf(studentObject.getStudId()), String.valueOf(1));
                    setAttendanceStatusReason(String.valueOf(studentObject.getStudId()), String.valueOf(0));
                }
                else
                {
                    // Only leave ("3") carries a stored reason; any other saved status gets reason
                    // "0".
                    if (status.equals("3"))
                    {
                        String reason = db.studentAttendanceStatusReason(this.courseId,String.valueOf(studentObject.getStudId()), StudentAttendanceListActivity.InstanceId);
                        setAttendanceStatusReason(String.valueOf(studentObject.getStudId()), reason);
                    }
                    else
                    {
                        setAttendanceStatusReason(String.valueOf(studentObject.getStudId()), String.valueOf(0));
                    }
                    setAttendanceStatus(String.valueOf(studentObject.getStudId()), status);
                }
            }
        }

        // The counts run over every value in the shared map, not only this list's students; for
        // example, values 1,2,1,3 give P:2, A:1, NC:1. These label texts are the starting point
        // that increment_Count and decrement_Count later parse.
        int presentCount = Collections.frequency(new ArrayList<String>(StudentAttendanceListActivity.studentAttendance.values()), "1");
        int absentCount = Collections.frequency(new ArrayList<String>(StudentAttendanceListActivity.studentAttendance.values()), "2");
        int leaveCount = Collections.frequency(new ArrayList<String>(StudentAttendanceListActivity.studentAttendance.values()), "3");
        StudentAttendanceListActivity.ActivityPresent.setText("P:"+String.valueOf(presentCount));
        StudentAttendanceListActivity.ActivityAbsent.setText("A:"+String.valueOf(absentCount));
        StudentAttendanceListActivity.ActivityLeave.setText("NC:"+String.valueOf(leaveCount));

        // baseUrl is the prefix for the avatar image URLs built in onBindViewHolder.
        baseUrl = db.getConfigDetails().get("baseurl");
        desktopAttendance=db.check_DesktopAttendance(this.courseId, StudentAttendanceListActivity.InstanceId);
        topic = db.getUserDetails(StudentAttendanceListActivity.InstanceId).get("topic");
        // Both casts require the Context to implement SubmitInterface and getView; otherwise the
        // constructor throws ClassCastException.
        submitListener=(SubmitInterface)context;
        viewListener=(getView)context;
    }

    /**
     * Writes into the activity's static map, so the status is state shared with
     * StudentAttendanceListActivity rather than held by the adapter; an existing entry for the
     * same ID is replaced.
     */
    public void setAttendanceStatus(String studentId, String status)
    {
        StudentAttendanceListActivity.studentAttendance.put(studentId, status);
    }

    /**
     * Uses the same string student-ID key as the status map; leave rows store the chosen menu
     * title, and other rows store "0".
     */
    public void setAttendanceStatusReason(String studentId, String reason)
    {
        StudentAttendanceListActivity.studentAttendanceReason.put(studentId, reason);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is the position (see getItemViewType): positions below the student count get a
        // student card, and the position equal to it gets the submit-button layout.
        if(viewType<students.size())
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_students, parent, false);
        }
        else if(viewType==students.size())
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list_submit_button, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Returning the position gives every row its own view type. RecyclerView pools holders by
     * type, so a holder is reused only for the same position, and onCreateViewHolder can pick the
     * layout from the type alone.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    /**
     * One row per student plus the trailing submit row; an empty student list still shows the
     * submit row.
     */
    @Override
    public int getItemCount()
    {
        return students.size() + 1;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        if(position==students.size())
        {
            // With desktop attendance the whole submit card is hidden.
            if(desktopAttendance)
            {
                holder.submitButtonCardview.setVisibility(View.GONE);
            }
            else
            {
                holder.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A topic setting of "0" skips the prompt and submits at once.
                        if(topic.equals("0"))
                        {
                            submitListener.onMethodCallback();
                        }
                        else
                        {
                            // Otherwise a non-cancelable dialog collects the topic and sub-topic
                            // before submitting.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Please enter the topic and sub-topic");
                            builder.setPositiveButton("Submit", null);
                            builder.setNegativeButton("Cancel", null);

                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View popup_layout = inflater.inflate(R.layout.popup_window,null);
                            builder.setView(popup_layout);

                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Forces the soft keyboard up for the text fields; the Cancel handler
                            // toggles it back down.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            builder.setCancelable(false);
                            final AlertDialog dialog = builder.create();
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box_background);
                            final EditText topicText = (EditText)popup_layout.findViewById(R.id.topic);
                            final EditText subtopicText = (EditText)popup_layout.findViewById(R.id.subtopic);
                            // The button listeners are attached once the dialog is showing,
                            // replacing the default handlers so the positive button can keep the
                            // dialog open on invalid input.
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Do not dismiss the dialog
                                            String topic = topicText.getText().toString();
                                            String subtopic = subtopicText.getText().toString();
                                            // An empty topic marks the field with an error and
                                            // leaves the dialog open; the sub-topic may be empty.
                                            if(topic.length()==0){
                                                topicText.setError("Enter Topic");
                                            }
                                            else{
                                                // The values go into the activity's static fields
                                                // before the callback runs, so they are already set
                                                // when submission starts.
                                                StudentAttendanceListActivity.TOPIC=topic;
                                                StudentAttendanceListActivity.SUBTOPIC=subtopic;
                                                submitListener.onMethodCallback();
                                                dialog.dismiss();
                                            }
                                        }
                                    });

                                    // Cancel hides the keyboard that was forced up and closes
                                    // without submitting.
                                    Button button_Neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    button_Neg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                            dialog.show();
                        }
                    }
                });
            }
        }
        else if(position<students.size())
        {
            // Student rows are styled from the shared status map, which must hold an entry for
            // this student's ID; otherwise the equals call below throws NullPointerException.
            final StudentAdapter student=students.get(position);
            String studentAttendanceStatus = StudentAttendanceListActivity.studentAttendance.get(String.valueOf(student.getStudId()));
            // The selected status button gets a filled drawable and white text, and the other two
            // get outline drawables and their status colours; a status outside 1-3 leaves the
            // button styles as they were.
            if (studentAttendanceStatus.equals("1"))//Present
            {
                setAttendanceStatus(String.valueOf(student.getStudId()), studentAttendanceStatus);
                holder.presentButton.setBackgroundResource(R.drawable.imagestyle3);
                holder.absentButton.setBackgroundResource(R.drawable.absent_button);
                holder.leaveButton.setBackgroundResource(R.drawable.present_button);
                holder.presentButton.setTextColor(Color.WHITE);
                holder.absentButton.setTextColor(ContextCompat.getColor(context,R.color.Absent));
                holder.leaveButton.setTextColor(ContextCompat.getColor(context,R.color.Leave));
            }
            else if (studentAttendanceStatus.equals("2"))//Absent
            {
                setAttendanceStatus(String.valueOf(student.getStudId()), studentAttendanceStatus);
                holder.absentButton.setBackgroundResource(R.drawable.imagestyle2);
                holder.presentButton.setBackgroundResource(R.drawable.present_button);
                holder.leaveButton.setBackgroundResource(R.drawable.leave_button);
                holder.absentButton.setTextColor(Color.WHITE);
                holder.presentButton.setTextColor(ContextCompat.getColor(context,R.color.present));
                holder.leaveButton.setTextColor(ContextCompat.getColor(context,R.color.Leave));
            }
            else if (studentAttendanceStatus.equals("3"))//Leave
            {
                setAttendanceStatus(String.valueOf(student.getStudId()), studentAttendanceStatus);
                holder.leaveButton.setBackgroundResource(R.drawable.imagestyle);
                holder.presentButton.setBackgroundResource(R.drawable.present_button);
                holder.absentButton.setBackgroundResource(R.drawable.absent_button);
                holder.leaveButton.setTextColor(Color.WHITE);
                holder.absentButton.setTextColor(ContextCompat.getColor(context,R.color.Absent));
                holder.presentButton.setTextColor(ContextCompat.getColor(context,R.color.present));
            }
            // Name is shown after getName normalises its capitalisation.
            holder.StudentName.setText(getName((student.getName())));
            holder.Usn.setText(student.getUsn());
            holder.RollNo.setText(student.getRollNo());
            // The avatar URL is baseUrl plus a fixed path plus the student's avatar value; the
            // same URL feeds the thumbnail and the full-size dialog.
            final String imageUrl=baseUrl + "/images/comprofiler/" + student.getAvatar();
            Picasso.with(context).load(imageUrl)
                    .placeholder(R.drawable.demoimage)
                    .fit()
                    .into(holder.avatar);

            // Tapping the view text hands the student ID to the host through getView.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewListener.onViewCallback(student.getStudId());
                }
            });

            // An avatar tap opens a full-width dialog with the image; tapping the image or the
            // dismiss icon closes it.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog galeryDialog = new Dialog(context);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View coustem_View = inflater.inflate(R.layout.custom_fullimage_dialog, null);
                    WindowManager.LayoutParams wmlp = galeryDialog.getWindow().getAttributes();
                    galeryDialog.setContentView(coustem_View);
                    Window window = galeryDialog.getWindow();
                    wmlp.copyFrom(window.getAttributes());
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wmlp);
                    wmlp.gravity = Gravity.CENTER;
                    final ImageView images= (ImageView) coustem_View.findViewById(R.id.fullimage);
                    final ImageView dismissButton = (ImageView) coustem_View.findViewById(R.id.dismiss);
                    // NO_CACHE keeps this load from being served from Picasso's memory cache.
                    Picasso.with(context).load(imageUrl)
                            .placeholder(R.drawable.demoimage)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(images);

                    dismissButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            galeryDialog.dismiss();
                        }
                    });
                    images.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            galeryDialog.dismiss();
                        }
                    });

                    galeryDialog.show();
                }
            });


            // With desktop attendance the present, leave and absent buttons stay disabled
            if (!desktopAttendance)
            {
                // Each status tap moves one count from the old status label to the new one before
                // storing the new status. For example, absent to present turns A:5, P:10 into A:4,
                // P:11, and tapping present on an already present student leaves the counts
                // unchanged.
                holder.presentButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int ID = getItemViewType(position);
                        if (position == ID)
                        {
                            String status = StudentAttendanceListActivity.studentAttendance.get(String.valueOf(student.getStudId()));
                            decrement_Count(status);
                            increment_Count("1");
                            setAttendanceStatus(String.valueOf(student.getStudId()), String.valueOf(1));
                            holder.presentButton.setBackgroundResource(R.drawable.imagestyle3);
                            holder.absentButton.setBackgroundResource(R.drawable.absent_button);
                            holder.leaveButton.setBackgroundResource(R.drawable.present_button);
                            holder.presentButton.setTextColor(Color.WHITE);
                            holder.absentButton.setTextColor(ContextCompat.getColor(context,R.color.Absent));
                            holder.leaveButton.setTextColor(ContextCompat.getColor(context,R.color.Leave));
                        }
                    }
                });

                holder.absentButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int ID = getItemViewType(position);
                        if (position == ID)
                        {
                            String status = StudentAttendanceListActivity.studentAttendance.get(String.valueOf(student.getStudId()));
                            decrement_Count(status);
                            increment_Count("2");
                            setAttendanceStatus(String.valueOf(student.getStudId()), String.valueOf(2));
                            holder.absentButton.setBackgroundResource(R.drawable.imagestyle2);
                            holder.presentButton.setBackgroundResource(R.drawable.present_button);
                            holder.leaveButton.setBackgroundResource(R.drawable.leave_button);
                            holder.absentButton.setTextColor(Color.WHITE);
                            holder.presentButton.setTextColor(ContextCompat.getColor(context,R.color.present));
                            holder.leaveButton.setTextColor(ContextCompat.getColor(context,R.color.Leave));
                        }
                    }
                });

                // Leave asks for a reason from a popup menu; only picking an item changes the
                // status, and the item's title becomes the stored reason.
                holder.leaveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        PopupMenu popup = new PopupMenu(context, holder.leaveButton);
                        popup.getMenuInflater().inflate(R.menu.custom_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                        {
                            @Override
                            public boolean onMenuItemClick(MenuItem item)
                            {
                                int ID = getItemViewType(position);
                                if (position == ID)
                                {
                                    String status = StudentAttendanceListActivity.studentAttendance.get(String.valueOf(student.getStudId()));
                                    decrement_Count(status);
                                    increment_Count("3");
                                    setAttendanceStatus(String.valueOf(student.getStudId()), String.valueOf(3));
                                    setAttendanceStatusReason(String.valueOf(student.getStudId()), item.getTitle().toString());
                                    holder.leaveButton.setBackgroundResource(R.drawable.imagestyle);
                                    holder.presentButton.setBackgroundResource(R.drawable.present_button);
                                    holder.absentButton.setBackgroundResource(R.drawable.absent_button);
                                    holder.leaveButton.setTextColor(Color.WHITE);
                                    holder.absentButton.setTextColor(ContextCompat.getColor(context,R.color.Absent));
                                    holder.presentButton.setTextColor(ContextCompat.getColor(context,R.color.present));
                                }
                                // Returning true marks the menu click as handled.
                                return true;
                            }
                        });

                        popup.show();
                    }
                });
            }
        }
    }

    /**
     * Shared by both layouts. Views absent from the inflated layout come back null from
     * findViewById, so the submit fields are null on student rows and the student fields are null
     * on the submit row.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView StudentName,Usn,RollNo,view;
        Button presentButton,absentButton,leaveButton,submitButton;
        public LinearLayout submitButtonCardview;
        public ImageView avatar;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.StudentName=(TextView)itemView.findViewById(R.id.StudentName);
            this.Usn=(TextView)itemView.findViewById(R.id.Usn);
            this.RollNo=(TextView)itemView.findViewById(R.id.RollNo);
            this.avatar=(ImageView)itemView.findViewById(R.id.avatar);
            this.presentButton = (Button)itemView.findViewById(R.id.Present_btn);
            this.absentButton = (Button)itemView.findViewById(R.id.Absent_btn);
            this.leaveButton = (Button)itemView.findViewById(R.id.Leave_btn);
            this.submitButton = (Button)itemView.findViewById(R.id.submit_attendance);
            this.submitButtonCardview = (LinearLayout)itemView.findViewById(R.id.submitButtonCardview);
            this.view=(TextView)itemView.findViewById(R.id.view);
        }
    }

    /**
     * Capitalises the first letter of each non-empty space-separated word and lowercases the rest,
     * putting a space before every kept word. For example, "aNNA  maria" splits into aNNA, "",
     * maria and returns " Anna Maria" with a leading space; an empty name returns an empty string.
     */
    private String getName(String name) {
        String Name="";
        String[] words = name.split(" ");// Splitting name into words

        for (int i = 0; i <words.length ; i++) {
            if(words[i].trim().length()>0) {
                Name = Name + " "+ words[i].substring(0, 1).toUpperCase() + words[i].substring(1).toLowerCase();
            }

        }
        return Name;
    }
    /**
     * Implemented by the host and called when attendance is submitted, either directly or after a
     * non-empty topic is entered.
     */
    public interface SubmitInterface{
         void onMethodCallback();
    }

    /**
     * Drops the two-character label prefix ("P:" or "A:"); for example, "P:12" gives "12". Empty
     * input returns an empty string.
     */
    private static String removeFirstChar(String s) {
        if (s.length() > 0) {
            return s.substring(2, s.length());
        } else {
            return "";
        }
    }

    /**
     * Drops the three-character "NC:" prefix; for example, "NC:3" gives "3".
     */
    private static String removeNC(String s) {
        if (s.length() > 0) {
            return s.substring(3, s.length());
        } else {
            return "";
        }
    }

    /**
     * Reads the count back from the label text, lowers it by one and rewrites the label with its
     * prefix; for example, "P:12" becomes "P:11". Labels must keep the prefix-plus-number format
     * or parseInt throws NumberFormatException; a status other than 1-3 changes nothing.
     */
    private void decrement_Count(String status){
        if (status.equals("1")) {
            int previousPresent = Integer.parseInt(removeFirstChar(String.valueOf(StudentAttendanceListActivity.ActivityPresent.getText())));
            previousPresent = previousPresent - 1;
            StudentAttendanceListActivity.ActivityPresent.setText("P:"+String.valueOf(previousPresent));
        }
        else if (status.equals("2")) {
            int previousAbsent = Integer.parseInt(removeFirstChar(String.valueOf(StudentAttendanceListActivity.ActivityAbsent.getText())));
            previousAbsent = previousAbsent - 1;
            StudentAttendanceListActivity.ActivityAbsent.setText("A:"+String.valueOf(previousAbsent));
        }
        else if (status.equals("3")) {
            int previousLeave = Integer.parseInt(removeNC(String.valueOf(StudentAttendanceListActivity.ActivityLeave.getText())));
            previousLeave = previousLeave - 1;
            StudentAttendanceListActivity.ActivityLeave.setText("NC:"+String.valueOf(previousLeave));
        }
    }

    /**
     * Mirror of decrement_Count: parses the matching label, raises it by one and rewrites it; for
     * example, "NC:2" becomes "NC:3".
     */
    private void increment_Count(String status)
    {
        if (status.equals("1")) {
            int previousPresent = Integer.parseInt(removeFirstChar(String.valueOf(StudentAttendanceListActivity.ActivityPresent.getText())));
            previousPresent = previousPresent + 1;
            StudentAttendanceListActivity.ActivityPresent.setText("P:"+String.valueOf(previousPresent));
        }
        else if (status.equals("2")) {
            int previousAbsent = Integer.parseInt(removeFirstChar(String.valueOf(StudentAttendanceListActivity.ActivityAbsent.getText())));
            previousAbsent = previousAbsent + 1;
            StudentAttendanceListActivity.ActivityAbsent.setText("A:"+String.valueOf(previousAbsent));
        }
        else if (status.equals("3")) {
            int previousLeave = Integer.parseInt(removeNC(String.valueOf(StudentAttendanceListActivity.ActivityLeave.getText())));
            previousLeave = previousLeave + 1;
            StudentAttendanceListActivity.ActivityLeave.setText("NC:"+String.valueOf(previousLeave));
        }
    }
}
