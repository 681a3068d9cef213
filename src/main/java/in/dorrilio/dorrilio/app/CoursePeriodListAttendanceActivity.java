/*
 * Shows the periods of one course, semester, section, batch and period type from the local SQLite
 * store, and in pending mode lets the teacher add a new period offline. onCreate sets the layout
 * and calls localization, which copies the selection ids from the launching Intent into fields,
 * fills the header and asks GetCoursePeriodData to bind the RecyclerView. The "code" extra picks
 * the mode: "0" lists periods still waiting for attendance and shows an add button, while any
 * other value lists recorded periods and shows the More button. Submitting the add dialog writes
 * the period to two local tables, starts ServiceClass and, after a 5 second delay, recreates the
 * activity from its own Intent so the list reloads. Many values are public static fields, so they
 * are shared with other classes and are overwritten each time this screen is created.
 */
package in.dorrilio.dorrilio.app;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.adapters.AddPeriodAdapter;
import in.dorrilio.dorrilio.adapters.CoursePeriodAdaper;
import in.dorrilio.dorrilio.adapters.CoursePeriodListRecyclerViewAdapter;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;
import in.dorrilio.dorrilio.helper.ServiceClass;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursePeriodListAttendanceActivity extends AppCompatActivity {

    /**
     * Values from the last valid submit of the add-period dialog; AddPeriod's getParams reads them
     * when its request body is built.
     */
    String startTime, endTime, comments;
    /**
     * Rows for the main period table. They pile up across submits because the whole list is passed
     * to insertPeriodInMainTable each time, and the list is only recreated when the activity is
     * rebuilt.
     */
    List<CoursePeriodAdaper> periodList;
    String perDate;
    private ProgressDialog pDialog;
    AlertDialog addPeriodDialog;
    /**
     * Filled from the Intent in localization; sectionCode and batchName may then be blanked when
     * the instance hides sections or batches.
     */
    public static String courseName, courseCode, semCode, deptCode, sectionCode, batchName, code, teacherId, typeName;
    String semId, courseId, secId, batchId, periodTypeId;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    Button moreButton;
    TextView courseNameView;
    TextView courseCodeView;
    TextView courseYearText;
    TextView deptText;
    TextView typeNameText;
    SQLiteHandler dbHelper;
    TextView sectionCodeView;
    TextView batchCodeView;
    /**
     * Holds every period this screen has added since it was created, and all of them go to
     * AddOfflinePeriod on each submit.
     */
    List<AddPeriodAdapter> offlinePeriods;
    String pickedDate;
    public static String subjectCategoryId;
    public static String tStruct;
    public static String subjectAreaId;
    /**
     * Not assigned in this class, so the value in place when a period is submitted is copied into
     * the new display row as its dept id.
     */
    public static int deptIdl;
    Snackbar networkSnackbar;

    public static String subjectTypeId;

    // Log tag
    private static final String TAG = SQLiteHandler.class.getSimpleName();
    /**
     * The current instance id from the local store; it scopes every database query and every new
     * period on this screen.
     */
    public static int InstanceId;

    /**
     * Replaced in localization by the instance's flags under the keys "sec" and "batch"; a value
     * of "0" hides the matching header field.
     */
    public static HashMap<String, String> sectionBatch = new HashMap<>();
    public static ImageView alert_image;
    public static TextView alert_count;

    /**
     * Must run after setContentView, because it looks up views. The Intent must carry a "code"
     * extra, since calling equals on a null code throws NullPointerException.
     */
    private void localization() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Adding period....");
        // GET ALL IDS FROM INTENT
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        semId = intent.getStringExtra("semId");
        secId = intent.getStringExtra("secId");
        batchId = intent.getStringExtra("batchId");
        periodTypeId = intent.getStringExtra("periodTypeId");
        courseCode = intent.getStringExtra("courseCode");
        teacherId = intent.getStringExtra("teacherId");

        sectionCode = intent.getStringExtra("sectionCode");
        batchName = intent.getStringExtra("batchName");
        courseName = intent.getStringExtra("courseName");
        semCode = intent.getStringExtra("semCode");

        code = intent.getStringExtra("code");

        deptCode = intent.getStringExtra("deptCode");
        typeName = intent.getStringExtra("typeName");

        subjectTypeId = intent.getStringExtra("subjecttypeid");
        subjectAreaId = intent.getStringExtra("subjectareaid");
        subjectCategoryId = intent.getStringExtra("subjectcatid");
        // ADD PERIOD FLOATING
        FloatingActionButton fab = findViewById(R.id.fab);

        offlinePeriods = new ArrayList<>();
        periodList = new ArrayList<>();

        // The handler is fetched once and kept in dbHelper for the queries that follow and for the
        // dialog and menu callbacks.
        dbHelper = SQLiteHandler.getInstance(CoursePeriodListAttendanceActivity.this);
        InstanceId = dbHelper.getCurrentInstanceId();

        // Pending mode: the time structure id is loaded only here. Submit parses it later, and
        // submit can only be reached through this button.
        if (code.equals("0")) {
            setTitle(courseCode);
            tStruct = dbHelper.getTimeStructId(InstanceId, courseId, semId, secId, batchId, periodTypeId);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowPopUp();
                }
            });
        } else {
            // In recorded mode the add button is hidden, so ShowPopUp is never reached and tStruct
            // keeps whatever value it already had.
            fab.setVisibility(View.GONE);
            setTitle(courseCode + " (View/change)");
        }
        // Both flags must be present, because the checks below call equals on the values that come
        // back.
        sectionBatch = dbHelper.getSectionBatch(InstanceId);
        TextView instanceName = findViewById(R.id.instanceName);
        instanceName.setText(dbHelper.currentInstanceCode(InstanceId));

        moreButton = findViewById(R.id.MoreButton);
        recyclerView = findViewById(R.id.CoursePeriodListRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);

        //HEADING FIELDS
        sectionCodeView = findViewById(R.id.secCode);
        batchCodeView = findViewById(R.id.batchCode);
        courseNameView = findViewById(R.id.CoursePeriodListCourseName);
        courseCodeView = findViewById(R.id.CoursePeriodListCourseCode);
        courseYearText = findViewById(R.id.CoursePeriodListCourseYear);
        deptText = findViewById(R.id.CoursePeriodListCourseDept);
        typeNameText = findViewById(R.id.typeName);

        //SETTING VALUES

        if (sectionBatch.get("sec").equals("0")) {
            // A "sec" flag of "0" clears sectionCode as well as the view, so the More button also
            // forwards an empty section code. The batch check below does the same for batchName.
            sectionCode = "";
            sectionCodeView.setText("");
        } else {
            sectionCodeView.setText(sectionCode);
        }

        if (sectionBatch.get("batch").equals("0")) {
            batchName = "";
            batchCodeView.setText("");
        } else {
            batchCodeView.setText(batchName);
        }

        courseNameView.setText(courseName);
        courseCodeView.setText(courseCode);
        courseYearText.setText(semCode);
        deptText.setText(deptCode);
        typeNameText.setText(typeName);

        // Size is fixed because the adapter is replaced as a whole and never resized in place.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the selection ids and display fields to PeriodsTakenOnDesktop, but not
                // deptCode, typeName or teacherId. Request code 2 makes onActivityResult rebuild
                // this screen when that activity returns.
                final Intent i = new Intent(CoursePeriodListAttendanceActivity.this, PeriodsTakenOnDesktop.class);
                i.putExtra("courseId", courseId);
                i.putExtra("semId", semId);
                i.putExtra("secId", secId);
                i.putExtra("batchId", batchId);
                i.putExtra("periodTypeId", periodTypeId);
                i.putExtra("courseCode", courseCode);

                i.putExtra("courseName", courseName);
                i.putExtra("semCode", semCode);
                i.putExtra("sectionCode", sectionCode);
                i.putExtra("batchName", batchName);
                i.putExtra("code", code);

                i.putExtra("subjecttypeid", subjectTypeId);
                i.putExtra("subjectareaid", subjectAreaId);
                i.putExtra("subjectcatid", subjectCategoryId);

                startActivityForResult(i, 2);
            }
        });

        // This Code is to dislay Snackbar when network is not connected
        if (!ConnectivityReceiver.isConnected()) {
            // Checked only once, at creation, so losing the network later shows no bar.
            // setDuration(10000) replaces LENGTH_LONG with 10 seconds unless the user taps OK
            // first.
            networkSnackbar = Snackbar
                    .make(recyclerView, " No network connection ", Snackbar.LENGTH_LONG)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            networkSnackbar.dismiss();
                        }
                    });

            networkSnackbar.setDuration(10000);
            networkSnackbar.show();
        }
        // Called last because it needs code, moreButton, recyclerView, dbHelper and InstanceId,
        // which are all set above.
        GetCoursePeriodData();

    }

    // Function to get course period data
    private void GetCoursePeriodData() {

        // Picks the query by mode, writes the count into the header (for example "3 pending
        // attendance") and binds a new adapter.
        TextView middleText = findViewById(R.id.headerText);
        List<CoursePeriodAdaper> periods;
        // Show attendance if not taken or already taken
        if (code.equals("0")) {
            moreButton.setVisibility(View.GONE);
            periods = dbHelper.getPeriods(courseId, semId, secId, batchId, periodTypeId, InstanceId);
            middleText.setText(String.valueOf(periods.size()) + " pending attendance");
        } else {
            moreButton.setVisibility(View.VISIBLE);
            periods = dbHelper.getAttendanceTakenPeriods(courseId, semId, secId, batchId, periodTypeId, InstanceId);
            middleText.setText(String.valueOf(periods.size()) + " Recorded attendance");
        }

        // With an empty result a toast is shown, but an adapter is still bound, so the list is
        // cleared instead of keeping old rows.
        if (periods.size() == 0) {
            Toast.makeText(getApplicationContext(), "No periods available", Toast.LENGTH_LONG).show();
        }
        adapter = new CoursePeriodListRecyclerViewAdapter(periods, CoursePeriodListAttendanceActivity.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the add-period dialog. The buttons get null listeners here and are rewired in onShow,
     * because click listeners set through the builder always close the dialog, and a failed
     * validation must keep it open.
     */
    private void ShowPopUp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View customTitle = inflater.inflate(R.layout.add_period_title, null);
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton("Submit", null);
        builder.setNegativeButton("Cancel", null);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View addPeriod = layoutInflater.inflate(R.layout.activity_add_period, null);
        builder.setView(addPeriod);
        builder.setCancelable(false);
        addPeriodDialog = builder.create();
        // getWindow is available once create has returned, so the rounded background can be set
        // before the dialog is shown.
        addPeriodDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box_background);

        final EditText dateInput = (EditText) addPeriod.findViewById(R.id.periodDate);
        final EditText startTimeInput = (EditText) addPeriod.findViewById(R.id.StartTime);
        final EditText commentInput = (EditText) addPeriod.findViewById(R.id.comments);
        final EditText endTimeInput = (EditText) addPeriod.findViewById(R.id.EndTime);

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date. monthOfYear is zero based, which
                // Calendar.MONTH also expects, and the result is written as two-digit day,
                // two-digit month and four-digit year joined by dashes.
                final Calendar myCalendar = Calendar.getInstance();
                // Date Picker Dialog
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        pickedDate = sdf.format(myCalendar.getTime());

                        dateInput.setText(pickedDate);

                    }

                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(CoursePeriodListAttendanceActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        //Time picker Dialog
        startTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                // The picker shows a 12-hour clock (the false argument), but the time is stored in
                // 24-hour HH:mm form, so 2:05 PM becomes "14:05".
                TimePickerDialog startTimeDialog = new TimePickerDialog(CoursePeriodListAttendanceActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        startTimeInput.setText(String.format("%02d:%02d", hourOfDay, minuteOfHour));

                    }
                }, hour, minute, false);
                startTimeDialog.setTitle("Select Time");
                startTimeDialog.show();
            }

        });
        endTimeInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                TimePickerDialog endTimeDialog = new TimePickerDialog(CoursePeriodListAttendanceActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                            endTimeInput.setText(String.format("%02d:%02d", hourOfDay, minuteOfHour));

                    }
                }, hour, minute, false);
                endTimeDialog.setTitle("Select Time");
                endTimeDialog.show();
            }

        });

        addPeriodDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The buttons only exist once the dialog is showing, so their listeners are
                // replaced here.
                Button button = addPeriodDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EditText errorField;
                        String errorLabel = "";

                        // Fields are checked in this order, and only the first empty one gets an
                        // error mark. The return leaves the dialog open so the user can fill it
                        // in.
                        if (dateInput.length() == 0) {
                            errorField = dateInput;
                            errorLabel = "Select date";
                            errorField.setError(errorLabel);
                            return;
                        } else if (startTimeInput.length() == 0) {
                            errorField = startTimeInput;
                            errorLabel = "Select start time";
                            errorField.setError(errorLabel);
                            return;
                        } else if (endTimeInput.length() == 0) {
                            errorField = endTimeInput;
                            errorLabel = "Select end date";
                            errorField.setError(errorLabel);
                            return;
                        } else if (commentInput.length() == 0) {
                            errorField = commentInput;
                            errorLabel = "Enter comment";
                            errorField.setError(errorLabel);
                            return;
                        } else {
                            // The field values are copied into members so that AddPeriod can read
                            // them later.
                            perDate = String.valueOf(dateInput.getText());
                            startTime = String.valueOf(startTimeInput.getText());
                            endTime = String.valueOf(endTimeInput.getText());
                            comments = String.valueOf(commentInput.getText());
                            showDialog();
                            // INSTANCE DETAILS
                            HashMap<String, String> userDetails = dbHelper.getUserDetails(InstanceId);
                            String userId = userDetails.get("userId");
                            //setting data to return to java object
                            AddPeriodAdapter addPeriodsData = new AddPeriodAdapter();
                            addPeriodsData.setUserId(Integer.parseInt(userId));
                            addPeriodsData.setCourseId(Integer.parseInt(courseId));
                            addPeriodsData.setSemId(Integer.parseInt(semId));
                            addPeriodsData.setSecId(Integer.parseInt(secId));
                            addPeriodsData.setBatchId(Integer.parseInt(batchId));
                            addPeriodsData.setPeriodTypeId(Integer.parseInt(periodTypeId));

                            // ADDING PERIOD COMPULSORY DETAILS

                            addPeriodsData.settStruct(Integer.parseInt(tStruct));
                            addPeriodsData.setTeacherId(Integer.parseInt(teacherId));
                            addPeriodsData.setInstanceId(InstanceId);

                            //setting extra details
                            addPeriodsData.setPDate(perDate);
                            addPeriodsData.setPStartTime(startTime);
                            addPeriodsData.setPEndTime(endTime);
                            addPeriodsData.setPComment(comments);
                            addPeriodsData.setPSynced(0);

                            // AddOfflinePeriod receives the whole offlinePeriods list. Its return
                            // value becomes this period's period_id below, which links the offline
                            // record to its display row.
                            offlinePeriods.add(addPeriodsData);
                            long period_id = dbHelper.AddOfflinePeriod(offlinePeriods);
                            // Turns the picker's dd-MM-yyyy text into yyyy-MM-dd. For example
                            // DD-MM-YYYY with a start time of 14:05 becomes "YYYY-MM-DD 14:05:00"
                            // in the display row.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                            Date dateInput = null;
                            try {
                                dateInput = formatter.parse(perDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String convertedDate = formatter.format(dateInput);

                            CoursePeriodAdaper displayPeriodArrayObject = new CoursePeriodAdaper();
                            displayPeriodArrayObject.setInstanceId(InstanceId);
                            displayPeriodArrayObject.setCourse_Id(Integer.parseInt(courseId));
                            displayPeriodArrayObject.setDeptId(deptIdl);
                            displayPeriodArrayObject.setSem_Id(Integer.parseInt(semId));
                            displayPeriodArrayObject.setSec_Id(Integer.parseInt(secId));
                            displayPeriodArrayObject.setBatch_Id(Integer.parseInt(batchId));
                            displayPeriodArrayObject.setPeriod_type_Id(Integer.parseInt(periodTypeId));
                            // A new row has no timetable entry, and its synced and taken flags
                            // both start at 0.
                            displayPeriodArrayObject.setTimetable_id(0);
                            displayPeriodArrayObject.setSynced(0);
                            displayPeriodArrayObject.setTimestruct_id(Integer.parseInt(tStruct));
                            // The long id is narrowed through its string form, so Integer.parseInt
                            // throws if the value is outside the int range.
                            displayPeriodArrayObject.setPeriod_id(Integer.parseInt(String.valueOf(period_id)));
                            displayPeriodArrayObject.setStartTime(convertedDate + " " + startTime + ":00");
                            displayPeriodArrayObject.setEndTime(convertedDate + " " + endTime + ":00");
                            displayPeriodArrayObject.setIsTaken(0);
                            // ADDING THE PERIOD OBJECT TO THE LIST
                            periodList.add(displayPeriodArrayObject);

                            // The complete periodList is handed over, including rows from earlier
                            // submits on this same screen.
                            dbHelper.insertPeriodInMainTable(periodList);
                            // Order matters. dismissDialogbox only schedules the close and restart
                            // 5 seconds ahead, so ServiceClass is started and the toast shown
                            // first, while the progress dialog stays up.
                            dismissDialogbox();
                            callService();
                            Toast.makeText(getApplicationContext(), "Period added ", Toast.LENGTH_LONG).show();


                        }
                    }
                });
                Button button2 = addPeriodDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // DISMISS THIS POP UP WINDOW
                        addPeriodDialog.dismiss();

                    }
                });
            }
        });
        addPeriodDialog.show();
    }

    /**
     * Starts ServiceClass with an Intent that carries no extras; the service reads what it needs
     * on its own.
     */
    private void callService() {
        startService(new Intent(getApplicationContext(), ServiceClass.class));
    }

    /**
     * After 5000 ms this closes both dialogs, finishes the activity and starts the same Intent
     * again. The same extras are used, so the rebuilt screen reloads its list from the database
     * and shows the new period. The Handler is created on the calling (UI) thread, so the runnable
     * runs there.
     */
    private void dismissDialogbox() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                addPeriodDialog.dismiss();
                hideDialog();
                finish();
                startActivity(getIntent());
                // Actions to do after 5 seconds
            }
        }, 5000);
    }

    /**
     * Posts the fields from the last submit to the server at the configured baseurl with
     * task=addPeriod. The reply goes to getResponce, and a network error is shown as a toast.
     */
    private void AddPeriod() {

        final HashMap<String, String> userConfig = dbHelper.getConfigDetails();
        // INSTANCE DETAILS
        HashMap<String, String> userDetails = dbHelper.getUserDetails(InstanceId);
        final String userId = userDetails.get("userId");

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(date);

        // The token is the stored user timestamp followed by today's date in yyyy-MM-dd form,
        // encoded as UTF-8 and then Base64. Base64.DEFAULT adds a line break at the end of the
        // encoded text.
        String timeStamp = userDetails.get("timestamp") + currentDate;
        String b64encoded = "";
        try {
            final byte[] encoded = timeStamp.getBytes("UTF-8");
            b64encoded = Base64.encodeToString(encoded, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = userConfig.get("baseurl") + "?option=com_api&controller=api&task=addPeriod";

        // Post params to be sent to the server
        final String bb64encoded = b64encoded;
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getResponce(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Server field names differ from the local ones: subId carries courseId, labId
                // carries batchId and teachId carries teacherId. The members are read when Volley
                // builds the body, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("subId", courseId);
                params.put("semId", semId);
                params.put("secId", secId);
                params.put("labId", batchId);
                params.put("tstruct", tStruct);
                params.put("periodTypeId", periodTypeId);
                params.put("perDate", perDate);
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                params.put("comments", comments);
                params.put("teachId", teacherId);
                params.put("timeStamp", bb64encoded);
                return params;
            }

        };
        req.setRetryPolicy(new RetryPolicy() {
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
        Log.i(TAG, "AddPeriod : " + url + "," + req);

        // The request goes to the shared queue from ConnectivityClass, so its reply arrives on the
        // main thread.
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();

        requestQueue.add(req);
    }

    /**
     * Reads "status" as an int: 1 shows "Period Added", 0 shows a failure toast, and any other
     * value shows nothing. A missing "status" or "msg" key throws a JSONException, which is only
     * logged. dismissDialogbox runs in every case, so the screen is always rebuilt 5 seconds
     * later.
     */
    private void getResponce(String response) {
        try {
            JSONObject responeObject = new JSONObject(response);
            int success = responeObject.getInt("status");
            responeObject.getString("msg");
            Log.i(TAG, "AddPeriod:" + String.valueOf(success));
            // DISPLAY RESPONSE MESSEGE
            if (success == 1) {
                Toast toast = Toast.makeText(getApplicationContext(), "Period Added", Toast.LENGTH_LONG);
                toast.show();
            } else if (success == 0) {
                Toast toast = Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dismissDialogbox();

    }

    /**
     * Walks the running services and returns true as soon as one of them has ServiceClass's full
     * class name; otherwise it returns false.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before localization looks up the header views, the list and
        // the buttons.
        setContentView(R.layout.activity_course_period_list_attendance);
        localization();
    }

    /**
     * The isShowing guards make repeated calls harmless, so showDialog and hideDialog can each be
     * called more than once.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    //    OnActivity Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both activities started from here use request code 2, and the code is not checked. Any
        // return therefore rebuilds this screen from its own Intent, which refreshes the period
        // list and the alert count.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        startActivity(getIntent());
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        // The home menu and the alert menu are inflated into the same Menu, one after the other.
        mi.inflate(R.menu.home, menu);

        MenuItem mi1 = menu.findItem(R.id.Home);
        mi1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final Intent i = new Intent(CoursePeriodListAttendanceActivity.this, MainActivity.class);
                // Clearing the task makes MainActivity the only activity left, so Back from there
                // does not return here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                // Returning false lets the click carry on to onOptionsItemSelected, which then
                // also sets result 2 and calls finish.
                return false;
            }
        });
        // ADDED ALERT TAB
        mi.inflate(R.menu.alert_menu, menu);

        // Show alert count
        MenuItem item1 = menu.findItem(R.id.alert_menu);
        View notifCount = item1.getActionView();

        // These views are public static, so other classes can reach them to change the badge after
        // this menu is built.
        alert_count = (TextView) notifCount.findViewById(R.id.alert_text_view);

        alert_image = (ImageView) notifCount.findViewById(R.id.alert_bell);
        int alertCounter = dbHelper.AlertCount(InstanceId);
        // A count of zero or less hides the number and shows the inactive bell; otherwise the
        // number is shown with the active bell.
        if (alertCounter <= 0) {
            alert_count.setVisibility(View.INVISIBLE);
            alert_image.setImageResource(R.drawable.ic_notification);
        } else {
            alert_count.setText(String.valueOf(alertCounter));
            alert_image.setImageResource(R.drawable.ic_notification_active);
        }
        //Total alert count Ends here

        item1.getActionView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(CoursePeriodListAttendanceActivity.this, AlertActivity.class);
                startActivityForResult(i, 2);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item reaches here, including the toolbar up arrow. Result code 2 with an
        // empty Intent goes back to the caller before the activity closes.
        setResult(2, new Intent());
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Sends the same result code 2 as the menu path, so the caller receives the same result
        // whichever way the user leaves.
        setResult(2, new Intent());
        finish();
        super.onBackPressed();
    }
}
