/*
 * Shows the students of one class period so a teacher can mark and submit their attendance. Period
 * details come from the launching intent and the roster comes from the local SQLite handler. On
 * start, localization binds the views and filter buttons, then checks whether attendance for the
 * period is stored locally; if it is not, it offers to fetch it with a Volley POST whose JSON
 * reply fills the static studentAttendance and studentAttendanceReason maps. The list adapter
 * calls back through onMethodCallback to confirm a submission and through onViewCallback to open
 * one student's history. Submitting writes the maps to the database, marks the period unsynced,
 * starts ServiceClass and finishes with result code 2.
 */
package in.dorrilio.dorrilio.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.adapters.StudentAdapter;
import in.dorrilio.dorrilio.adapters.StudentAttendanceListRecyclerViewAdapter;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;
import in.dorrilio.dorrilio.helper.ServiceClass;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's two callback interfaces, so each adapter built in callRecyclerview is
 * handed this activity and can trigger submission or a per-student view.
 */
public class StudentAttendanceListActivity extends AppCompatActivity implements StudentAttendanceListRecyclerViewAdapter.SubmitInterface, StudentAttendanceListRecyclerViewAdapter.getView {
    /**
     * The log tag is the simple name of SQLiteHandler, so the debug line in onOptionsItemSelected
     * is logged under that tag.
     */
    private static final String TAG = SQLiteHandler.class.getSimpleName();
    /**
     * Set in localization from dbHandler.getCurrentInstanceId(); every database query and write in
     * this class is keyed on it, so it must be set before any of them run.
     */
    public static int InstanceId;
    public static TextView alert_count;
    public static ImageView alert_image;
    /**
     * Maps a student id, as a string, to a status code: the filter buttons treat "1" as present,
     * "2" as absent and "3" as leave, and popupInit refuses to submit while any value is "0".
     * Being static, it outlives the activity, which is why onCreate clears it.
     */
    public static Map<String, String> studentAttendance = new HashMap<String, String>();
    /**
     * Keyed by the same student ids; filled from the server's "reason" field and passed to
     * insertStudentAttendance together with the status map.
     */
    public static Map<String, String> studentAttendanceReason = new HashMap<String, String>();
    public static LayoutInflater inflater;
    public static Button ActivityLeave, ActivityAbsent, ActivityPresent, ActivityAll;
    public static LinearLayout mainLayout;
    /**
     * TOPIC and SUBTOPIC are stored with every submitted attendance row in popupInit.
     */
    public static String TOPIC = "";
    public static String SUBTOPIC = "";
    /**
     * Taken from the intent extra "code"; when the roster is empty, "0" shows a message instead of
     * offering a server sync.
     */
    public static String code = "";
    /**
     * Holds the "sec" and "batch" flags; a value of "0" hides the matching label in the header.
     */
    public static HashMap<String, String> sectionBatch = new HashMap<>();
    /**
     * Passed to the adapter as restoreStatus; only GetCoursePeriodData sets it to true, and every
     * filter, sort or search rebuilds the list with false.
     */
    boolean showAll = false;
    RecyclerView recyclerView;
    List<StudentAdapter> students;
    SQLiteHandler dbHandler;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    String periodStartEndTime, courseCode, batchName, sectionName, date, courseName, semName, subjectTypeId, subjectAreaId, subjectCatId;
    TextView startEndTimeView, startDateView, sectionCodeView, batchCodeView;
    /**
     * Result of checkCourseAttendance; 0 or 1 loads the local roster, any other value asks whether
     * to sync from the server.
     */
    Integer attendanceAvailability;
    /* Student data*/
    String courseId, semId, secId, batchId, periodTypeId, periodId;
    private ProgressDialog pDialog;


    /**
     * Non-cancelable prompt shown when local attendance is missing. YES with a connection shows
     * the progress dialog and starts getAttendance, whose reply builds the list. Without a
     * connection, or on NO, the activity finishes with result code 1 and Message "OptionMenu",
     * unlike back or up, which use code 2.
     */
    private void Ask_to_sync_data() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(StudentAttendanceListActivity.this);

