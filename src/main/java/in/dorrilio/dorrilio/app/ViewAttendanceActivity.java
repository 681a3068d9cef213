/*
 * Shows one student's attendance summary for the course, semester, section, batch and period type
 * passed in the launching Intent. onCreate calls localization, which reads the extras and shows a
 * progress dialog. It then calls initialization to fill the header from the local SQLite store and
 * load the avatar with Picasso. Next, getInfoFromServer counts the period ids stored locally and
 * posts them to the server. The response flows through getAttendanceInfo into periodStatuses, and
 * AttachData turns it into a present count and a percentage. A toggle expands a per-period list
 * built from periodIds and periodStatuses, and the menu offers Home and an alert bell backed by
 * the local alert count.
 */
package in.dorrilio.dorrilio.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.adapters.ViewStudentAttendanceAdapter;
import in.dorrilio.dorrilio.adapters.ViewStudentAttendanceRecyclerView;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.SQLiteHandler;


import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAttendanceActivity extends AppCompatActivity {

    /**
     * The tag is taken from ConnectivityClass, not this activity, so log lines from here appear
     * under that class name.
     */
    private static final String TAG = ConnectivityClass.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance of this activity; initialization sets it
     * before any database lookup, request parameter or alert count reads it.
     */
    public static int InstanceId;

    /**
     * periodIds holds the comma-separated period ids after the final character is trimmed.
     * getInfoFromServer, getParams and the details toggle all read it. baseUrl stays empty until
     * initialization reads the config.
     */
    String periodIds = "", baseUrl = "";
    HashMap<String, String> studentDetails = new HashMap<>();
    /**
     * Maps a period id to the status string returned by the server, and a value of "1" counts as
     * present. If the response repeats a period id, the later entry overwrites the earlier one.
     */
    HashMap<String, String> periodStatuses = new HashMap<String, String>();

    ImageView avatarView;

    List<ViewStudentAttendanceAdapter> attendanceAdapters;
    RecyclerView attendanceRecyclerView;
    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager layoutManager;

    TextView viewDetailsToggle, totalClassesPresentView, totalClassesTakenView,
            studentNameView, rollNoView, courseNameView, courseCodeView, courseYearView, sectionCodeView, batchCodeView, percentageView,
            usnView, instanceNameView;

    private ProgressDialog pDialog;

    /**
     * Tracks whether the per-period list is expanded; it starts false, so the first toggle click
     * always takes the expand branch.
     */
    boolean detailsShown = false;

    SQLiteHandler db;

    String courseId,semId, secId, batchId, periodTypeId, periodId, courseCode, batchName, sectionName, date, periodStartEndTime, studentId;
    String semName, courseName;

    /**
     * Counts "1" statuses and divides by the total already written into totalClassesTakenView, so
     * getInfoFromServer must set that text first. For example, 7 present out of 9 gives 700 / 9 =
     * 77.78, which rounds to 78%.
     */
    private void AttachData() {
        ArrayList<String> data = new ArrayList<>(periodStatuses.values());
        int presentCount = Collections.frequency(data, "1");
        totalClassesPresentView.setText(String.valueOf(presentCount));
        double d = Double.parseDouble(String.valueOf(totalClassesTakenView.getText()));
        Double d2 = Double.parseDouble(String.valueOf(presentCount * 100));
        int v = round(d2 / d);
        percentageView.setText(String.valueOf(v) + "%");

        // The response listener has already hidden the dialog; hideDialog checks isShowing, so
        // this second call does nothing harmful.
        hideDialog();
    }

    /**
     * Expects a JSON array of objects with periodId and status. A bad element is logged and
     * skipped, and an unparsable body leaves the map as it was. AttachData runs in every case, so
     * the counts are refreshed even after a parse failure.
     */
    private void getAttendanceInfo(String response) {
        try {
            JSONArray attendance = new JSONArray(response);
            for (int i = 0; i < attendance.length(); i++) {
                try {
                    JSONObject attendanceObject = attendance.getJSONObject(i);
                    periodStatuses.put(attendanceObject.getString("periodId"), attendanceObject.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AttachData();
    }

    private void getInfoFromServer() {

        periodIds = db.getAttendanceSubmittedPeriods(InstanceId, courseId, secId, semId, batchId, periodTypeId);
        // Drops the last character of the stored list, for example turning "12,15," into "12,15".
        periodIds = removeLastChar(periodIds);
        // Without this guard, "".split(",") would return one empty element and the total would
        // show 1 instead of 0.
        String periods[] = periodIds.isEmpty() ? new String[0] : periodIds.split(",");
        totalClassesTakenView.setText(String.valueOf((periods.length)));
        HashMap<String, String> userDetails = db.getUserDetails(InstanceId);
        final String userId = userDetails.get("userId");
        String tokenURL = baseUrl + "?option=com_api&controller=api&task=getStudentAttendanceDetails";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());

        // The request token is the stored user timestamp joined with today's date in yyyy-MM-dd
        // form, then Base64-encoded. The DEFAULT flag wraps the output and ends it with a newline.
        String timeStampBeforeEncoding = userDetails.get("timestamp") + currentDate;
        String timeStampAfterEncoding = "";
        try {
            timeStampAfterEncoding = Base64.encodeToString(timeStampBeforeEncoding.getBytes("UTF-8"),
                    Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the token stays an empty string and the request is still sent.
            e.printStackTrace();
        }

        // Copied into a final local so the anonymous request subclass can read it in getParams.
        final String timeStamp = timeStampAfterEncoding;
        StringRequest getInfo = new StringRequest(
                Request.Method.POST,
                tokenURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        // Bodies of four characters or fewer are ignored, so the present count and
                        // percentage views keep whatever text the layout gave them.
                        if (response.length() > 4) {
                            getAttendanceInfo(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        Toast.makeText(getApplicationContext(), "Server not responding, please try again later", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            // Volley calls this when it builds the POST body, so it sends the periodIds and
            // studentId values held at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("userId", userId);
                parameters.put("periodId", periodIds);
                parameters.put("timeStamp", timeStamp);
                parameters.put("InstanceId", String.valueOf(InstanceId));
                parameters.put("studId", studentId);
                return parameters;
            }
        };
        // Each attempt waits up to 50000 ms. retry rethrows the error, so no second attempt is
        // made and the first failure goes straight to the error listener. The retry count returned
        // here is only reported and drives nothing.
        getInfo.setRetryPolicy(new RetryPolicy() {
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
        // Uses the shared queue held by the ConnectivityClass singleton.
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        requestQueue.add(getInfo);

        Log.i(TAG, "viewAttendanceActivity" + userId + "," + periodIds + "," + String.valueOf(InstanceId) + "," + studentId);

    }


    /**
     * Title-cases each space-separated word and skips the empty tokens left by repeated spaces.
     * The result always starts with a space when any word exists; for example, "  aNNa   MARIE"
     * becomes " Anna Marie". The name must not be null.
     */
    private String getName(String name) {
        String t[] = name.split(" ");
        String returnString = "";
        for (int i = 0; i < t.length; i++) {
            if (t[i].trim().length() > 0) {
                returnString = returnString + " " + t[i].substring(0, 1).toUpperCase() + t[i].substring(1).toLowerCase();
            }
        }
        return returnString;
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Requires db to be set. InstanceId is read first because the instance code, student record
     * and later requests all depend on it.
     */
    private void initialization() {
        InstanceId = db.getCurrentInstanceId();
        viewDetailsToggle = (TextView) findViewById(R.id.viewEachClassDetails);
        totalClassesPresentView = (TextView) findViewById(R.id.totalClassesPresent);
        totalClassesTakenView = (TextView) findViewById(R.id.totalClassesTaken);
        studentNameView = (TextView) findViewById(R.id.ViewStudentName);
        rollNoView = (TextView) findViewById(R.id.ViewRollNo);
        courseNameView = (TextView) findViewById(R.id.viewCourseName);
        courseCodeView = (TextView) findViewById(R.id.viewCourseCode);
        courseYearView = (TextView) findViewById(R.id.viewCourseYear);
        sectionCodeView = (TextView) findViewById(R.id.viewsecCode);
        batchCodeView = (TextView) findViewById(R.id.viewbatchCode);
        percentageView = (TextView) findViewById(R.id.percentage);
        usnView = (TextView) findViewById(R.id.ViewUsn);
        instanceNameView = (TextView)findViewById(R.id.instanceName);
        avatarView = (ImageView) findViewById(R.id.ViewAvatar);
        String currentInstanceCode = db.currentInstanceCode(InstanceId);
        instanceNameView.setText(currentInstanceCode);
        courseNameView.setText(courseName);
        courseCodeView.setText(courseCode);
        courseYearView.setText(semName);
        sectionCodeView.setText(sectionName);
        batchCodeView.setText(batchName);
        // Replaces the empty map created at construction with the stored student row for this
        // instance and student id.
        studentDetails = db.getStudent(InstanceId, studentId);
        studentNameView.setText(getName(studentDetails.get("name")));
        rollNoView.setText(studentDetails.get("rollNo"));
        usnView.setText(studentDetails.get("usn"));


        // Must be set here, before getInfoFromServer builds its endpoint from baseUrl.
        baseUrl = db.getConfigDetails().get("baseurl");
        // The avatar is served from the comprofiler images folder under baseUrl, using the file
        // name stored with the student.
        final String avatarUrl = baseUrl + "/images/comprofiler/" + studentDetails.get("avatar");


        Picasso.with(this)
                .load(avatarUrl)
                .placeholder(R.drawable.demoimage)
                .into(avatarView);

        // Tapping the avatar opens a full-width dialog holding the same image, and tapping either
        // the image or the dismiss icon closes it.
        avatarView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Dialog dialog = new Dialog(ViewAttendanceActivity.this);
                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.custom_fullimage_dialog,null);
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                dialog.setContentView(layout);
                Window window = dialog.getWindow();
                // Merges the window's current attributes into the params before width and height
                // are overridden and applied.
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                layoutParams.gravity = Gravity.CENTER;

                ImageView fullScreenImage = (ImageView) layout.findViewById(R.id.fullimage);
                ImageView dismissView = (ImageView) layout.findViewById(R.id.dismiss);
                Picasso.with(ViewAttendanceActivity.this).load(avatarUrl).placeholder(R.drawable.demoimage).into(fullScreenImage);

                dismissView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                fullScreenImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


    }

    /**
     * Drives the whole setup. db and the progress dialog must exist before initialization, and
     * initialization must run before getInfoFromServer because the request needs InstanceId,
     * baseUrl and the header views.
     */
    private void localization() {
        db = SQLiteHandler.getInstance(this);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Setting up ...");
        showDialog();
        attendanceAdapters = new ArrayList<>();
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
        // This extra is read under the key "StudentId" with a capital S, unlike the other keys.
        studentId = intent.getStringExtra("StudentId");

        courseName = intent.getStringExtra("courseName");
        semName = intent.getStringExtra("semName");

        initialization();

        getInfoFromServer();



        // Collapsing hides the list and clears the adapter items. Expanding rebuilds them from
        // periodIds on each click, so repeated toggling never duplicates rows.
        viewDetailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsShown) {
                    viewDetailsToggle.setText("View More Details");
                    attendanceRecyclerView.setVisibility(View.GONE);
                    attendanceAdapters.clear();
                    detailsShown = false;
                } else {
                    viewDetailsToggle.setText("View Less Details");
                    // The RecyclerView is looked up only on expand. The collapse branch can rely
                    // on it because collapse only runs after an expand.
                    attendanceRecyclerView = (RecyclerView) findViewById(R.id.viewStudentAttendanceDetails);
                    attendanceRecyclerView.setHasFixedSize(true);
                    layoutManager = new LinearLayoutManager(getApplicationContext());
                    attendanceRecyclerView.setLayoutManager(layoutManager);
                    attendanceRecyclerView.setVisibility(View.VISIBLE);
                    String periods[] = periodIds.isEmpty() ? new String[0] : periodIds.split(",");
                    for (int i = 0; i < periods.length; i++) {
                        String status = "";
                        ViewStudentAttendanceAdapter adapter = new ViewStudentAttendanceAdapter();
                        adapter.setPID(periods[i]);
                        // The start time for each period comes from the local database, not from
                        // the server response.
                        adapter.setStartTime(db.getPeriodStartTime(InstanceId, periods[i]));
                        if(periodStatuses.containsKey(periods[i])){
                            status = periodStatuses.get(periods[i]);
                        }
                        // A period with no server status, or an empty one, is shown with status
                        // "3".
                        if(status.isEmpty()){
                            status = "3";
                        }
                        adapter.setStudentStatus(status);
                        attendanceAdapters.add(adapter);
                    }
                    recyclerAdapter = new ViewStudentAttendanceRecyclerView(attendanceAdapters,getApplicationContext());
                    attendanceRecyclerView.setAdapter(recyclerAdapter);
                    detailsShown = true;
                }
            }
        });

    }

    /**
     * Returns an empty string for empty input instead of calling substring with a negative end.
     */
    private static String removeLastChar(String s) {
        if (s.length() > 0) {
            return s.substring(0, s.length() - 1);
        } else
            return "";
    }

    /**
     * Rounds half away from zero: 77.4 becomes 77, 2.5 becomes 3 and -2.5 becomes -3.
     */
    private int round(double a) {
        double b = Math.abs(a);
        int i = (int) b;
        int returnValue = 0;
        if (b - i < 0.5) {
            returnValue = a < 0 ? -i : i;
        } else {
            returnValue = a < 0 ? -(i + 1) : i + 1;
        }
        return returnValue;
    }


    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Sets result code 2 with an empty Intent before finishing, and the transition override
     * afterwards makes the activity slide out to the right.
     */
    @Override
    public void onBackPressed() {
        setResult(2, new Intent());
        finish();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_attendance_attendance_details);
        localization();
    }

    /**
     * Static and reassigned each time the menu is created, so they always point at the bell views
     * of the most recent menu.
     */
    public static TextView alert_count;
    public static ImageView alert_image;
    /**
     * Inflates two menu resources into the same menu: Home jumps to MainActivity, and the bell
     * shows the local alert count for the current instance.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home, menu);

        menu.findItem(R.id.Home)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent i = new Intent(ViewAttendanceActivity.this, MainActivity.class);
                        // Clearing the task means MainActivity starts as the only activity in a
                        // fresh task, not on top of this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                        // Returning false lets the click continue to onOptionsItemSelected, which
                        // also sets result 2 and finishes.
                        return false;
                    }
                });
        inflater.inflate(R.menu.alert_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.alert_menu);

        View actionView = menuItem.getActionView();

        alert_count = (TextView) actionView.findViewById(R.id.alert_text_view);
        alert_image = (ImageView) actionView.findViewById(R.id.alert_bell);

        int countAlert = db.AlertCount(InstanceId);
        // A zero or negative count hides the number and shows the inactive bell icon.
        if(countAlert<=0){
            alert_count.setVisibility(View.INVISIBLE);
            alert_image.setImageResource(R.drawable.ic_notification);
        }else{
            alert_count.setText(String.valueOf(countAlert));
            alert_image.setImageResource(R.drawable.ic_notification_active);
        }

        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewAttendanceActivity.this, AlertActivity.class);
                // Opens the alert list with request code 2.
                startActivityForResult(intent, 2);
            }
        });
        return true;
    }
    /**
     * Any item that reaches this method, including the action bar up button, sets result 2 and
     * closes the screen with the slide animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setResult(2, new Intent());
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        return true;
    }
}
