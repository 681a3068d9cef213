/*
 * Offers a set of buttons that wipe the stored session and data through Account's static helpers.
 * localization binds each button and its click handler once, from onCreate. Logout, college change
 * and the two course buttons restart the app at InitializeActivity and close this screen. The
 * period, student and student-course buttons only clear data and leave the user here.
 */
package in.dorrilio.dorrilio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.helper.Account;

public class DevActivity extends AppCompatActivity {
    Button logoutButton;
    Button changeCollegeButton;
    Button clearCoursesButton;
    Button clearCourseAssociationButton;
    Button clearPeriodsButton;
    Button clearStudentsButton;
    Button clearStudentCourseAssociationButton;
    private void localization() {
        logoutButton=(Button)findViewById(R.id.buttonLogout);
        changeCollegeButton=(Button)findViewById(R.id.buttonChangeCollege);
        clearCoursesButton=(Button)findViewById(R.id.clearCourses);
        clearCourseAssociationButton=(Button)findViewById(R.id.clearCourseAssociation);
        clearPeriodsButton=(Button)findViewById(R.id.clearPeriods);
        clearStudentsButton=(Button)findViewById(R.id.clearStudents);
        clearStudentCourseAssociationButton=(Button)findViewById(R.id.clearStudentCourseAssociation);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the session is cleared here; InitializeActivity then decides where to go
                // from whatever data remains.
                Account.logout(getApplicationContext());
                Intent i=new Intent(DevActivity.this,InitializeActivity.class);
                startActivity(i);
                finish();
            }
        });
        changeCollegeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs before the college code is removed, so both the session and the
                // college are gone when InitializeActivity starts.
                Account.logout(getApplicationContext());
                Account.deleteCollegeCode(getApplicationContext());
                Intent i=new Intent(DevActivity.this,InitializeActivity.class);
                startActivity(i);
                finish();
            }
        });
        clearCoursesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Course associations are removed before the courses themselves, and the app then
                // restarts through InitializeActivity.
                Account.deleteCourseAssociation(getApplicationContext());
                Account.deleteCourses(getApplicationContext());
                Intent i=new Intent(DevActivity.this,InitializeActivity.class);
                startActivity(i);
                finish();
            }
        });
        clearCourseAssociationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Account.deleteCourseAssociation(getApplicationContext());
                Intent i=new Intent(DevActivity.this,InitializeActivity.class);
                startActivity(i);
                finish();
            }
        });
        clearPeriodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No navigation follows, so the screen stays open and further buttons can be
                // pressed.
                Account.deletePeriods(getApplicationContext());
            }
        });
        clearStudentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Account.deleteStudents(getApplicationContext());
            }
        });
        clearStudentCourseAssociationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Account.deleteStudentCourseAssociation(getApplicationContext());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);
        localization();
    }
}
