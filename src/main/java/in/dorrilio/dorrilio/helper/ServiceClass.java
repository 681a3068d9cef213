/*
 * Runs in the background and, each time it is started while the device is online, syncs every
 * stored instance with that instance's server through Volley POST requests. startJob reads
 * instance ids and base URLs from SQLiteHandler. For each instance it either uploads offline-added
 * periods only, or enqueues the full set of pulls and pushes: courses, timetable periods, pending
 * attendance, periods taken on the desktop, and the refresh flag. Responses arrive later in
 * listener callbacks that parse JSON into adapter lists and write them through db, and some
 * callbacks chain the next request. Courses lead to course associations, and periods lead to
 * students and then to student-course associations. The db handle, parsed lists and id strings are
 * instance fields shared by these callbacks, and every request goes on the queue held by
 * ConnectivityClass.
 */
package in.dorrilio.dorrilio.helper;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import in.dorrilio.dorrilio.adapters.AddPeriodAdapter;
import in.dorrilio.dorrilio.adapters.CourseAdapter;
import in.dorrilio.dorrilio.adapters.CourseAssocAdapter;
import in.dorrilio.dorrilio.adapters.CoursePeriodAdaper;
import in.dorrilio.dorrilio.adapters.StudentAdapter;
import in.dorrilio.dorrilio.adapters.StudentCourseAssocAdapter;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as a connectivity listener so that regaining a connection starts another sync pass,
 * and it is never bound.
 */
