/*
 * Lists the attendance periods recorded on desktop for one course, semester, section, batch and
 * period type, read from the local database. localization copies the intent extras into fields:
 * IDs for the query, and codes and names for the header views, several of them static. It then
 * binds the header, warns when offline and calls GetCoursePeriodData to fill the list. Any
 * activity result relaunches the screen with the same intent, which reloads the list and the alert
 * badge. Back and options items return result code 2 before finishing.
 */
package in.dorrilio.dorrilio.app;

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
import in.dorrilio.dorrilio.adapters.CoursePeriodAdaper;
import in.dorrilio.dorrilio.adapters.PeriodsTakenOnDesktopRecylerview;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.List;

public class PeriodsTakenOnDesktop extends AppCompatActivity {

    public static TextView alert_count;
    public static ImageView alert_image;
    public static int InstanceId;
    /**
     * Static copies of launch extras, readable from other classes and overwritten each time this
     * activity is created.
     */
    public static String courseCode, sectionCode, batchName, courseName, semCode, subjectAreaId, subjectTypeId, subjectCategoryId, code;
    Snackbar noNetworkSnackbar;
    /**
     * Per-instance IDs passed as the filters of the desktop-attendance query.
     */
    String courseId, semId, secId, batchId, periodTypeId;
    SQLiteHandler sqlHandler;
    RecyclerView courseListView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    TextView courseCodeView, courseNameView, semCodeView, sectionCodeView, batchCodeView;

    /**
     * Needs courseListView and its layout manager from localization. It queries by the five IDs
     * plus InstanceId and shows a toast when nothing matches.
     */
    private void GetCoursePeriodData() {

        TextView headerView = (TextView) findViewById(R.id.headerText);
        //get all periods
        List<CoursePeriodAdaper> periods = sqlHandler.getAttendanceTakenOnDesktop(courseId, semId, secId, batchId, periodTypeId, InstanceId);

        headerView.setText("Attendance");

        if (periods.size() == 0) {
            Toast.makeText(getApplicationContext(),
                    "No periods available", Toast.LENGTH_LONG).show();
        }

        // The adapter is bound even for an empty result, so the list shows empty instead of
        // keeping an older adapter.
        adapter = new PeriodsTakenOnDesktopRecylerview(periods, PeriodsTakenOnDesktop.this);
        courseListView.setAdapter(adapter);

    }

    /**
     * Extras absent from the intent come back as null from getStringExtra, and those nulls flow
     * into the fields and views below.
     */
    private void localization() {

        Intent intent = getIntent();

        courseId = intent.getStringExtra("courseId");
        semId = intent.getStringExtra("semId");
        secId = intent.getStringExtra("secId");
        batchId = intent.getStringExtra("batchId");
        periodTypeId = intent.getStringExtra("periodTypeId");

        courseCode = intent.getStringExtra("courseCode");
        sectionCode = intent.getStringExtra("sectionCode");
        batchName = intent.getStringExtra("batchName");
        courseName = intent.getStringExtra("courseName");
        semCode = intent.getStringExtra("semCode");

        code = intent.getStringExtra("code");

        // These three keys are lowercase, unlike the camelCase keys above, so callers must use
        // these exact strings.
        subjectTypeId = intent.getStringExtra("subjecttypeid");
        subjectAreaId = intent.getStringExtra("subjectareaid");
        subjectCategoryId = intent.getStringExtra("subjectcatid");


        setTitle("View");


        // sqlHandler and InstanceId must be set before the instance name, the query and the alert
        // count in onCreateOptionsMenu use them.
        sqlHandler = SQLiteHandler.getInstance(this);
        InstanceId = sqlHandler.getCurrentInstanceId();
        TextView instanceName = (TextView) findViewById(R.id.instanceName);

        instanceName.setText(sqlHandler.currentInstanceCode(InstanceId));

        courseListView = (RecyclerView) findViewById(R.id.CoursePeriodListRecyclerView);
        sectionCodeView = (TextView) findViewById(R.id.secCode);
        batchCodeView = (TextView) findViewById(R.id.batchCode);


        courseNameView = (TextView) findViewById(R.id.CoursePeriodListCourseName);
        courseCodeView = (TextView) findViewById(R.id.CoursePeriodListCourseCode);
        semCodeView = (TextView) findViewById(R.id.CoursePeriodListCourseYear);

        sectionCodeView.setText(sectionCode);
        batchCodeView.setText(batchName);
        courseNameView.setText(courseName);
        courseCodeView.setText(courseCode);
        semCodeView.setText(semCode);

        courseListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        courseListView.setLayoutManager(layoutManager);

        // Checked once at creation. The snackbar only warns, and the list still loads from the
        // local database.
        if (!ConnectivityReceiver.isConnected()) {

            // Assigned to the field before show so the OK handler can reach it and dismiss it.
            noNetworkSnackbar = Snackbar.make(courseListView, " No network connection ", Snackbar.LENGTH_LONG)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            noNetworkSnackbar.dismiss();
                        }
                    });
            // Replaces LENGTH_LONG, so the warning stays for 10 seconds unless OK is tapped.
            noNetworkSnackbar.setDuration(10000);

            noNetworkSnackbar.show();


        }


        GetCoursePeriodData();

    }

    /**
     * Any result, whatever its request or result code (including return from AlertActivity),
     * finishes this instance and restarts it with the same intent, so the periods and alert count
     * are read again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        startActivity(getIntent());
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }


    @Override
    public void onBackPressed() {

        // Result code 2 goes to any activity that started this one for a result.
        PeriodsTakenOnDesktop.this.setResult(2, new Intent());
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periods_taken_on_desktop);

        localization();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.home, menu);

        MenuItem Home = menu.findItem(R.id.Home);
        Home.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent myintent = new Intent(PeriodsTakenOnDesktop.this, MainActivity.class);
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myintent);
                PeriodsTakenOnDesktop.this.finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                // Returning false passes the click on to onOptionsItemSelected as well, which sets
                // result 2 and finishes.
                return false;
            }
        });

        menuInflater.inflate(R.menu.alert_menu, menu);

        final MenuItem item = menu.findItem(R.id.alert_menu);


        View view = item.getActionView();

        alert_count = (TextView) view.findViewById(R.id.alert_text_view);
        alert_image = (ImageView) view.findViewById(R.id.alert_bell);
        // A count of 0 or less hides the number and shows the plain bell; any positive count is
        // shown with the active bell.
        int alert_count_int = sqlHandler.AlertCount(InstanceId);
        if (alert_count_int <= 0) {
            alert_count.setVisibility(View.INVISIBLE);
            alert_image.setImageResource(R.drawable.ic_notification);
        } else {
            alert_count.setText(String.valueOf(alert_count_int));
            alert_image.setImageResource(R.drawable.ic_notification_active);
        }


        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent alertActivity = new Intent(PeriodsTakenOnDesktop.this, AlertActivity.class);
                // Request code 2; when AlertActivity returns, onActivityResult relaunches this
                // screen.
                PeriodsTakenOnDesktop.this.startActivityForResult(alertActivity, 2);

            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PeriodsTakenOnDesktop.this.setResult(2, new Intent());
        finish();
        return true;
    }


}
