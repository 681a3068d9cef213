/*
 * Builds and drives the faculty home screen: on creation it optionally checks the app version over
 * the network, then reads the current instance, user details, the ongoing class and today's and
 * tomorrow's classes from the local SQLite handler and binds them to the layout. The SQLite
 * handler and the current instance id are loaded before any view is filled, and every later query
 * is scoped to that instance id. The drawer, the overflow menu and the alert bell launch other
 * screens with request code 2. Every return is caught in onActivityResult, which relaunches this
 * activity on a cleared task so all data is read again. The version response decides whether a
 * forced-update, optional-update or offline dialog appears, and some of those dialogs end the
 * process.
 */
package in.dorrilio.dorrilio.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.adapters.CoursePeriodAdaper;
import in.dorrilio.dorrilio.adapters.HomePageListAdapter;
import in.dorrilio.dorrilio.adapters.HomePageRecyclerView;
import in.dorrilio.dorrilio.adapters.StudentAdapter;
import in.dorrilio.dorrilio.helper.Account;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import in.dorrilio.dorrilio.helper.ServiceClass;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Section and batch flags for the current instance, refilled by setContent; a value of "0" for
     * "sec" or "batch" hides that part of the ongoing class card.
     */
    public static HashMap<String, String> sectionBatch = new HashMap<>();
    /**
     * Bell icon and counter views from the alert action view; they stay null until
     * onCreateOptionsMenu has inflated the menu.
     */
    public static ImageView alert_image;
    public static TextView alert_count;
    /**
     * Row for the class running now, keyed by "pid", "time", "endTime", "room", "course", "sec",
     * "batch" and "sem"; it is empty when no class is ongoing.
     */
    HashMap<String, String> ongoingClass = new HashMap<>();
    TextView ongoingClassYearView, ongoingClassCourseView, ongoingClassSecView, ongoingClassBatchView, ongoingClassTimeView, ongoingClassRoomView;

    /**
     * Current instance id, read once in localization; all database queries and child-activity
     * extras use it.
     */
    int instanceId;
    private SQLiteHandler db;
    /**
     * Fills the today list from getTodaysClasses, passing the ongoing class pid, which is null
     * when nothing is ongoing; an empty result shows the "no class later today" text instead of
     * setting an adapter.
     */
    private void TodaysClass(String pid)
    {
        RecyclerView recyclerViewTodays = (RecyclerView) findViewById(R.id.todaysRecyclerview);
        // Nested scrolling is turned off so the list scrolls with the enclosing page rather than
        // by itself.
        recyclerViewTodays.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewTodays.setLayoutManager(layoutManager);
        //get todays classes
        List<HomePageListAdapter> todayClassList;
        todayClassList = db.getTodaysClasses(pid,instanceId);
        if(todayClassList.size() == 0)
        {
            TextView textView = (TextView) findViewById(R.id.No_class_later_today);
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            HomePageRecyclerView adapter = new HomePageRecyclerView(todayClassList, MainActivity.this, "Today");
            recyclerViewTodays.setAdapter(adapter);
        }
    }

    /**
     * Same pattern as TodaysClass but for tomorrow's classes, with no pid filter; an empty result
     * reveals the "no class tomorrow onwards" text.
     */
    private void TomorrowClass()
    {
        RecyclerView recyclerViewTomorrows = (RecyclerView) findViewById(R.id.tomorrowsRecyclerview);
        recyclerViewTomorrows.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewTomorrows.setLayoutManager(layoutManager);
        //get tomorows classes
        List<HomePageListAdapter> tomorrowClassList;
        tomorrowClassList = db.getTomorrowsClasses(instanceId);
        if(tomorrowClassList.size() == 0)
        {
            TextView textView = (TextView) findViewById(R.id.No_class_tomorrow_onwards);
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            HomePageRecyclerView adapter = new HomePageRecyclerView(tomorrowClassList, MainActivity.this, "Tomorrow");
            recyclerViewTomorrows.setAdapter(adapter);
        }
    }


    /**
     * Filled by checkData from the version response; updateLink is read later by the update
     * dialogs' YES buttons.
     */
    int minVersion,offLineCode, maxVersion;
    String offLineMessage,updateLink;
    /**
     * Students for the ongoing period, loaded on a card tap and checked to be non-empty before the
     * attendance screen opens.
     */
    List<StudentAdapter> studentList;


    /**
     * State for the change-instance dialog: instanceCount must be set before createRadioButton
     * sizes its array, and instanceRadioGroup must exist before the dialog's Ok handler reads the
     * checked id.
     */
    LinearLayout instanceLayout;
    RadioGroup instanceRadioGroup;
    int instanceCount;

    TextView headerNameView,headerMobileView;
    ImageView headerImageView;

    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceClass.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    private void callService() {
        boolean running = isMyServiceRunning(this);
        if (!running)
        {
            startService(new Intent(getApplicationContext(),ServiceClass.class));
        }
    }


    /**
     * Crashlytics is set up before localization so that failures during screen setup are reported.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Fabric.with(this, new Crashlytics());
        localization();
    }

    /**
     * Sets up the whole screen in a fixed order: start the version check, open the database, read
     * the instance id, then build the toolbar, drawer, header, connectivity notice and content.
     * The version check is asynchronous, so its dialogs appear only after this method has
     * finished.
     */
    private void localization() {


        if (ConnectivityReceiver.isConnected()) {

            // Runs only when online; offline, no update or offline dialog can appear during this
            // launch.
            checkVersion();
        }

        //  Define Local Database handler
        db = SQLiteHandler.getInstance(this);
        // Must run before anything else reads instanceId, since setContent and the menu code
        // depend on it.
        instanceId = db.getCurrentInstanceId();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState sets the hamburger icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        Menu menu = navigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.nav_periods);

        // Marks the attendance-alerts item with an asterisk when periods for this instance are
        // still unsynced.
        if(db.notSyncedPeriods(instanceId).size()>0)
        {
            menuItem.setTitle("Attendance alerts *");
        }

        View header= navigationView.getHeaderView(0);
        headerNameView = (TextView) header.findViewById(R.id.header_text1);
        headerMobileView = (TextView) header.findViewById(R.id.header_text2);
        headerImageView = (ImageView) header.findViewById(R.id.header_imageView);
        int instanceId = db.getCurrentInstanceId();
        Map<String, String> details = db.getUserDetails(instanceId);
        headerNameView.setText(details.get("name"));
        headerMobileView.setText(details.get("mobile"));

        // The header photo URL is the configured base URL, then a fixed image path, then the
        // stored photo file name; the placeholder image is shown while Picasso loads it.
        String configURL= db.getConfigDetails().get("baseurl") + "/images/comprofiler/" + details.get("photo");
        Picasso.with(this).load(configURL).placeholder(R.drawable.demoimage).into(headerImageView);


        LinearLayout layout = (LinearLayout) findViewById(R.id.mainActivityLayout);

        if(!ConnectivityReceiver.isConnected())
        {
            Snackbar snackbar = Snackbar.make(layout, " No network connection ", Snackbar.LENGTH_LONG);
            // The explicit 10000 ms duration replaces LENGTH_LONG, keeping the offline notice up
            // for ten seconds.
            snackbar.setDuration(10000);
            snackbar.show();
        }
        TextView instance = (TextView) findViewById(R.id.instanceName);
        instance.setText(db.currentInstanceCode(instanceId));
        setContent();
    }
    /**
     * Loads the section/batch flags and the ongoing class, fills the ongoing-class card or hides
     * it, and then always fills the today and tomorrow lists.
     */
    private void setContent() {
        sectionBatch = db.getSectionBatch(instanceId);
        ongoingClass = db.getOngoingClass(instanceId);
        ongoingClassCourseView=(TextView) findViewById(R.id.ongoingClassCourse);
        ongoingClassSecView=(TextView) findViewById(R.id.ongoingClassSec);
        ongoingClassBatchView=(TextView) findViewById(R.id.ongoingClassBatch);
        ongoingClassTimeView=(TextView) findViewById(R.id.ongoingClassTime);
        ongoingClassRoomView=(TextView) findViewById(R.id.ongoingClassRoom);
        CardView ongoingClassCard = (CardView) findViewById(R.id.ongoingClass_Card);
        ongoingClassYearView=(TextView) findViewById(R.id.ongoingClassYear);
        // An empty ongoingClass map means no class is running now, so the card is hidden in the
        // else branch.
        if(ongoingClass.size()>0){
            // Stored times are full date-time strings; they are shown in 12-hour form, so a stored
            // time of 14:30:00 is displayed as 02:30 PM.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date=null;
            try {
                 date= format.parse(ongoingClass.get("time"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm aa");
            String time =formatTime.format(date);

            ongoingClassTimeView.setText(time);
            ongoingClassRoomView.setText(ongoingClass.get("room"));
            ongoingClassCourseView.setText(ongoingClass.get("course"));
            // The section is shown only when the instance uses sections, that is, when the flag is
            // not "0".
            if(sectionBatch.get("sec").equals("0")){
                ongoingClassSecView.setText("");
            }else{
                ongoingClassSecView.setText(ongoingClass.get("sec"));
            }
            if(sectionBatch.get("batch").equals("0")){
                ongoingClassBatchView.setText("");
            }else{
               // Even when batches are in use, the label "Batch 0" is blanked so that no batch
               // text appears.
               if( ongoingClass.get("batch").equals("Batch 0"))
               {
                   ongoingClassBatchView.setText("");
               }
               else
                ongoingClassBatchView.setText(ongoingClass.get("batch"));
            }
            ongoingClassYearView.setText(ongoingClass.get("sem"));
            // A tap on the card collects everything the attendance screen needs for the ongoing
            // period and opens it, or shows a toast when no students match.
            ongoingClassCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String pid=ongoingClass.get("pid");
                    Date date=null;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    try {
                        date=format.parse(ongoingClass.get("time"));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The period date is passed as dd-MM-yyyy, and its start and end as HH:mm,
                    // joined into "start to end", for example "09:00 to 09:50".
                    SimpleDateFormat s1=new SimpleDateFormat("dd-MM-yyyy");
                    String date_time=s1.format(date);

                    try {
                        date=format.parse(ongoingClass.get("time"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat s2=new SimpleDateFormat("HH:mm");
                    String time=s2.format(date);


                    try {
                        date=format.parse(ongoingClass.get("endTime"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat s3=new SimpleDateFormat("HH:mm");
                    String timeEnd=s3.format(date);

                    String periodStartEndTime=time+" to "+timeEnd;
                    // Takes the first period row for this pid; the course, semester, section,
                    // batch and period ids from it drive both the subject and the student queries.
                    CoursePeriodAdaper details = db.getPeriodDetails(pid,instanceId).get(0);
                    HashMap<String,String> subjectDetails = new HashMap<>();
                    // The subject type, area and category ids returned here are used to narrow the
                    // student list and are also sent on to the attendance screen.
                    subjectDetails = db.getSubjectDetails(String.valueOf(details.getCourse_Id()),String.valueOf(details.getSem_Id()),String.valueOf(details.getSec_Id()),String.valueOf(details.getBatch_Id()),instanceId);

                    studentList  = db.getStudentList(String.valueOf(details.getCourse_Id()),String.valueOf(details.getSem_Id()),String.valueOf(details.getSec_Id()),String.valueOf(details.getBatch_Id()),instanceId,subjectDetails.get("subjecttypeid"),subjectDetails.get("subjectareaid"),subjectDetails.get("subjectcatid"));

                    if(studentList.size()>0)
                    {
                        Intent intent = new Intent(MainActivity.this, StudentAttendanceListActivity.class);
                        intent.putExtra("courseId", String.valueOf(details.getCourse_Id()));
                        intent.putExtra("semId", String.valueOf(details.getSem_Id()));
                        intent.putExtra("secId", String.valueOf(details.getSec_Id()));
                        intent.putExtra("batchId", String.valueOf(details.getBatch_Id()));
                        intent.putExtra("periodTypeId", String.valueOf(details.getPeriod_type_Id()));
                        intent.putExtra("periodId", String.valueOf(details.getPeriod_id()));
                        intent.putExtra("courseCode", ongoingClass.get("course"));
                        intent.putExtra("batchName", ongoingClass.get("batch"));
                        intent.putExtra("sectionName", ongoingClass.get("sec"));
                        intent.putExtra("date", date_time);
                        intent.putExtra("periodStartEndTime",periodStartEndTime);
                        intent.putExtra("instanceId", String.valueOf(details.getInstanceId()));
                        // Code "0" is the same mode value this activity sends from the
                        // nav_attendance drawer item.
                        intent.putExtra("code", "0");
                        intent.putExtra("semName", ongoingClass.get("sem"));
                        intent.putExtra("subjecttypeid", subjectDetails.get("subjecttypeid"));
                        intent.putExtra("subjectareaid", subjectDetails.get("subjectareaid"));
                        intent.putExtra("subjectcatid", subjectDetails.get("subjectcatid"));
                        // Request code 2 means that returning from the attendance screen triggers
                        // onActivityResult, which reloads this screen.
                        startActivityForResult(intent, 2);
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this, "Students not assigned to this course, if not refresh the app", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else{
            ongoingClassCard.setVisibility(View.GONE);
        }
        TodaysClass(ongoingClass.get("pid"));
        TomorrowClass();

    }
    /**
     * Offline dialog: not cancellable, and its only button ends the app process.
     */
    private void showAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setTitle("Alert");
        alert.setMessage("App under construction.....\nPlease try again later");
        alert.setCancelable(false);
        alert.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Process.killProcess(Process.myPid());
            }
        });
        alert.show();

    }
    /**
     * Optional update dialog: YES opens updateLink in a viewer and ends the process, while NO only
     * dismisses the dialog and keeps the app running.
     */
    private void show(){

        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setTitle("Update");
        alert.setMessage("New version of app is availabale\nDo you want to update.....?");
        alert.setCancelable(false);
        alert.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(updateLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
                Process.killProcess(Process.myPid());
            }
        });
        alert.setNegativeButton("NO",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Forced update dialog: both buttons end the process, and YES first opens updateLink.
     */
    private void showMessage(){

        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setTitle("Update App");
        alert.setMessage("New version of app is available\nPlease update the application");
        alert.setCancelable(false);
        alert.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(updateLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
                Process.killProcess(Process.myPid());
            }
        });
        alert.setNegativeButton("NO",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Process.killProcess(Process.myPid());
            }
        });
        alert.show();

    }
    /**
     * Posts to the version endpoint through the shared request queue; a successful response goes
     * to checkData, and any error only shows a short "error" toast.
     */
    private void checkVersion() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://updates.example/appInit/FacultyAppVersion.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                checkData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this,"error",Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };
        // Each attempt waits up to 50000 ms, and retry rethrows the error, so the first failure
        // ends the request without another attempt.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        strReq.setRetryPolicy(policy);
        com.android.volley.RequestQueue requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        requestQueue.add(strReq);

    }
    /**
     * Parses the version JSON and shows at most one dialog, checked in order: minVersion above 7
     * forces an update, else maxVersion above 7 offers one, else offLineCode 1 shows the offline
     * alert. For example, minVersion 7 with maxVersion 8 gives the optional dialog. A missing key
     * throws JSONException, which is only logged; fields read before the missing key keep their
     * new values, and no dialog appears.
     */
    private void checkData(String result) {
        try {
            JSONObject check=new JSONObject(result);
            minVersion=check.getInt("minVersion");
            maxVersion=check.getInt("maxVersion");
            updateLink=check.getString("link");
            offLineCode=check.getInt("offLineCode");
            offLineMessage=check.getString("offLineMsg");

            if(7<minVersion){
                showMessage();
            }
            else if (7<maxVersion){
                show();
            }
            else if(offLineCode==1){
                showAlert();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Back first closes an open drawer; only when the drawer is already closed does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The alert menu is inflated after the main one, so the bell sits in the same action bar.
        getMenuInflater().inflate(R.menu.alert_menu, menu);


        MenuItem menuItem = menu.findItem(R.id.alert_menu);

        // The counter and icon live in the item's custom action view, so they are looked up there
        // and not in the activity layout.
        View view = menuItem.getActionView();
        alert_count = (TextView)view.findViewById(R.id.alert_text_view);
        alert_image = (ImageView)view.findViewById(R.id.alert_bell);

        int count = db.AlertCount(instanceId);

        // A count of zero or less hides the number and shows the plain bell; any positive count is
        // shown next to the active bell icon.
        if(count <= 0)
        {
             alert_count.setVisibility(View.INVISIBLE);
             alert_image.setImageResource(R.drawable.ic_notification);
        }
        else
        {
            alert_count.setText(String.valueOf(count));
            alert_image.setImageResource(R.drawable.ic_notification_active);
        }



        // The listener goes on the action view itself, because a custom action view does not pass
        // its taps to onOptionsItemSelected.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, AlertActivity.class);
                intent.putExtra("instanceId", String.valueOf(instanceId));
                startActivityForResult(intent, 2);
            }
        });
        return true;
    }
    /**
     * Whatever the request or result code, returning from any child screen starts a fresh
     * MainActivity on a cleared task. This rebuilds the lists, the badge and the drawer markers
     * from the database, and the slide animation makes it look like a return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);
        Intent i = new Intent(MainActivity.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Refresh needs a network connection; when online it calls db.refresh and starts
        // ServiceClass, and it consumes the event in both cases.
        if (id == R.id.action_refresh) {

            if (!ConnectivityReceiver.isConnected()) {
                Toast.makeText(getApplicationContext(), "Please check your network and Try again later", Toast.LENGTH_LONG).show();
            } else {
                db.refresh();
                startService(new Intent(getApplicationContext(),ServiceClass.class));
            }

            return true;
        }

        else if(id == R.id.action_logout){
            // Logout also requires a connection; it stops the background service before logging
            // out, then replaces this screen with InitializeActivity.
            if(!ConnectivityReceiver.isConnected())
            {
                Toast.makeText(getApplicationContext(), "Please check your network and Try again later", Toast.LENGTH_LONG).show();
            }
            else {
                stopService(new Intent(getApplicationContext(),ServiceClass.class));
                Account.logout(getApplicationContext());
                Intent i = new Intent(MainActivity.this,InitializeActivity.class);
                startActivity(i);
                finish();
            }
        }
        else if (id == R.id.action_change_college_code)
        {
            // Builds a dialog listing the stored instances as radio buttons; the instance count is
            // read first because createRadioButton uses it to size its array.
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle("Change Instance");
            alert.setMessage("Please select the instance");

            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialog = layoutInflater.inflate(R.layout.activity_change_instance,null);
            alert.setView(dialog);
            instanceCount = db.getInstanceCount();
            instanceLayout = (LinearLayout) dialog.findViewById(R.id.changeInstanceLayout);

            createRadioButton();
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Radio button ids equal their list index, so the checked id picks the
                    // matching "url_" key from getInstance.
                    int radioButtonId = instanceRadioGroup.getCheckedRadioButtonId();
                    HashMap<String, String> urlHashMap = db.getInstance();
                    String url = urlHashMap.get("url_"+radioButtonId);
                    db.updateConfig(url);
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Instance changed",Toast.LENGTH_LONG).show();
                    // Finishing and restarting with the same intent reloads everything under the
                    // newly configured instance.
                    finish();
                    startActivity(getIntent());
                }
            });
            alert.show();
            return  true;
        }
        else if(id == R.id.action_add_college_code)
        {
            // Adding a college code needs a connection; the new screen replaces this one rather
            // than returning here.
            if(!ConnectivityReceiver.isConnected()){
                Toast.makeText(getApplicationContext(), "Please check your network and Try again later", Toast.LENGTH_LONG).show();
            }
            else {
                Intent intent = new Intent(getApplicationContext(),AddCollegeCodeActivity.class);
                startActivity(intent);
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one radio button per stored instance, reading the "code_i" and "id_i" keys by index i,
     * and pre-checks the one whose id matches the current instance. For example, with two
     * instances and current id 5, only the button whose "id_" value is 5 starts checked.
     */
    private void createRadioButton() {

        int currentInstanceId = db.getCurrentInstanceId();
        HashMap<String, String> instances = db.getInstance();
        RadioButton[] rbtn = new RadioButton[instanceCount];
        instanceRadioGroup = new RadioGroup(this); //create the RadioGroup
        instanceRadioGroup.setPadding(5, 20, 5, 20);
        instanceRadioGroup.setOrientation(RadioGroup.VERTICAL);

        for (int i = 0; i < instanceCount; i++) {
            rbtn[i] = new RadioButton(this);
            rbtn[i].setText(instances.get("code_" + i));
            rbtn[i].setId(i);
            // The stored id is parsed as an integer, so a missing or non-numeric "id_" value would
            // throw here.
            if (Integer.parseInt(instances.get("id_" + i)) == currentInstanceId) {
                rbtn[i].setChecked(true);
            }
            instanceRadioGroup.addView(rbtn[i]); //the RadioButtons are added to the radioGroup instead of the layout
        }
        instanceLayout.addView(instanceRadioGroup);

    }

    /**
     * Each drawer item opens its screen with request code 2 so that returning reloads this screen;
     * the drawer is always closed afterwards.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Intent intent;
            // The three course-list items open the same activity and differ only in the "code"
            // extra, which is "0", "1" or "2".
            if (id == R.id.nav_attendance) {
                intent = new Intent(MainActivity.this, CourseListAttendanceActivity.class);
                intent.putExtra("code", "0");
                intent.putExtra("instanceId", String.valueOf(instanceId));
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            } else if (id == R.id.nav_change) {

                intent = new Intent(MainActivity.this, CourseListAttendanceActivity.class);
                intent.putExtra("code", "1");
                intent.putExtra("instanceId", String.valueOf(instanceId));
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            } else if (id == R.id.nav_view) {

                intent = new Intent(MainActivity.this, CourseListAttendanceActivity.class);
                intent.putExtra("code", "2");
                intent.putExtra("instanceId", String.valueOf(instanceId));
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            } else if (id == R.id.nav_periods) {

                intent = new Intent(MainActivity.this, PeriodNotSynced.class);
                intent.putExtra("instanceId", String.valueOf(instanceId));
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            } else if (id == R.id.nav_about) {

                // The about item shows only a toast and opens no screen.
                Toast.makeText(getApplicationContext(), "Faculty Attendance", Toast.LENGTH_LONG).show();
            } else if (id == R.id.nav_admin) {

                intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
