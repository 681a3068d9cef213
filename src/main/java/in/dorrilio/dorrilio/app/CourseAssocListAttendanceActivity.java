/*
 * Shows the stored course associations for one course, passed in through the launching intent, as
 * a list read from the local SQLite database rather than the network. onCreate sets the layout,
 * and localization then reads the intent extras, fills the header views and hands the rows to a
 * RecyclerView adapter. The options menu adds a home item and an alert bell whose badge shows the
 * stored alert count. When any screen started for result returns, this activity restarts with the
 * same intent, so the list and badge are rebuilt. Leaving through back or an options item reports
 * result code 2 to the caller.
 */
package in.dorrilio.dorrilio.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.adapters.CourseAssocAdapter;
import in.dorrilio.dorrilio.adapters.CourseAssocListRecyclerViewAdapter;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.HashMap;
import java.util.List;

public class CourseAssocListAttendanceActivity extends AppCompatActivity {

    /**
     * Public and static, so it can be read without a reference to the activity; each launch
     * overwrites it from the intent.
     */
    public static String code;
    RecyclerView courseListView;
    TextView courseNameView;
    public static TextView alert_count;
    public static ImageView alert_image;
    /**
     * Section and batch map for the current instance, replaced in localization; the initial empty
     * map only serves reads made before the first launch.
     */
    public static HashMap<String, String> sectionBatch = new HashMap<>();
    RecyclerView.Adapter courseAdapter;
    RecyclerView.LayoutManager layoutManager;
    private ProgressDialog pDialog;
    SQLiteHandler dbHandler;
    public static TextView total;
    /**
     * Current instance id, read once per launch and then passed to the section, course, instance
     * name and alert count queries.
     */
    public static int InstanceId;
    public static String courseCode;
    public static String courseName;
    String courseId;

    private void localization() {
        final Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        courseCode = intent.getStringExtra("courseCode");
        courseName = intent.getStringExtra("courseName");
        code = intent.getStringExtra("code");
        String title;
        // The "code" extra must be present, since a missing extra makes this call throw a
        // NullPointerException. For example, code "0" with course code MA101 gives the title
        // MA101, while "1" gives MA101 (View/change).
        if(code.equals("0")){
            title = courseCode;
        } else {
            title = courseCode + " (View/change)";
        }
        setTitle(title);
        dbHandler = SQLiteHandler.getInstance(this);
        // The instance id has to be read before the section, course and alert queries below,
        // because each one takes it as an argument.
        InstanceId = dbHandler.getCurrentInstanceId();

        sectionBatch = dbHandler.getSectionBatch(InstanceId);
        TextView instanceName = (TextView)findViewById(R.id.instanceName);
        instanceName.setText(dbHandler.currentInstanceCode(InstanceId));

        courseNameView = (TextView) findViewById(R.id.courseAssocCourseName);
        total = (TextView)findViewById(R.id.total);
        courseNameView.setText(courseName);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        courseListView = (RecyclerView) findViewById(R.id.CourseListRecyclerView);
        courseListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        courseListView.setLayoutManager(layoutManager);
        // Showing snackbar for network connectivity
        if (!ConnectivityReceiver.isConnected()) {
            Snackbar snackbar = Snackbar.make(courseListView, " No network connection ", Snackbar.LENGTH_LONG);
            // Replaces the LENGTH_LONG duration with an explicit 10 * 1000 = 10000 ms.
            snackbar.setDuration(10 * 1000);
            snackbar.show();
        }
        GetCourseAssocData();
    }

    private void GetCourseAssocData() {
        // Rows come only from the local database for this course and instance; an empty result
        // still installs an adapter, after the No Courses toast.
        List<CourseAssocAdapter> courseAssocList= dbHandler.getCourseAssociation(courseId,InstanceId);

        if(courseAssocList.size()==0)
            Toast.makeText(getApplicationContext(),"No Courses",Toast.LENGTH_LONG).show();

        courseAdapter = new CourseAssocListRecyclerViewAdapter(courseAssocList,CourseAssocListAttendanceActivity.this);
        courseListView.setAdapter(courseAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning screen triggers a full reload, whatever its request or result code.
        // Finishing and starting the same intent reruns onCreate with the original extras, so the
        // list and alert badge reflect changes made there.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        startActivity(getIntent());
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        Intent i=new Intent();
        // Result code 2 with an empty intent is set before finishing so that the launching screen
        // receives it.
        setResult(2, i);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item that is not consumed by its own listener, including the up arrow, closes the
        // screen with result code 2 and is reported as handled.
        Intent i=new Intent();
        setResult(2, i);
        finish();
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_course_attendance);
        localization();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home,menu);

        // The home item clears the whole task and starts MainActivity as its new root, so the
        // screens below this one are discarded; returning false leaves the click unconsumed.
        menu.findItem(R.id.Home).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent i= new Intent(CourseAssocListAttendanceActivity.this,MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return false;
            }
        });

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.alert_menu, menu);
        MenuItem item = menu.findItem(R.id.alert_menu);
        // The bell is a custom action view, and its badge and icon are kept in static fields.
        final View menu_hotlist = item.getActionView();
        alert_count = (TextView) menu_hotlist.findViewById(R.id.alert_text_view);
        alert_image = (ImageView) menu_hotlist.findViewById(R.id.alert_bell);

        int AlertCount =dbHandler.AlertCount(InstanceId);
        // A count of zero or below hides the badge and shows the plain bell; a count of 3 shows
        // "3" beside the active bell.
        if(AlertCount <= 0){
            alert_count.setVisibility(View.INVISIBLE);
            alert_image.setImageResource(R.drawable.ic_notification);
        } else {
            alert_count.setText(String.valueOf(AlertCount));
            alert_image.setImageResource(R.drawable.ic_notification_active);
        }

        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the alerts screen
                Intent i=new Intent(CourseAssocListAttendanceActivity.this, AlertActivity.class);
                // Request code 2. Whatever AlertActivity returns, onActivityResult restarts this
                // screen, so the badge count is read again.
                startActivityForResult(i,2);
            }
        });
        return true;
    }


}