public class ServiceClass extends Service implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * The log tag is ConnectivityClass's simple name, so this service's log lines appear under
     * that class's tag.
     */
    private static final  String TAG = ConnectivityClass.class.getSimpleName();
    /**
     * Assigned in localization during onCreate; almost every method reads it, so no sync method
     * may run before onCreate.
     */
    private SQLiteHandler db;
    /**
     * Rebuilt on each course response by setCourseData and handed to db.insertCourses;
     * courseAssocList, periodList and studentCourseAssocList follow the same pattern for their own
     * responses.
     */
    List<CourseAdapter> courseList;
    List<CourseAssocAdapter> courseAssocList;
    List<CoursePeriodAdaper> periodList;

    List<StudentCourseAssocAdapter> studentCourseAssocList;
    /**
     * Set false in onDestroy; isMyServiceRunning sets it to the opposite of the value it returns.
     */
    Boolean serviceRunning=true;
    /**
     * Each course id parsed in setCourseData is appended with a trailing comma, so ids 7 and 9
     * give "7,9,"; nothing in this class clears it.
     */
    String courseIds="" ;
    Handler handler = new Handler();
    List<StudentAdapter> studentList;
    /**
     * Comma-terminated student ids from the latest setStudents call; getStudentCourseAssociation
     * sends this list, so it must run after setStudents, and the association response empties it
     * again.
     */
    String studentIds="";
    public ServiceClass() {
    }

    /**
     * Returning null means clients cannot bind; the service runs only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises Crashlytics through Fabric before db and the connectivity listener are set
        // up.
        Fabric.with(this, new Crashlytics());
        // Must run before any onStartCommand, because startJob reads db straight away.
        localization();
        // Registers this instance for connectivity callbacks; onDestroy removes it again.
        ConnectivityClass.getInstance().setConnectivityListener(this);
    }

    private void localization() {
        db = SQLiteHandler.getInstance(getApplicationContext());
        Log.i(TAG, "Service started");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service Destroyed");
        // Marks the service as stopped before teardown continues.
        serviceRunning = false;
        // Unregistering here stops later connectivity changes from reaching this destroyed
        // instance.
        ConnectivityClass.getInstance().removeConnectivityListener(this);
        super.onDestroy();
        Log.i("EXIT", "ondestroy!");
        // Sends a broadcast with the ".helper.restartService" action after teardown; whichever
        // receiver handles that action decides what follows.
        Intent broadcastIntent = new Intent(".helper.restartService");
        sendBroadcast(broadcastIntent);
    }

    /**
     * Called for every startService, including the one from onNetworkConnectionChanged, so each
     * call launches a new sync pass even while requests from an earlier pass are still pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i(TAG, "Service startJob");
        startJob();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again; the intent argument is never read, so a null intent does no harm.
        return Service.START_STICKY;
    }

    /**
     * Runs on the main thread and only enqueues requests, so it returns before any response
     * arrives; when offline it does nothing, and the next connect event starts another pass.
     */
    private void startJob() {

        if(ConnectivityReceiver.isConnected()){
            // The instance map is keyed by position ("id_0", "url_0", "id_1", and so on, up to
            // instancecount - 1), so the count and the map must describe the same rows.
            int instancecount = db.getInstanceCount();
            HashMap<String,String> instances = db.getInstance();

            for(int i=0;i<instancecount;i++){

                int periodcountInInstance = db.getAddedPeriodCount(instances.get("id_"+i));

                // An instance with offline-added periods only uploads them in this pass; its other
                // syncs wait for a pass in which getAddedPeriodCount returns 0.
                if(periodcountInInstance>0){
                    Log.i(TAG, "API_periodCount"+String.valueOf(periodcountInInstance));
                    syncPeriods(instances.get("id_"+i),instances.get("url_"+i));
                }else{
                    Log.i(TAG, "API_Instance - " + instances.get("id_" + i) + "," + instances.get("url_" + i) + "," + String.valueOf(instancecount));
                    // These five calls only enqueue requests; their responses may arrive in any
                    // order, and each chain writes its own tables.
                    getCourses(instances.get("id_" + i), instances.get("url_" + i));
                    getPeriods(instances.get("id_" + i), instances.get("url_" + i));
                    setAttendanceToServer(instances.get("id_" + i), instances.get("url_" + i));
                    checkAttendanceTakenFromDestop(instances.get("id_" + i), instances.get("url_" + i));
                    checkForDataRefresh(instances.get("id_" + i), instances.get("url_" + i));
                }
            }



        }

    }

    /**
     * Asks the server which of this instance's synced periods already have attendance taken on the
     * desktop, and turns each returned period into a notification through checkPeriodId.
     */
    private void checkAttendanceTakenFromDestop(final String instanceId,String baseUrl) {
        Log.i(TAG, "API_Inside_Service startJob checkAttendanceTakenFromDestop" + Thread.currentThread().getName());

        /*
        * taking previous updated data for the comparison
        * */
        HashMap<String, String> userDetails = db.getUserDetails(Integer.parseInt(instanceId));
        final String userId = userDetails.get("userId");
        // The stored timestamp is sent as the getEncryptedValue output: Base64 of the stored value
        // followed by today's date, so the value sent changes each day.
        final String timestamp = getEncryptedValue(userDetails.get("timestamp"));
        // removeLastChar drops the list's last character, so "4,5," becomes "4,5"; an empty list
        // stays empty.
        final String periodIds = removeLastChar(db.getSyncedPIDs(instanceId));

        Log.i(TAG, "timeStamp");
        // The endpoint is chosen by query parameters on the instance's base URL; the POST body
        // holds the form fields from getParams.
        String url = baseUrl+"?option=com_api&controller=api&task=checkAttendanceTakenFromDesktop";
        StringRequest courseReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A trimmed body of four characters or fewer, such as "[]" or "null", means there
                // is nothing to report and is ignored.
                if(response.trim().length()>4){
                    checkPeriodId(response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "API_TakenFromDesktop: "+error.toString() );
            }
        })
        {
            // Volley calls getParams when it builds the body, so it sends the final values
            // captured when the request was created.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("userId",userId );
                params.put("periodId",periodIds);
                params.put("timeStamp",timestamp);
                params.put("instanceId",instanceId);
                return params;
            }
        };
        // Each attempt may take 50000 ms. Because retry rethrows the error, a failed attempt goes
        // straight to the error listener and is never tried again, whatever retry count is
        // returned.
        courseReq.setRetryPolicy(new RetryPolicy() {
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

// Adding request to request queue
        /*
        * taking the app's shared RequestQueue
        * */
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        // The queue is shared app-wide through ConnectivityClass, so this request is queued
        // alongside every other sync request.
        requestQueue.add(courseReq);

    }

    /**
     * Sends the user id and day-stamped timestamp for the instance, and wipes local data through
     * db.refresh when the server answers with refresh equal to 1.
     */
    private void checkForDataRefresh(final String instanceId,String baseUrl) {
        Log.i(TAG, "API_Inside_Service startJob Refresh" + Thread.currentThread().getName()+ "  "+instanceId+ "  "+baseUrl);

        /*
        * taking previous updated data for the comparison
        * */

        HashMap<String,String> userDetails = db.getUserDetails(Integer.parseInt(instanceId));
        final String userId = userDetails.get("userId");
        final String timestamp =  getEncryptedValue(userDetails.get("timestamp"));

        Log.i(TAG, "API_timeStamp");
        String url = baseUrl+"?option=com_api&controller=api&task=checkForRefresh";
        StringRequest courseReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A longer body must be a JSON object with an int refresh and a string instanceId;
                // otherwise the JSONException is only logged and nothing changes.
                if(response.length()>4)
                {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        int refresh = jsonObject.getInt("refresh");
                        String instance = jsonObject.getString("instanceId");
                        Log.i(TAG, "API_APPRefresh:"+String.valueOf(refresh)+","+response);

                        // Any refresh value other than 1 leaves the database untouched.
                        if(refresh==1){
                            db.refresh();
                        }

                    } catch (JSONException e) {
                        Log.i(TAG, "API_Refresh: "+e.toString() );
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "API_Refresh: "+error.toString() );
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("userId",userId );
                params.put("timeStamp",timestamp);
                params.put("instanceId",instanceId);
                return params;
            }
        };
        courseReq.setRetryPolicy(new RetryPolicy() {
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

// Adding request to request queue

        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        requestQueue.add(courseReq);
    }
    /*
    * method for the check the period Ids and assigning it to notifications
    * */
    private void checkPeriodId(String response) {
        // Expects a JSON array of objects with periodId and an int instanceId. An element that
        // fails to parse is logged and skipped while the rest still produce notifications. A body
        // that is not an array is only printed as a stack trace.
        try {
            Log.i(TAG, "API_checkPeriodId" + response+"LENGTH"+String.valueOf(response.length()));
            JSONArray jsonarray = new JSONArray(response);
            for (int i = 0; i < jsonarray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    String periodId = jsonObject.getString("periodId");
                    int instanceId = jsonObject.getInt("instanceId");
                    setDataForSimpleNotification(periodId,String.valueOf(instanceId));

                    } catch (JSONException e) {
                    Log.i(TAG, "API_CheckPeriodID: "+ e.toString());
                    e.printStackTrace();
                }




            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    * getting new course association when new courses added
    * */
    private void getCourseAssociation(final String instanceId, String baseUrl) {
        // Fetches details for the course ids currently in db for this instance and stores them
        // through setCourseAssociation; setCourseData calls it only after its insert succeeds.
        Log.i(TAG, "API_Inside_Service startJob course Assoc" + Thread.currentThread().getName());

        HashMap<String,String> userDetails = db.getUserDetails(Integer.parseInt(instanceId));
        final String userId = userDetails.get("userId");
        final String timestamp =  getEncryptedValue(userDetails.get("timestamp"));
        final String courseid = removeLastChar(db.getCourseID(instanceId));
        String url = baseUrl+"?option=com_api&controller=api&task=getCourseDetails";
        StringRequest courseReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // There is no length check here, unlike the other handlers; a body that is not an
                // array is caught inside setCourseAssociation and stores nothing.
                setCourseAssociation(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "API_getCourseAssociation: "+error.toString() );
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("userId",userId );
                params.put("cId",courseid);
                params.put("timeStamp",timestamp);
                params.put("instanceId",instanceId);
                return params;
            }
        };
        courseReq.setRetryPolicy(new RetryPolicy() {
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

// Adding request to request queue
        /*
        * taking the app's shared RequestQueue
        * */
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        requestQueue.add(courseReq);
    }

    /**
     * First step of the course chain: it posts the known course ids, and a response longer than
     * four characters goes to setCourseData, which inserts the courses and then requests their
     * associations.
     */
    private void getCourses(final String instanceId,String baseUrl) {
        Log.i(TAG, "API_Inside_Service startJob course" + Thread.currentThread().getName()+ "  "+instanceId+ "  "+baseUrl);

        /*
        * taking previous updated data for the comparison
        * */
        HashMap<String,String> userDetails = db.getUserDetails(Integer.parseInt(instanceId));
        final String userId = userDetails.get("userId");
        final String timestamp =  getEncryptedValue(userDetails.get("timestamp"));
        final String courseid = removeLastChar(db.getCourseID(instanceId));

        Log.i(TAG, "timeStamp");
        String url = baseUrl+"?option=com_api&controller=api&task=facultyGetCourses";
        StringRequest courseReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(response.length()>4)   {
                    setCourseData(response,instanceId,baseUrl);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "API_getcourse: "+error.toString() );
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("userId",userId );
                params.put("courseId",courseid);
                params.put("timeStamp",timestamp);
                params.put("instanceId",instanceId);
                return params;
            }
        };
        courseReq.setRetryPolicy(new RetryPolicy() {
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

// Adding request to request queue
        /*
        * taking the app's shared RequestQueue
        * */
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        requestQueue.add(courseReq);




    }

    /**
     * First step of the timetable chain: setPeriods inserts the returned periods and, 500 ms
     * later, fetches students, which in turn fetch student-course associations.
     */
    private void getPeriods(final String instanceId, final String baseUrl) {
        Log.i(TAG, "API_Inside_Service startJob period"+Thread.currentThread().getName());

        /*
        * taking previous updated data for the comparison
        * */

        HashMap<String,String> userDetails = db.getUserDetails(Integer.parseInt(instanceId));
        final String userId = userDetails.get("userId");
        final String timestamp =  getEncryptedValue(userDetails.get("timestamp"));
        final String pids = removeLastChar(db.getPeriodID(instanceId));

        String url = baseUrl+"?option=com_api&controller=api&task=facultyTimeTable";
        StringRequest courseReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(response.length()>4){
                    setPeriods(response,instanceId,baseUrl);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "API_getPeriod: "+error.toString() );
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("userId",userId );
                params.put("pid",pids);
                params.put("timeStamp",timestamp);
                params.put("instanceId",instanceId);
                return params;
            }
        };
        courseReq.setRetryPolicy(new RetryPolicy() {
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

// Adding request to request queue
        /*
        * taking the app's shared RequestQueue
        * */
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        // Turns off caching for this response and clears the shared queue's whole cache, which
        // also drops entries cached for other requests.
        courseReq.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(courseReq);

    }

    /**
     * Sends the semester, section, course and student ids now in db; any body longer than two
     * characters goes to setStudents, so "[]" is skipped.
     */
    private void getStudents(final String instanceId, String baseUrl) {
        Log.i(TAG, "API_Inside_Service startJob stud"+Thread.currentThread().getName());

        /*
        * taking previous updated data for the comparison
        * */

        HashMap<String,String> userDetails = db.getUserDetails(Integer.parseInt(instanceId));
        final String userId = userDetails.get("userId");
        final String timestamp =  getEncryptedValue(userDetails.get("timestamp"));

        final String courseid = removeLastChar(db.getCourseID(instanceId));
        final String semid = removeLastChar(db.getSemID(instanceId));
        final String secid = removeLastChar(db.getSecID(instanceId));
        final String studid = removeLastChar(db.getStudID(instanceId));

        String url = baseUrl+"?option=com_api&controller=api&task=getStudents";
        StringRequest courseReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "API_AfterAttendanceLog:setStudents," + response + "lenght" + String.valueOf(response.length()));
                // Only this line depends on the condition, because the if statement has no braces.
                if(response.length()>2)
                setStudents(response, instanceId, baseUrl);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "API_getStudents: "+error.toString() );
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("semIds",semid );
                params.put("secIds",secid );
                params.put("courseIds",courseid );
                params.put("studIds",studid );
                params.put("userId",userId);
                params.put("timeStamp",timestamp);
                params.put("instanceId",instanceId);
                return params;
            }
        };
        courseReq.setRetryPolicy(new RetryPolicy() {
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

// Adding request to request queue
        /*
        * taking the app's shared RequestQueue
        * */
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        courseReq.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(courseReq);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only a change to connected triggers work; startService on a running service just
        // delivers another onStartCommand, which calls startJob.
        if(isConnected){

            startService(new Intent(getApplicationContext(),ServiceClass.class));
        }
    }

    /**
     * Scans the running services for this class's name. When it is found, the method returns true
     * and sets serviceRunning to false; otherwise it returns false and sets serviceRunning to
     * true.
     */
    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceClass.class.getName().equals(service.service.getClassName())) {
                serviceRunning=false;
                Log.i(TAG, "API_isMyServiceRunning: True");
                return true;
            }
        }
        Log.i(TAG, "API_isMyServiceRunning: False" );
        serviceRunning=true;
        return false;
    }

    /**
     * Strips the trailing separator from a comma-terminated id list, so "3,8," gives "3,8"; an
     * empty string returns "" instead of calling substring(0, -1).
     */
    private static String removeLastChar(String s) {
        if (s.length() > 0) {
            return s.substring(0, s.length() - 1);
        }
        return "";
    }

    /**
     * Parses each course (cId, maxCie, maxSee, cCode, cName, instanceId), replaces courseList, and
     * requests course associations for the same instance only when db.insertCourses reports
     * success.
     */
    private void setCourseData(String response, String instanceId, String baseUrl) {
        Log.i(TAG, "API_AfterAttendanceLog:setCourseData," + response + "lenght" + String.valueOf(response.length()));
        courseList = new ArrayList<>();

        try {
            final JSONArray jsonarray = new JSONArray(response);

            for(int i=0;i<jsonarray.length();i++){

                final CourseAdapter cs = new CourseAdapter();

                try {
                    final JSONObject jsonObject = jsonarray.getJSONObject(i);

                    final int cId = jsonObject.getInt("cId");
                    final  float maxCie = (float) jsonObject.getDouble("maxCie");
                    final  float maxSee = (float) jsonObject.getDouble("maxSee");
                    final String cCode = jsonObject.getString("cCode");
                    final String cName = jsonObject.getString("cName");
                    final int instanceid = jsonObject.getInt("instanceId");


                    // Appends the id before the setters run, so an id is recorded even if later
                    // setters change nothing; for cId 12 the string gains "12,".
                    courseIds = courseIds+String.valueOf(cId)+",";

                    cs.setInstanceId(instanceid);
                    cs.setCourse_Id(cId);
                    cs.setCourse_Code(cCode);
                    cs.setCourse_Name(cName);
                    cs.setMax_Cie(maxCie);
                    cs.setSee_max_marks(maxSee);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This add sits outside the inner try, so an element that throws part-way is still
                // added, holding only the fields set before the exception.
                courseList.add(cs);

            }

        } catch (JSONException e) {
            Log.i(TAG, "API_setCourseData: "+e.toString());
            e.printStackTrace();
        }

        // An empty or unparsable response leaves the list empty, so no insert and no association
        // request happen.
        if(courseList.size()>0)
            if(db.insertCourses(courseList)){
                getCourseAssociation(instanceId, baseUrl);
            }

    }

    /**
     * Maps each timetable entry onto a CoursePeriodAdaper, storing subId as the course id and
     * copying isTaken and synced from the server; a successful insertPeriods schedules
     * getStudents.
     */
    private void setPeriods(String response, final String instanceId, final String baseUrl) {
        Log.i(TAG, "API_AfterAttendanceLog:setPeriods," + response + "lenght" + String.valueOf(response.length()));
       periodList = new ArrayList<>();
        try {
            final JSONArray jsonarray = new JSONArray(response);

            for(int i=0;i<jsonarray.length();i++){
                final CoursePeriodAdaper ps = new CoursePeriodAdaper();
                try {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    final int cId = jsonObject.getInt("subId");
                    final int deptid = jsonObject.getInt("deptId");

                    final int semId = jsonObject.getInt("semId");
                    final int secId = jsonObject.getInt("secId");
                    final int labid = jsonObject.getInt("labBatchId");
                    final int ptype = jsonObject.getInt("periodTypeId");
                    final int ttid = jsonObject.getInt("timetableId");
                    final int timestruct = jsonObject.getInt("timeStructId");
                    final int pid = jsonObject.getInt("periodId");

                    final String start = jsonObject.getString("startTime");
                    final String end = jsonObject.getString("endTime");

                    int isTaken = jsonObject.getInt("isTaken");
                    int sync = jsonObject.getInt("synced");
                    final int instanceid = jsonObject.getInt("instanceId");
                    final String room = jsonObject.getString("room");

                    ps.setRoom(room);
                    ps.setInstanceId(instanceid);
                    ps.setCourse_Id(cId);
                    ps.setDeptId(deptid);
                    ps.setSem_Id(semId);
                    ps.setSec_Id(secId);
                    ps.setBatch_Id(labid);
                    ps.setPeriod_type_Id(ptype);
                    ps.setTimetable_id(ttid);
                    ps.setSynced(sync);
                    ps.setTimestruct_id(timestruct);
                    ps.setPeriod_id(pid);
                    ps.setStartTime(start);
                    ps.setEndTime(end);
                    ps.setIsTaken(isTaken);

                } catch (JSONException e) {
                    Log.i(TAG, "API_setPeriod: " + e.toString());
                    e.printStackTrace();
                }
                periodList.add(ps);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(periodList.size()>0)
            if(db.insertPeriods(periodList)){
                try {
                    // The new Handler binds to the looper of the thread running this callback,
                    // which is the main thread for Volley responses, so getStudents runs there 500
                    // ms after the insert.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getStudents(instanceId, baseUrl);

                        }
                    }, 500);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

    }

    /**
     * Resets studentIds, then for each student prefetches the avatar and appends the id; after a
     * successful insertStudent it requests associations for exactly those ids.
     */
    private void setStudents(String response, final String instanceId, final String baseUrl) {

        Log.i(TAG, "API_AfterAttendanceLog:setStudents," + response + "lenght" + String.valueOf(response.length()));
        studentList = new ArrayList<>();
        studentIds = "";
        try {
            final JSONArray jsonarray = new JSONArray(response);

            for(int i=0;i<jsonarray.length();i++){
                final StudentAdapter ss= new StudentAdapter();
                try {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    final int sId = jsonObject.getInt("studId");
                    final String cusn = jsonObject.getString("currentUsn");
                    final String name = jsonObject.getString("firstname");
                    final String rollNo = jsonObject.getString("rollNo");
                    final String avatar = jsonObject.getString("avatar");
                    final int instanceid = jsonObject.getInt("instanceId");
                    // The avatar URL is baseUrl + "/images/comprofiler/" + avatar; fetch only
                    // loads the image into Picasso's cache and displays nothing.
                    Picasso.with(getApplicationContext()).load(baseUrl  +"/images/comprofiler/" + avatar).fetch();
                    // Two students with ids 21 and 22 leave studentIds as "21,22,", which
                    // getStudentCourseAssociation trims to "21,22".
                    studentIds = studentIds+String.valueOf(sId)+",";

                    ss.setInstanceId(instanceid);
                    ss.setStudId(sId);
                    ss.setName(name);
                    ss.setUsn(cusn);
                    ss.setRollNo(rollNo);
                    ss.setAvatar(avatar);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                studentList.add(ss);

            }

        }catch (JSONException e) {
            Log.i(TAG, "API_setStudents: "+ e.toString());
            e.printStackTrace();
        }
        if(studentList.size()>0){
            try {
                // Exceptions from the insert, and from starting the association request, are
                // caught and printed, so neither failure can crash the service.
                if(db.insertStudent(studentList)){
                    try {
                        getStudentCourseAssociation(instanceId, baseUrl);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }

    }

    /**
     * Parses studId, courseid, semesterId, sectionId, labBatchId and instanceId for each entry and
     * inserts them all in one db call; nothing is chained after it.
     */
    private void setStudentCourseAssociation(final String response) {
        Log.i(TAG, "API_AfterAttendanceLog:setStudentCourseAssociation," + response + "lenght" + String.valueOf(response.length()));
       studentCourseAssocList = new ArrayList<>();
       try {
           final JSONArray jsonarray = new JSONArray(response);
           Log.i(TAG, "Stud course assoc" + response);
           for (int i = 0; i < jsonarray.length(); i++) {
               final StudentCourseAssocAdapter sa = new StudentCourseAssocAdapter();
               try {
                   final JSONObject jsonObject = jsonarray.getJSONObject(i);
                   final int studId = jsonObject.getInt("studId");
                   final int cId = jsonObject.getInt("courseid");
                   final int semId = jsonObject.getInt("semesterId");
                   final int secId = jsonObject.getInt("sectionId");
                   final int labId = jsonObject.getInt("labBatchId");
                   final int instanceId = jsonObject.getInt("instanceId");

                   sa.setInstanceId(instanceId);
                   sa.setStudId(studId);
                   sa.setCourseId(cId);
                   sa.setSemId(semId);
                   sa.setSecId(secId);
                   sa.setBatchId(labId);

               } catch (JSONException e) {
                   e.printStackTrace();
               }

               studentCourseAssocList.add(sa);
           }

       }catch (JSONException e){
           Log.i(TAG, "API_setCourseAssociation: "+ e.toString());
           e.printStackTrace();
       }
        if(studentCourseAssocList.size()>0){

            try {
                db.insertStudentCourseAssociation(studentCourseAssocList);

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

    }

    /**
     * Sends an explicit broadcast to Notification_receiver with the extras "periodid" and
     * "InstanceId". It then marks the period as synced on the desktop, records an alert and
     * deletes the local taken attendance. It is reached both from desktop-taken checks and from
     * uploads answered with status 2.
     */
    private void setDataForSimpleNotification(String periodId,String instanceId) {
        Log.i(TAG, "API_setDataForSimpleNotification:"+periodId);

        Intent intent = new Intent(getApplicationContext(), Notification_receiver.class);
        intent.putExtra("periodid", periodId);
        intent.putExtra("InstanceId", instanceId);
        /*
        * setting the data in the notifications
        * */
        getApplicationContext().sendBroadcast(intent);

        db.setAttendanceSyncedinDesktop(periodId, instanceId);
        db.insertAlert(periodId, instanceId);
        db.deleteAttendanceTaken(periodId, instanceId);

    }

    /**
     * Reads course, semester, section and batch ids from db, but reads the student ids from the
     * studentIds field filled by setStudents, and posts them all to getStudentCourseAssociation.
     */
    public void getStudentCourseAssociation(final String instanceId,final String baseUrl) {
        Log.i(TAG, "API_Inside_Service startJob stud assoc" + Thread.currentThread().getName());

        HashMap<String,String> userDetails = db.getUserDetails(Integer.parseInt(instanceId));
        final String userId = userDetails.get("userId");
        final String timestamp =  getEncryptedValue(userDetails.get("timestamp"));

        // Captured now, so clearing studentIds in the response handler does not change what this
        // request sends.
        final String studId = removeLastChar(studentIds);
        final String courseid = removeLastChar(db.getCourseID(instanceId));
        final String semid = removeLastChar(db.getSemID(instanceId));
        final String secid = removeLastChar(db.getSecID(instanceId));
        final String labid = removeLastChar(db.getBatchID(instanceId));

        Log.i(TAG, "API_AfterAttendanceLog:setStudentCourseAssociation," + studentIds + "--lenght" + String.valueOf(studId.length()));
        String url = baseUrl+"?option=com_api&controller=api&task=getStudentCourseAssociation";
        StringRequest courseReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "API_AfterAttendanceLog:setStudentCourseAssociation," + response + "lenght" + String.valueOf(response.length()));
                // Clears the shared list when any response arrives, before the length check, so
                // the next setStudents starts from empty whatever happens here.
                studentIds = "";
                if(response.length()>2)
                setStudentCourseAssociation(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "API_getCourseAssociation: "+error.toString() );
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("semIds",semid);
                params.put("secIds",secid);
                params.put("courseIds",courseid);
                params.put("studIds",studId);
                params.put("userId",userId);
                params.put("timeStamp",timestamp);
                params.put("batchIds",labid);
                params.put("instanceId",instanceId);
                return params;
            }
        };
        courseReq.setRetryPolicy(new RetryPolicy() {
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
// Adding request to request queue
        /*
        * taking the app's shared RequestQueue
        * */
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        courseReq.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(courseReq);
    }

    /**
     * Parses each association, including semester, section, batch, period type, teacher,
     * department and subject classification ids, then inserts the whole list in one db call when
     * it is non-empty.
     */
    private void setCourseAssociation(String response) {
        Log.i(TAG, "API_AfterAttendanceLog:setCourseAssociation," + response + "lenght" + String.valueOf(response.length()));
        courseAssocList = new ArrayList<>();

        try {
            final JSONArray jsonarray = new JSONArray(response);
            for(int i=0;i<jsonarray.length();i++){
                final CourseAssocAdapter ca= new CourseAssocAdapter();
                try {
                    final JSONObject jsonObject = jsonarray.getJSONObject(i);

                    final int cId = jsonObject.getInt("cId");
                    final int semid = jsonObject.getInt("semId");
                    final String semCode= jsonObject.getString("semCode");
                    final int secId= jsonObject.getInt("secId");
                    final String secCode= jsonObject.getString("secCode");
                    final int bId= jsonObject.getInt("labid");
                    final String bNameString =jsonObject.getString("lbtch");
                    final int perTypeId= jsonObject.getInt("periodTypeId");
                    final int instanceId= jsonObject.getInt("instanceId");
                    final int teachId = jsonObject.getInt("teachhId");
                    final String typeName = jsonObject.getString("typeName");
                    final String deptCode = jsonObject.getString("deptCode");
                    final String deptDesc = jsonObject.getString("deptDesc");
                    final int subTypeId = jsonObject.getInt("subjectTypeId");
                    final int subAreaId = jsonObject.getInt("subjectAreaId");
                    final int subCatId = jsonObject.getInt("subjectCategoryId");


                    ca.setSubjectTypeId(subTypeId);
                    ca.setSubjectAreaId(subAreaId);
                    ca.setSubjectCategoryId(subCatId);
                    ca.setTypeName(typeName);
                    ca.setDeptCode(deptCode);
                    ca.setDeptDesc(deptDesc);
                    ca.setTeacher_Id(teachId);
                    ca.setInstanceId(instanceId);
                    ca.setCourse_Id(cId);
                    ca.setSem_Id(semid);
                    ca.setSem_Code(semCode);
                    ca.setSec_Id(secId);
                    ca.setSecCode(secCode);
                    ca.setBatch_Id(bId);
                    // A labid of 0 stores an empty batch name instead of the lbtch text.
                    if(bId==0)
                        ca.setBatch_Name("");
                    else
                        ca.setBatch_Name(bNameString);
                    ca.setPeriod_type_Id(perTypeId);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                courseAssocList.add(ca);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "API_setCourseAssociation: "+e.toString() );
        }

        if(courseAssocList.size()>0)
            db.insertCourseAssoc(courseAssocList);

    }

    /**
     * Appends today's date from getTimeStamp to the value and Base64-encodes its UTF-8 bytes; with
     * the DEFAULT flag the output ends in a newline. For the value "7", the encoded input is "7"
     * followed by the yyyy-MM-dd date. If encoding fails, "" is returned.
     */
    public String getEncryptedValue(String value){
        String password = value + getTimeStamp();
        String encoded ="";
        byte[] data = new byte[0];
        try {
            data = password.getBytes("UTF-8");
            encoded = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {

            Log.i(TAG, "API_EncryptedValue: "+e.toString());
            e.printStackTrace();
        }

        return encoded;

    }

    /**
     * Formats the current date in the device's default time zone, so the value sent in every
     * request changes at local midnight.
     */
    public  String getTimeStamp(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return format.format(date);
    }

    /**
     * Posts one period's attendance: userId, period id, totalStud, numbered student id and status
     * pairs, reasons keyed by student id, topic, subtopic, instanceId and the period date from db.
     * The response goes to setAttendanceSynced with the same pid.
     */
    private void syncAttendanceToServer(String pid, ArrayList<String> allStudID, ArrayList<String> allStat, String topic, String subTopic, String instanceId, String baseUrl) {

        HashMap<String,String>  userDetails = db.getUserDetails(Integer.parseInt(instanceId));
        HashMap<String,String> studentReason = db.getPeriodReason(Integer.parseInt(instanceId),Integer.parseInt(pid));
        final String date = db.getDate(pid);
        final String userId = userDetails.get("userId");
        final String timestamp =  getEncryptedValue(userDetails.get("timestamp"));
        final String count = String.valueOf(allStudID.size());
        Log.i(TAG, "API_SyncAttendancetoServer_dateUpdate:" + pid + ":" + date);
        /*
        * syncing the student ids and statuses with the server
        * */

        String url = baseUrl+"?option=com_api&controller=api&task=takeAttendance";
        StringRequest attendReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               Log.i(TAG, "API_SyncAttendancetoServer_response:" + pid + ":" + response);
                setAttendanceSynced(pid, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "API_syncAttendanceToServer: "+error.toString() );
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("userId",userId );
                params.put("peroidId",pid);
                params.put("totalStud", count);

                // For ids ["11","12"] and statuses [x, y], the body gets studid0=11, studstat_0=x,
                // studreason_11, studid1=12, studstat_1=y and studreason_12, with totalStud 2;
                // allStudID and allStat must have the same length and order.
                for (int i = 0; i < allStudID.size(); i++) {
                    params.put("studid"+String.valueOf(i),allStudID.get(i));
                    params.put("studstat_"+String.valueOf(i),allStat.get(i));
                    params.put("studreason_"+allStudID.get(i),studentReason.get(allStudID.get(i)));
                }
                params.put("timeStamp",timestamp);
                params.put("Topic", topic);
                params.put("subTopic", subTopic);
                params.put("instanceId",instanceId);
                params.put("date",date);
                return params;

            }
        };
        attendReq.setRetryPolicy(new RetryPolicy() {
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
        /*
        * taking the app's shared RequestQueue
        * */
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        requestQueue.add(attendReq);
    }

/**
 * Expects a JSON object with status, msg and instanceId. Status 1 marks the period as synced and
 * deletes its stored student attendance. Status 2 runs the notification path and shows a toast
 * saying it came from the desktop. Any other status changes nothing locally.
 */
private void setAttendanceSynced(final String pid, String response){
        /*
        * getting the response and saving in the database
        * */
    Log.i(TAG, "API_AfterAttendanceLog:setAttendanceSynced" + pid + "," + response + "lenght" + String.valueOf(response.length()));
    try {
        final JSONObject jsonObject = new JSONObject(response);

        int status = jsonObject.getInt("status");
        String msg = jsonObject.getString("msg");
        int instanceId = jsonObject.getInt("instanceId");
        Log.i(TAG, "API_AfterAttendanceLogStatus:" + String.valueOf(status));
        if (status==1) {

            db.setAttendanceSynced(pid, String.valueOf(instanceId));
            db.deleteStudentAttendance(pid, instanceId);

        }else if(status==2){

            setDataForSimpleNotification(pid,String.valueOf(instanceId));
            // Volley delivers responses on the main thread, which has the looper Toast needs, so
            // showing it from this callback works.
            Toast.makeText(getApplicationContext(),"The Attendance already submitted from desktop",Toast.LENGTH_SHORT).show();
        }
    }catch (JSONException e) {
        Log.i(TAG, "API_setAttendanceSynced: " + e.toString());
        e.printStackTrace();
    }


}

    /**
     * For each period that db reports as taken but not synced, splits the stored attendance map
     * into parallel id and status lists and sends one request per period; all requests are
     * enqueued before any reply arrives.
     */
    private void setAttendanceToServer(String instanceId,String baseUrl) {
        Log.i(TAG, "API_Inside_Service startJob SetAttendServer" + Thread.currentThread().getName());

        String[] pids = db.getTakenNotSyncedPeriods(instanceId);
        for(int i=0;i<pids.length;i++){
            ArrayList<String> studentids = new ArrayList<String>();
            ArrayList<String> status = new ArrayList<String>();
            String pid = pids[i];
            /*
            * taking attendance and topic of the attendance taken
            * */
            HashMap<String,String> attendance = db.getAttendance(pid,instanceId);
            HashMap<String,String> topic = db.getAttendanceTOPIC(pid,instanceId);
            /*
            * putting the student ids and statuses in side a different arraylist
            * */
            for (Map.Entry<String,String> newVal : attendance.entrySet()) {
                studentids.add(newVal.getKey());
                status.add(newVal.getValue());
            }
            /*
            * calling the method to sycn the attendence to the server
            * */
            Log.i(TAG, "API_BAttendanceLog:" + pid + ":" + pids.length);
            syncAttendanceToServer(pid,studentids,status,topic.get("Topic"),topic.get("subTopic"),instanceId,baseUrl);
        }
    }

    /**
     * Uploads each offline-added period for the instance as its own addPeriod request, sending the
     * local period id as MobileId; the requests run independently, so one failing does not stop
     * the others.
     */
    private void syncPeriods(String instanceId, String baseUrl) {

        List<AddPeriodAdapter> addedPeriods = db.getAddedPeriod(instanceId);

        for(int i=0;i<addedPeriods.size();i++){

            final AddPeriodAdapter period = addedPeriods.get(i);

            HashMap<String,String> userDetails = db.getUserDetails(Integer.parseInt(instanceId));
            final String userId = userDetails.get("userId");
            final String timestamp =  getEncryptedValue(userDetails.get("timestamp"));

            Log.i(TAG, "API_periodtimeStamp"+"count"+i);
            String url = baseUrl+"?option=com_api&controller=api&task=addPeriod";
            StringRequest courseReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                if(response.length()>4)
                {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    Log.i(TAG, "API_APPAddPeriod:"+String.valueOf(status)+","+response);

                    // On status 1, the server's periodId and timeTableId replace the mobile id in
                    // the added-period, offline-period and taken-attendance records; status 0
                    // shows a toast and keeps the local period for a later pass.
                    if(status==1) {

                    int periodId = jsonObject.getInt("periodId");
                    int mobileId = jsonObject.getInt("MobileId");
                    int timeTableId = jsonObject.getInt("timeTableId");

                    // All three updates are keyed on the MobileId in the response, so the server
                    // must echo back the MobileId it was sent for the right rows to change.
                    db.UpdateMobileAddedPeriod(Integer.parseInt(instanceId), periodId, mobileId, timeTableId);
                    db.DeleteOfflinePeriod(Integer.parseInt(instanceId), mobileId);
                    db.UpdateTakenAttendancePeriodId(Integer.parseInt(instanceId), periodId, mobileId, timeTableId);
                    }else if(status==0){
                        Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_LONG).show();
                    }

                     } catch (JSONException e) {
                     Log.i(TAG, "API_syncPeriod: "+e.toString() );
                     e.printStackTrace();
                            }
                            }
                            }
                            }, new Response.ErrorListener() {
                             @Override
                    public void onErrorResponse(VolleyError error) {

                  Log.i(TAG, "API_sync: "+error.toString() );
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("userId",userId );
                params.put("subId", String.valueOf(period.getCourseId()));
                params.put("semId", String.valueOf(period.getSemId()));
                params.put("secId", String.valueOf(period.getSecId()));
                params.put("labId", String.valueOf(period.getBatchId()));
                params.put("tstruct", String.valueOf(period.gettStruct()));
                params.put("periodTypeId", String.valueOf(period.getPeriodTypeId()));
                params.put("perDate", period.getPDate());
                params.put("startTime", period.getPStartTime());
                params.put("endTime", period.getPEndTime());
                params.put("comments", period.getPComment());
                params.put("teachId", String.valueOf(period.getTeacherId()));
                params.put("timeStamp", timestamp);
                params.put("MobileId", String.valueOf(period.getPPeriodId()));



                return params;
            }
        };
        courseReq.setRetryPolicy(new RetryPolicy() {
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

// Adding request to request queue
        /*
        * taking the app's shared RequestQueue
        * */
        RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        requestQueue.add(courseReq);

        }
    }
}
