/*
 * Lists every course stored locally for the current instance in a RecyclerView, following the same
 * steps as the course association screen. onCreate sets the layout, and localization reads the
 * instance, the title mode and the rows from SQLite. The menu adds a home item and an alert bell
 * with a count badge. When any screen started for result returns, this activity restarts with its
 * original intent, and leaving it reports result code 2.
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
import in.dorrilio.dorrilio.adapters.CourseAdapter;
import in.dorrilio.dorrilio.adapters.CourseListRecyclerViewAdapter;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.List;

public class CourseListAttendanceActivity extends AppCompatActivity {
    RecyclerView courseRecyclerView;
    RecyclerView.Adapter courseAdapter;
    RecyclerView.LayoutManager layoutManager;
    Snackbar snackbar;
    public static TextView alert_count;
    public static ImageView alert_image;
    private ProgressDialog pDialog;
    private SQLiteHandler db;
    /**
     * Launch mode from the "code" extra, overwritten on each launch: "0" gives the title Courses,
     * and any other value gives Courses (View/change).
     */
    public static String code;
    public static int InstanceId;

    private void localization(){
        db = SQLiteHandler.getInstance(this);
        // The instance id is read first because the instance name, the course list and the alert
        // count all query by it.
        InstanceId = db.getCurrentInstanceId();

        String instance = db.currentInstanceCode(InstanceId);
        TextView instanceNameView = (TextView)findViewById(R.id.instanceName);
        instanceNameView.setText(instance);


        Intent intent = getIntent();
        // A missing "code" extra leaves this null, and the equals call below then throws.
        code = intent.getStringExtra("code");

        String title;
        if(code.equals("0")){
            title = "Courses";
        } else {
            title = "Courses (View/change)";
        }
        setTitle(title);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        courseRecyclerView = (RecyclerView) findViewById(R.id.CourseListRecyclerView);
        courseRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        courseRecyclerView.setLayoutManager(layoutManager);
        // Showing snackbar for network connectivity
        if (!ConnectivityReceiver.isConnected()) {
            snackbar = Snackbar.make(courseRecyclerView, " No network connection ", Snackbar.LENGTH_LONG);
            // 10 * 1000 ms replaces the LENGTH_LONG duration.
            snackbar.setDuration(10 * 1000);
            snackbar.show();
        }
        GetCourseData();
    }

    private void GetCourseData() {
        // Courses are read only from the local database; an empty result still installs an
        // adapter, after a No Courses toast.
        List<CourseAdapter> courseList= db.getCourseDetails(InstanceId);

        if(courseList.size()==0)
            Toast.makeText(getApplicationContext(),"No Courses",Toast.LENGTH_LONG).show();

        courseAdapter = new CourseListRecyclerViewAdapter(courseList,CourseListAttendanceActivity.this);
        courseRecyclerView.setAdapter(courseAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishing and restarting with getIntent rebuilds the screen from the same extras, so
        // changes made in the returning screen show up here.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        startActivity(getIntent());
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i=new Intent();
        setResult(2, i);
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        localization();
    }

    @Override
    public void onBackPressed() {
        Intent i=new Intent();
        // setResult comes before finish so that the caller receives code 2.
        setResult(2, i);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home,menu);

        menu.findItem(R.id.Home).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Unlike the course association screen, home starts MainActivity without clearing
                // the task, so earlier screens stay on the back stack below it.
                Intent i= new Intent(CourseListAttendanceActivity.this,MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                return false;
            }
        });

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.alert_menu, menu);
        MenuItem item = menu.findItem(R.id.alert_menu);
        final View menu_hotlist = item.getActionView();
        alert_count = (TextView) menu_hotlist.findViewById(R.id.alert_text_view);
        alert_image = (ImageView) menu_hotlist.findViewById(R.id.alert_bell);

        int AlertCount =db.AlertCount(InstanceId);
        // A count of 0 or less hides the badge and shows the plain bell; a positive count such as
        // 5 appears as "5" with the active bell.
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
                Intent i=new Intent(CourseListAttendanceActivity.this, AlertActivity.class);
                // Request code 2. The result itself is ignored, because onActivityResult restarts
                // this activity on any return.
                startActivityForResult(i,2);
            }
        });
        return true;
    }

}