        // Set a title for alert dialog
        builder.setTitle("Confirm...");

        // Ask the final question
        builder.setMessage("Attendance data is not available locally\nDo you want to get it from server..?");
        // The dialog cannot be dismissed by touching outside it, so the user always either loads
        // data or leaves the screen.
        builder.setCancelable(false);


        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                if ((ConnectivityReceiver.isConnected())) {
                    showDialog();
                    getAttendance();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check network connection and try again later", Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    Intent mainIntent = new Intent();
                    mainIntent.putExtra("Message", "OptionMenu");
                    setResult(1, mainIntent);
                    finish();
                }

            }
        });


        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Attendance not available locally", Toast.LENGTH_LONG).show();
                dialog.cancel();
                Intent mainIntent = new Intent();
                mainIntent.putExtra("Message", "OptionMenu");
                setResult(1, mainIntent);
                finish();
            }
        });


        // Display the alert dialog on interface
        builder.show();
    }

    /**
     * Loads the roster, then either builds the list with restoreStatus true or handles an empty
     * roster: code "0" only shows a toast and leaves the list unset, and any other code offers a
     * server sync.
     */
    private void GetCoursePeriodData() {
        getStudentfromDatabase();
        showAll = true;
        if (students.size() == 0) {
            if (code.equals("0")) {
                Toast.makeText(getApplicationContext(), "Student not assigned to this course, if not please refresh in home page", Toast.LENGTH_LONG).show();
            } else {
                Ask_to_sync_data();
            }
        } else {
            callRecyclerview(students, showAll);
        }
        // Runs on every path, including the empty-roster cases.
        ActivityAll.setText("All");
    }

    /**
     * Creates a new adapter for each call rather than updating the existing one; every filter,
     * sort and search result goes through here with the current periodId.
     */
    private void callRecyclerview(List<StudentAdapter> studentList, boolean restoreStatus) {

        adapter = new StudentAttendanceListRecyclerViewAdapter(studentList, StudentAttendanceListActivity.this, periodId, restoreStatus);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Starts ServiceClass after a submission; the database rows were already marked not synced, so
     * the pending upload is recorded before the service starts.
     */
    private void callService() {
        Intent mServiceIntent = new Intent(getApplicationContext(), ServiceClass.class);
        startService(mServiceIntent);
    }

    private Integer checkCourseAttendance() {

        return dbHandler.getAttendanceStudentAvailablity(periodId, InstanceId);
    }

    /**
     * The toast text depends on connectivity at this moment. Finishing is posted 400 ms later on a
     * Handler created on the main thread, and the result is code 2 with no extras.
     */
    private void endActivity() {
        String msg = "Attendance performed";
        if (!ConnectivityReceiver.isConnected()) {
            msg = "Attendance performed, it will send to server when network is available";
        }

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setNestedScrollingEnabled(false);
                Intent mainIntent = new Intent();
                setResult(2, mainIntent);
                finish();
            }
        }, 400);
    }

    /**
     * Posts userId, periodId and timeStamp to the configured base URL with the getAttendanceTaken
     * task. timeStamp is the stored user timestamp with today's date in yyyy-MM-dd form appended,
     * taken as UTF-8 bytes and Base64-encoded with DEFAULT flags, which also adds a line break at
     * the end.
     */
    private void getAttendance() {


        HashMap<String, String> routeDetails = dbHandler.getConfigDetails();
        HashMap<String, String> userDetails = dbHandler.getUserDetails(InstanceId);


        final String userId = userDetails.get("userId");
        // Copied into finals because getParams runs later inside an anonymous subclass, and Java
        // only lets it capture effectively final locals.
        final String requestPeriodId = periodId;
        String reqTimeStamp = "";


        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String todayDate = dateFormat.format(date);
        String timeStamp = userDetails.get("timestamp");
        timeStamp = timeStamp + todayDate;
        // If UTF-8 encoding throws, reqTimeStamp stays empty and the request is still sent with an
        // empty timeStamp.
        byte[] data = new byte[0];
        try {
            data = timeStamp.getBytes("UTF-8");
            reqTimeStamp = Base64.encodeToString(data, Base64.DEFAULT);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String route = routeDetails.get("baseurl") + "?option=com_api&controller=api&task=getAttendanceTaken";
        final String finalReqTimeStamp = reqTimeStamp;
        StringRequest strReq = new StringRequest(Request.Method.POST, route, new
                Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Responses of 4 characters or fewer are not parsed and leave the list
                        // untouched; the progress dialog is dismissed either way.
                        hideDialog();
                        // A reply of four characters or fewer is treated as carrying no data, so
                        // the list stays as it was.
                        if (response.length() > 4) {
                            getStudentAttendance(response);
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), "Server not responding, please try again later", Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the attendance url
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("periodId", requestPeriodId);
                params.put("timeStamp", finalReqTimeStamp);
                return params;
            }
        };

        // Each attempt waits up to 50000 ms. retry rethrows the error it is given, so a timeout or
        // failure goes straight to onErrorResponse without another attempt, whatever count
        // getCurrentRetryCount reports.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueue rQueue = ConnectivityClass.getInstance().getRequestQueue();
        // Caching is turned off for this request and the queue's cache is cleared, so a stored
        // reply is never returned for this POST. The app's shared queue is used.
        strReq.setShouldCache(false);
        rQueue.getCache().clear();
        rQueue.add(strReq);

    }

    /**
     * Expects a JSON array of objects with userId, status and reason. The inner catch skips only
     * the entry missing a key; a malformed array stops parsing, but either way the roster is
     * reloaded and shown with restoreStatus false, using whatever statuses were stored.
     */
    private void getStudentAttendance(String response) {
        JSONArray jsonarray = null;
        try {

            jsonarray = new JSONArray(response);
            for (int i = 0; i < jsonarray.length(); i++) {
                try {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    // Both maps are keyed by the userId string, so a student repeated in the reply
                    // keeps the status and reason from its last entry.
                    studentAttendance.put(jsonobject.getString("userId"), jsonobject.getString("status"));
                    studentAttendanceReason.put(jsonobject.getString("userId"), jsonobject.getString("reason"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getStudentfromDatabase();
        callRecyclerview(students, false);
        hideDialog();
    }

    /**
     * Reads the stored sort preference: "1" uses getStudentList, "2" orders by USN and "3" orders
     * by roll number. Any other value leaves students as it was.
     */
    private void getStudentfromDatabase() {
        HashMap<String, String> userSort = dbHandler.getUserDetails(InstanceId);
        String sorting = userSort.get("sort");

        if (sorting.equals("1"))
            students = dbHandler.getStudentList(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
        else if (sorting.equals("2"))
            students = dbHandler.getStudentListOrderByUSN(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
        else if (sorting.equals("3"))
            students = dbHandler.getStudentListOrderByRollNo(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);

    }

    /**
     * Filters the current roster to students whose status in studentAttendance equals type. For
     * example, the Absent button passes "2" and keeps only students mapped to "2". The student id
     * is turned into a string to match the map's keys.
     */
    private void getStudents(String type) {


        List<StudentAdapter> studList = new ArrayList<StudentAdapter>();
        for (int i = 0; i < students.size(); i++) {
            int studentId;
            StudentAdapter student = students.get(i);
            studentId = student.getStudId();
            String status = studentAttendance.get(String.valueOf(studentId));
            if (status.equals(type)) {
                studList.add(student);
            }
        }
        showAll = false;
        callRecyclerview(studList, showAll);
    }

    /**
     * Guarded because it can be called twice for one reply, once in onResponse and again at the
     * end of getStudentAttendance.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Scans the services the ActivityManager reports as running and matches by ServiceClass's
     * fully qualified class name.
     */
    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceClass.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order of steps matters here. pDialog is created first because the sync prompt's YES may
     * show it, dbHandler and InstanceId are set before any query, and recyclerView and its layout
     * manager are bound before the availability check, which may build the list at once.
     */
    private void localization() {
        pDialog = new ProgressDialog(StudentAttendanceListActivity.this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Setting up ...");

        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        semId = intent.getStringExtra("semId");
        secId = intent.getStringExtra("secId");
        batchId = intent.getStringExtra("batchId");
        periodTypeId = intent.getStringExtra("periodTypeId");
        periodId = intent.getStringExtra("periodId");
        courseCode = intent.getStringExtra("courseCode");
        batchName = intent.getStringExtra("batchName");
        sectionName = intent.getStringExtra("sectionName");
        date = intent.getStringExtra("date");
        periodStartEndTime = intent.getStringExtra("periodStartEndTime");
        courseName = intent.getStringExtra("courseName");
        semName = intent.getStringExtra("semName");
        subjectTypeId = intent.getStringExtra("subjecttypeid");
        subjectAreaId = intent.getStringExtra("subjectareaid");
        subjectCatId = intent.getStringExtra("subjectcatid");
        code = intent.getStringExtra("code");


        dbHandler = SQLiteHandler.getInstance(this);
        InstanceId = dbHandler.getCurrentInstanceId();
        final TextView currentInstance = (TextView) findViewById(R.id.instanceName);
        currentInstance.setText(dbHandler.currentInstanceCode(InstanceId));
        ActivityPresent = (Button) findViewById(R.id.ActivityPresent);
        ActivityAbsent = (Button) findViewById(R.id.ActivityAbsent);
        ActivityLeave = (Button) findViewById(R.id.ActivityLeave);
        ActivityAll = (Button) findViewById(R.id.ActivityAll);

        // The three status buttons share getStudents: Absent passes "2", Leave "3" and Present
        // "1".
        ActivityAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStudents("2");
            }


        });


        ActivityLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStudents("3");

            }

        });

        ActivityPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStudents("1");

            }

        });

        // Shows the full roster again, without restoring statuses.
        ActivityAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAll = false;
                callRecyclerview(students, showAll);

            }

        });

        // set up all text box and var
        recyclerView = (RecyclerView) findViewById(R.id.StudentAttendanceListRecyclerView);
        startEndTimeView = (TextView) findViewById(R.id.StartEndTime);
        startDateView = (TextView) findViewById(R.id.startdate);
        sectionCodeView = (TextView) findViewById(R.id.secCode);
        batchCodeView = (TextView) findViewById(R.id.batchCode);
        sectionBatch = dbHandler.getSectionBatch(InstanceId);

        // The trailing commas on the visible labels join them with the date into one header line.
        if (sectionBatch.get("sec").equals("0"))
            sectionCodeView.setText("");
        else sectionCodeView.setText(sectionName + ",");

        // The batch label is hidden when the batch flag is "0" or when this period's batchId is
        // "0".
        if (sectionBatch.get("batch").equals("0") || batchId.equals("0"))
            batchCodeView.setText("");
        else batchCodeView.setText(batchName + ",");

        setTitle(courseCode);
        startEndTimeView.setText(periodStartEndTime);
        startDateView.setText(date + ",");

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mainLayout = (LinearLayout) findViewById(R.id.activity_main_layout);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Decides the startup path: this check runs last, after all views it may touch have been
        // bound.
        attendanceAvailability = checkCourseAttendance();

        if (attendanceAvailability == 0 || attendanceAvailability == 1)
            GetCoursePeriodData();
        else
            Ask_to_sync_data();
    }

    /**
     * Asks for confirmation; YES stamps the submission with the current time in yyyy-MM-dd
     * HH:mm:ss form before writing.
     */
    private void popupInit() {


        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(StudentAttendanceListActivity.this);

        // Set a title for alert dialog
        builder.setTitle("Confirm Submit...");

        // Ask the final question
        builder.setMessage("Are you sure you want submit this attendance...?");


        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                @SuppressLint("SimpleDateFormat")
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = df.format(Calendar.getInstance().getTime());


                List<String> studentValues = new ArrayList<>();
                studentValues.addAll(studentAttendance.values());
                // Submission is allowed only when no status is "0". For example, values
                // {"1","2","0"} give a frequency of 1 and are rejected. An empty map passes this
                // check.
                if (Collections.frequency(studentValues, "0") == 0) {
                    // Existing rows for the period are deleted before inserting, so a resubmission
                    // replaces the earlier attendance instead of adding to it.
                    dbHandler.deleteStudentAttendance(periodId, InstanceId);
                    dbHandler.setAttendanceNotSynced(periodId, InstanceId);

                    dbHandler.insertStudentAttendance(studentAttendance, periodId, date, TOPIC, SUBTOPIC, InstanceId, studentAttendanceReason);
                    dbHandler.UpdatePeriodTable(periodId, date, InstanceId);
                    callService();
                    endActivity();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select attendace for all students", Toast.LENGTH_LONG).show();
                }

            }
        });


        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.show();
        // The background drawable is set on the shown dialog's window, which exists only after
        // builder.show().
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box_background);
    }

    /**
     * Returns the last three characters, or all of them if shorter: "1AB19CS042" gives "042", "7"
     * gives "7" and an empty string gives "".
     */
    private static String removeChar(String s) {
        if (s.length() > 0) {

            return s.substring(Math.max(0, s.length() - 3), s.length());
        }
        return "";
    }

    /**
     * Filters the full roster on every keystroke, matching when the roll number contains the query
     * or when the last three USN characters contain it in their lower- or upper-case form. For
     * example, "42" matches a USN ending "042" and a roll number 142.
     */
    private void search(final SearchView searchView) {
        searchView.setQueryHint("RollNo/USN last 3 digits");
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit key to the SearchView's default handling;
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                final List<StudentAdapter> filteredModelList = new ArrayList<>();
                for (int i = 0; i < students.size(); i++) {
                    final StudentAdapter model = students.get(i);
                    String usn = removeChar(String.valueOf(model.getUsn()));
                    String RollNo = String.valueOf(model.getRollNo());
                    if (RollNo.contains(newText) || usn.toLowerCase().contains(newText) || usn.toUpperCase().contains(newText)) {
                        filteredModelList.add(model);
                    }
                }
                // An empty query shows the whole roster again; the filtered list is built either
                // way and used only when text is present.
                if (newText.isEmpty())
                    callRecyclerview(students, false);
                else callRecyclerview(filteredModelList, false);

                return true;
            }
        });
    }
    /**
     * Guarded so a second call while the dialog is showing does not show it again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }


    /**
     * Back always finishes with result code 2 and Message "OptionMenu", the same result as the
     * toolbar up button.
     */
    @Override
    public void onBackPressed() {
        Intent mainIntent = new Intent();
        mainIntent.putExtra("Message", "OptionMenu");
        setResult(2, mainIntent);
        finish();
    }

    /**
     * The static maps are cleared before localization so statuses left by an earlier instance do
     * not carry into this period.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance_list);
        studentAttendance.clear();
        studentAttendanceReason.clear();
        localization();
    }

    /**
     * Inflates four menus in order: search, sorting, alert and home. The sorting item matching the
     * stored preference is checked, so the menu agrees with the order getStudentfromDatabase used.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        search(searchView);

       /* Creating Sorting Menu */
        getMenuInflater().inflate(R.menu.sorting_menu, menu);
        HashMap<String, String> userSort = dbHandler.getUserDetails(InstanceId);
        String sorting = userSort.get("sort");
        if (sorting.equals("1"))
            menu.findItem(R.id.submenuName).setChecked(true);
        if (sorting.equals("2"))
            menu.findItem(R.id.submenuUSN).setChecked(true);
        if (sorting.equals("3"))
            menu.findItem(R.id.submenuRollNo).setChecked(true);

        /*Creating Alert Menu*/
        getMenuInflater().inflate(R.menu.alert_menu, menu);
        final MenuItem alertMenuItem = menu.findItem(R.id.alert_menu);
        View rootView = alertMenuItem.getActionView();
        alert_count = (TextView) rootView.findViewById(R.id.alert_text_view);
        alert_image = (ImageView) rootView.findViewById(R.id.alert_bell);

        // A count of zero or less hides the badge text and uses the inactive bell; any positive
        // count is shown with the active bell.
        int dbCount_al = dbHandler.AlertCount(InstanceId);

        if (dbCount_al <= 0) {

            alert_count.setVisibility(View.INVISIBLE);
            alert_image.setImageResource(R.drawable.ic_notification);
        } else {
            alert_count.setText(String.valueOf(dbCount_al));
            alert_image.setImageResource(R.drawable.ic_notification_active);
        }
        // The listener is on the action view, because a custom action view receives the clicks
        // instead of the menu item.
        alertMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(StudentAttendanceListActivity.this, AlertActivity.class);
                startActivityForResult(in, 2);
            }
        });

        /*Creating Home Menu*/
        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem item = menu.findItem(R.id.Home);
        item.setOnMenuItemClickListener
                (new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {




                        // NEW_TASK together with CLEAR_TASK drops the current task's activities,
                        // so MainActivity starts as the only screen; this activity is also
                        // finished explicitly.
                        Intent mainIntent = new Intent(StudentAttendanceListActivity.this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        StudentAttendanceListActivity.this.finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

                        return false;
                    }
                });

        return true;
    }

    /**
     * Called by the adapter to submit: it toggles the soft keyboard, then opens the confirmation
     * dialog.
     */
    @Override
    public void onMethodCallback() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        popupInit();
    }

    /**
     * The framework up button (android.R.id.home) and the app's R.id.home item both finish with
     * result code 2. The three sort items reload the roster in their order and rebuild the list
     * without restoring statuses; they do not write the stored sort preference.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected " + item.getItemId() + "Item : " + item.toString());
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent mainIntent = new Intent();
                mainIntent.putExtra("Message", "OptionMenu");
                setResult(2, mainIntent);
                finish();
                return true;
            case R.id.home:
                mainIntent = new Intent();
                mainIntent.putExtra("Message", "OptionMenu");
                setResult(2, mainIntent);
                finish();
                return true;
            case R.id.submenuName:
                item.setChecked(true);
                students = dbHandler.getStudentList(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
                callRecyclerview(students, false);
                return true;
            case R.id.submenuUSN:
                item.setChecked(true);
                students = dbHandler.getStudentListOrderByUSN(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
                callRecyclerview(students, false);
                return true;
            case R.id.submenuRollNo:
                item.setChecked(true);
                students = dbHandler.getStudentListOrderByRollNo(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
                callRecyclerview(students, false);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the selected student's attendance history only when connected; it forwards the period
     * extras this activity received, plus the student id as a string under "StudentId".
     */
    @Override
    public void onViewCallback(int studentId) {

        if (ConnectivityReceiver.isConnected()) {
            Intent in;
            in = new Intent(StudentAttendanceListActivity.this,
                    ViewAttendanceActivity.class);
            in.putExtra("courseId", courseId);
            in.putExtra("semId", semId);
            in.putExtra("secId", secId);
            in.putExtra("batchId", batchId);
            in.putExtra("periodTypeId", periodTypeId);
            in.putExtra("periodId", periodId);
            in.putExtra("courseCode", courseCode);
            in.putExtra("batchName", batchName);
            in.putExtra("sectionName", sectionName);
            in.putExtra("date", date);
            in.putExtra("periodStartEndTime", periodStartEndTime);
            in.putExtra("courseName", courseName);
            in.putExtra("semName", semName);
            in.putExtra("StudentId", String.valueOf(studentId));
            startActivity(in);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to the network and try again", Toast.LENGTH_SHORT).show();
        }

    }
}
