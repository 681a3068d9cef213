/*
 * Lists alerts for the current instance. The database returns a comma-separated string of period
 * ids; its last character is dropped, the rest is split on commas, and each period's course,
 * semester, section, batch and time fill one AlertAdapter shown through AlertRecyclerview. The
 * period id from the intent, the instance id and the section-batch map are stored in static fields
 * where other classes can read them. Leaving through back or up returns result code 2 to the
 * caller.
 */
package in.dorrilio.dorrilio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.adapters.AlertAdapter;
import in.dorrilio.dorrilio.adapters.AlertRecyclerview;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertActivity extends AppCompatActivity {
    /**
     * Taken from the "periodId" intent extra; it is null when the extra is absent, and it is
     * overwritten on every onCreate.
     */
    public static String PID;
    SQLiteHandler db;
    RecyclerView alertRecyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced with the current instance's map on every onCreate.
     */
    public static HashMap<String,String> sectionBatch = new HashMap<>();
    public static int InstanceId;
    String [] periodIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_recyclerview);
        Intent intent = getIntent();
        PID = intent.getStringExtra("periodId");

        db = SQLiteHandler.getInstance(this);
        InstanceId = db.getCurrentInstanceId();
        sectionBatch = db.getSectionBatch(InstanceId);
        final TextView instanceTV = (TextView) findViewById(R.id.instanceName);
        String CurrentInstanceCode =  db.currentInstanceCode(InstanceId);
        instanceTV.setText(CurrentInstanceCode);
        db.getConfigDetails();
        alertRecyclerView= (RecyclerView) findViewById(R.id.alertRecyclerview);
        // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
        alertRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        alertRecyclerView.setLayoutManager(layoutManager);
        setvalues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        menu.findItem(R.id.Home).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent i = new Intent(AlertActivity.this, MainActivity.class);
                // The clear-task flags make MainActivity the only activity left in the task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                // Returning false leaves the click unconsumed, so onOptionsItemSelected also runs
                // and sets result code 2.
                return false;
            }
        });
        return true;
    }

    private void setvalues() {
        List<AlertAdapter> alerts = new ArrayList<>();
        // Example: "12,15," becomes "12,15", which splits into the ids "12" and "15". An empty
        // string shows "No Alerts" and sets no adapter.
        String periodId_New = removeLastChar(db.AlertPeriodId(InstanceId));
        if(periodId_New.length()>0) {
            // db.AlertStatusSeen() is called only when at least one period id exists, and it runs
            // before the list is built.
            db.AlertStatusSeen();
            periodIds = periodId_New.split(",");

            for (int i = 0; i < periodIds.length; i++) {
                AlertAdapter data = new AlertAdapter();
                HashMap<String, String> p_info = db.getPeriodInformation(periodIds[i]);
                data.setCourseCode(p_info.get("course"));
                data.setSemesterCode(p_info.get("sem"));
                data.setSectionCode(p_info.get("sec"));
                data.setBranchName(p_info.get("batch"));
                data.setStartTime(p_info.get("time"));
                data.setPeriodId(periodIds[i]);
                alerts.add(data);
            }
            adapter = new AlertRecyclerview(alerts, AlertActivity.this);
            alertRecyclerView.setAdapter(adapter);
        }
        else{
            Toast.makeText(this,"No Alerts",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops the final character, which is the trailing comma in the id list; an empty string is
     * returned unchanged.
     */
    private static String removeLastChar(String str) {
        if (str.length() > 0)
            str = str.substring(0, str.length() - 1);
        return str;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Result code 2 is passed back to the caller whenever this screen closes through the menu
        // or back.
        setResult(2,new Intent());
        finish();        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(2,new Intent());
        finish();
        super.onBackPressed();
    }
}
