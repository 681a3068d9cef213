/*
 * Shows the students of one period together with the attendance status the server already holds
 * for them, so the status can be reviewed on the device. onCreate clears the shared
 * studentAttendance map and calls localization, which reads the period details from the launching
 * Intent, wires up the views and then asks whether to fetch attendance. Choosing YES while online
 * runs getAttendance, whose response fills userStatusMap before getStudentfromDatabase loads the
 * students in the stored sort order and binds them. The status buttons, the search box and the
 * sort menu all rebuild the adapter from the students field, so it must be loaded before they are
 * used.
 */
package in.dorrilio.dorrilio.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import in.dorrilio.dorrilio.adapters.StudentDesktopAttendanceRecyclerViewAdapter;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAttendanceTakenOnDesktop extends AppCompatActivity {

    public static int InstanceId;
    /**
     * The log tag is built from SQLiteHandler's class name, so this activity's log lines appear
     * under that class's tag.
     */
    private static final String TAG = SQLiteHandler.class.getSimpleName();

    /**
     * Current full list as last loaded from SQLite in the chosen order; filters and searches build
     * new lists from it and leave it unchanged.
     */
    List<StudentAdapter> students;
    String courseId, semId, secId, batchId, periodTypeId, periodId, courseCode, batchName, sectionName, date, periodStartEndTime, subjectTypeId, subjectAreaId, subjectCatId;
    TextView startEndTimeView, startDateView, secCodeView, batchCodeView;
    RecyclerView.Adapter recyclerAdapter;
    RecyclerView attendanceRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    public static Button ActivityPresent, ActivityAbsent, ActivityLeave, ActivityAll;
    SQLiteHandler dbHelper;
    public static TextView alert_count;
    public static ImageView alert_image;

    /**
     * Filled in localization from dbHelper.getSectionBatch; a "0" under "sec" or "batch" hides
     * that label in the header.
     */
    public static HashMap<String, String> sectionBatch = new HashMap<>();
    private ProgressDialog pDialog;
    /**
     * Static and keyed by student id as a string, holding status codes "1", "2" or "3"; onCreate
     * clears it so each new screen starts without an earlier screen's values.
     */
    public static Map<String, String> studentAttendance = new HashMap<>();
    /**
     * userId to status pairs parsed from the server response; this same map is handed to every
     * adapter that callRecyclerview builds.
     */
    HashMap<String, String> userStatusMap = new HashMap<>();
    @Override
    public void onBackPressed() {
        // Result code 2 with the "OptionMenu" message is the normal return; the sync dialog's
        // failure paths return code 1 instead, so the caller can tell the two apart.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Message", "OptionMenu");
        setResult(2, returnIntent);
        finish();
        super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance_list);
        studentAttendance.clear();
        localization();
    }

    /**
     * Non-cancelable, so the user must pick YES or NO; both NO and YES while offline close the
     * screen with result code 1 and load no student list.
     */
    private void Ask_to_sync_data() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm...");
        builder.setMessage("Attendance data is not available locally\n"+"Do you want to get it from server..?");
        builder.setCancelable(false);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                if (ConnectivityReceiver.isConnected()) {
                    // The progress dialog is shown before the request is queued; the network
                    // callbacks and getStudentfromDatabase dismiss it.
                    showDialog();
                    getAttendance();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check network connection and try again later", Toast.LENGTH_LONG).show();
                    dialogInterface.cancel();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Message", "OptionMenu");
                    setResult(1, returnIntent);
                    finish();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(getApplicationContext(), "Attendance not available locally", Toast.LENGTH_LONG).show();
                dialogInterface.cancel();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Message", "OptionMenu");
                setResult(1, returnIntent);
                finish();
            }
        });

        builder.show();
    }

    /**
     * Builds a fresh adapter for every list passed in, which is how filtering, searching and
     * re-sorting take effect on screen.
     */
    private void callRecyclerview(List<StudentAdapter> students) {
        recyclerAdapter = new StudentDesktopAttendanceRecyclerViewAdapter(students, this, periodId, userStatusMap);
        attendanceRecyclerView.setAdapter(recyclerAdapter);
    }
    /**
     * Posts userId, periodId and an encoded timeStamp to the configured base URL and hands a long
     * enough response to getStudentAttendance.
     */
    private void getAttendance() {
        final HashMap<String, String> configDetails = dbHelper.getConfigDetails();
        HashMap<String, String> userDetails = dbHelper.getUserDetails(InstanceId);
        final String userId = userDetails.get("userId");
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date today_date = new Date();
        String date = dateFormat.format(today_date);
        String timestamp = userDetails.get("timestamp");
        // The value sent is the user's stored timestamp followed by today's date in yyyy-MM-dd
        // form, Base64-encoded; Base64.DEFAULT also ends the encoded text with a line break.
        timestamp = timestamp + date;
        String base64 = "";
        try {
            base64 = Base64.encodeToString(timestamp.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous request below can read it in getParams.
        final String timeStamp = base64;
        String urlTail = "?option=com_api&controller=api&task=getAttendanceTaken";
        String URL = configDetails.get("baseurl");
        URL = URL + urlTail;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG,"Server: "+response);
                // Only a body longer than four characters is parsed as the attendance array. A
                // shorter body loads no student list; the progress dialog is dismissed either way.
                hideDialog();
                if (response.length()>4) {
                    getStudentAttendance(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(),
                        "Server not responding, please try again later",
                        Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to the server
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("periodId", periodId);
                params.put("timeStamp", timeStamp);
                return params;
            }
        };
        // Each attempt may wait up to 50000 ms; retry rethrows the error, so a timeout or failure
        // ends the request after the first attempt despite the large retry count.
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
// Adding the string request to the queue
        RequestQueue queue = ConnectivityClass.getInstance().getRequestQueue();
//Disable cache
        strReq.setShouldCache(false);
        // Caching is disabled for this request and the shared queue's cache is cleared, so the
        // status always comes from a live server call.
        queue.getCache().clear();
        queue.add(strReq);
    }
    /**
     * Expects a JSON array of objects with "userId" and "status"; a duplicate userId keeps the
     * last status seen.
     */
    private void getStudentAttendance(String jsonResponse) {
        try {
            JSONArray jsonArray = new JSONArray(jsonResponse);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A bad element is logged and skipped, so the remaining elements are still
                    // read.
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    userStatusMap.put(jsonObj.getString("userId"),jsonObj.getString("status"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when the whole body failed to parse, so the students are still listed, just
        // without server statuses.
        getStudentfromDatabase();
    }

    /**
     * Sort "1" loads with getStudentList, "2" orders by USN and "3" by roll number; any other
     * value leaves students as it was before the call.
     */
    private void getStudentfromDatabase() {
        String sort = dbHelper.getUserDetails(InstanceId).get("sort");
        if (sort.equals("1")) {
            students = dbHelper.getStudentList(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
        }
        else if (sort.equals("2")) {
            students = dbHelper.getStudentListOrderByUSN(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
        }
        else if (sort.equals("3")) {
            students = dbHelper.getStudentListOrderByRollNo(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
        }
        callRecyclerview(students);
        // Safe to call after onResponse has already dismissed the dialog, because hideDialog
        // checks isShowing first.
        hideDialog();
    }

    /**
     * Keeps the order of students and expects studentAttendance to hold an entry for every student
     * id. For example, with statuses {"5":"2","9":"1"}, getStudents("2") shows only student 5.
     */
    private void getStudents(String status) {
        int studId;
        List<StudentAdapter> studentList = new ArrayList<>();
        for (int i = 0; i < students.size(); i++) {
            StudentAdapter student = students.get(i);
            studId = student.getStudId();
            if (studentAttendance.get(String.valueOf(studId)).equals(status)) {
                studentList.add(student);
            }
        }
        callRecyclerview(studentList);
    }
    /**
     * The isShowing checks in this pair make repeated show or hide calls harmless.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Extras are read before any view is filled because the header text, the database queries and
     * the request all use them.
     */
    private void localization() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Setting up....");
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
        // These three extras use lowercase keys, unlike the camelCase keys above; a key mismatch
        // would leave the field null.
        subjectTypeId = intent.getStringExtra("subjecttypeid");
        subjectAreaId = intent.getStringExtra("subjectareaid");
        subjectCatId = intent.getStringExtra("subjectcatid");
        dbHelper = SQLiteHandler.getInstance(this);
        // Stored in a static field, so every later dbHelper call in this class works against the
        // current instance id.
        InstanceId = dbHelper.getCurrentInstanceId();
        TextView instaneName = (TextView) findViewById(R.id.instanceName);
        final String currentCode = dbHelper.currentInstanceCode(InstanceId);
        instaneName.setText(currentCode);
        ActivityPresent = (Button) findViewById(R.id.ActivityPresent);
        ActivityAbsent = (Button) findViewById(R.id.ActivityAbsent);
        ActivityLeave = (Button) findViewById(R.id.ActivityLeave);
        ActivityAll = (Button) findViewById(R.id.ActivityAll);
        // Absent is status "2", Leave "3" and Present "1"; All rebinds the full list without
        // filtering.
        ActivityAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStudents("2");
            }
        });
        ActivityLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStudents("3");
            }
        });
        ActivityPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStudents("1");
            }
        });
        ActivityAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callRecyclerview(students);
            }
        });
        attendanceRecyclerView = (RecyclerView) findViewById(R.id.StudentAttendanceListRecyclerView);
        startEndTimeView = (TextView) findViewById(R.id.StartEndTime);
        startDateView = (TextView) findViewById(R.id.startdate);
        secCodeView = (TextView)findViewById(R.id.secCode);
        batchCodeView = (TextView) findViewById(R.id.batchCode);
        sectionBatch = dbHelper.getSectionBatch(InstanceId);
        if (sectionBatch.get("sec").equals("0"))
            secCodeView.setText("");
        else
            secCodeView.setText(sectionName+",");

        // The batch label is also hidden when this period's batchId is "0", even if the instance
        // uses batches.
        if (sectionBatch.get("batch").equals("0")||batchId.equals("0"))
            batchCodeView.setText("");
        else
            batchCodeView.setText(batchName+",");

        setTitle(courseCode);
        startEndTimeView.setText(periodStartEndTime);
        startDateView.setText(date);
        attendanceRecyclerView.setHasFixedSize(true);
        //set the linear view manager
        layoutManager = new LinearLayoutManager(this);
        attendanceRecyclerView.setLayoutManager(layoutManager);
        // Called last so the RecyclerView and its layout manager exist before any response can
        // bind an adapter.
        Ask_to_sync_data();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Four menu files are inflated in turn into the same menu: sorting, search, alerts and
        // home.
        getMenuInflater().inflate(R.menu.sorting_menu, menu);
        HashMap<String, String> user = dbHelper.getUserDetails(InstanceId);
        String sort = user.get("sort");

        // Marks the sort option that matches the stored preference, the same value
        // getStudentfromDatabase uses to order the list.
        if (sort.equals("1"))
            menu.findItem(R.id.submenuName).setChecked(true);
        if (sort.equals("2"))
            menu.findItem(R.id.submenuUSN).setChecked(true);
        if (sort.equals("3"))
            menu.findItem(R.id.submenuRollNo).setChecked(true);
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchViewMenuItem = menu.findItem(R.id.search);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
        search(mSearchView);
        getMenuInflater().inflate(R.menu.alert_menu, menu);
        final MenuItem alertMenuItem = menu.findItem(R.id.alert_menu);
        View rootView = alertMenuItem.getActionView();
        alert_count = (TextView) rootView.findViewById(R.id.alert_text_view);
        alert_image = (ImageView) rootView.findViewById(R.id.alert_bell);
        // A count of zero or less hides the badge and shows the inactive bell; otherwise the
        // number appears beside the active bell.
        Integer a_count = dbHelper.AlertCount(InstanceId);
        if (a_count <= 0) {
            alert_count.setVisibility(View.INVISIBLE);
            alert_image.setImageResource(R.drawable.ic_notification);
        } else {
            alert_count.setText(String.valueOf(a_count));
            alert_image.setImageResource(R.drawable.ic_notification_active);
        }
        alertMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentAttendanceTakenOnDesktop.this, AlertActivity.class);
                // Request code 2 is used for the alert screen; the result is not handled in this
                // class.
                startActivityForResult(intent, 2);
            }
        });

        getMenuInflater().inflate(R.menu.home, menu);
        menu.findItem(R.id.Home).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent i = new Intent(StudentAttendanceTakenOnDesktop.this, MainActivity.class);
                // Clearing the task makes MainActivity the only screen left, so Back from there
                // does not return here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return false;
            }
        });
        return true;
    }


    /**
     * Restricts input to digits and filters students on every keystroke; submitting does nothing
     * extra.
     */
    private void search(SearchView searchView) {
        searchView.setQueryHint("RollNo/USN last 3 digits");
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<StudentAdapter> filteredStudentList = new ArrayList<>();
                for (int i = 0; i < students.size(); i++) {
                    StudentAdapter sd = students.get(i);
                    String usn = String.valueOf(sd.getUsn());
                    usn = removeChar(usn);
                    // A student matches if the roll number contains the query anywhere, or the
                    // last three USN characters contain it. For example, a USN ending in "042"
                    // matches the query "42" but not "142".
                    if (String.valueOf(sd.getRollNo()).contains(newText)|| usn.toLowerCase().contains(newText) || usn.toUpperCase().contains(newText))
                        filteredStudentList.add(sd);
                }
                if (newText.isEmpty()) {
                    // An empty query shows the full list, even though every student would also
                    // match the empty string.
                    filteredStudentList = students;
                }
                callRecyclerview(filteredStudentList);
                return true;
            }
        });
    }
    // Returns the last three characters of the given text
    private static String removeChar(String s) {
        if (s.length() > 0) {
            return s.substring(Math.max(0, s.length() - 3), s.length());
        }
        return "";
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both the action bar's Up item and the app's own home item close the screen with result
        // code 2, like onBackPressed.
        if (id == android.R.id.home) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Message", "OptionMenu");
            setResult(2, returnIntent);
            finish();
            return true;
        }
        if (id == R.id.home) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Message", "OptionMenu");
            setResult(2, returnIntent);
            finish();
            return true;
        }
        switch (id) {
            case R.id.submenuName:
                // Each sort option checks itself, reloads students from SQLite in that order and
                // rebinds, which discards any active filter or search results.
                item.setChecked(true);
                students = dbHelper.getStudentList(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
                callRecyclerview(students);
                return true;
            case R.id.submenuUSN:
                item.setChecked(true);
                students = dbHelper.getStudentListOrderByUSN(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
                callRecyclerview(students);
                return true;
            case R.id.submenuRollNo:
                item.setChecked(true);
                students = dbHelper.getStudentListOrderByRollNo(courseId, semId, secId, batchId, InstanceId, subjectTypeId, subjectAreaId, subjectCatId);
                callRecyclerview(students);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
