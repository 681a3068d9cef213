/*
 * Lets the user choose a sort setting, Name, USN or RollNo, stored per instance in the local
 * database as code 1, 2 or 3. localization reads the stored "sort" value to preselect the matching
 * radio button. It then wires the submit button, which maps the checked button's label back to a
 * code, saves it with updateSort and opens MainActivity. Back and options items return result code
 * 2 before finishing.
 */
package in.dorrilio.dorrilio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.HashMap;

public class SettingActivity extends AppCompatActivity {

    Button submitButton;
    private RadioGroup radioGroup;
    private SQLiteHandler db;

    /**
     * Read once in localization and used both to read the current setting and to save the new one.
     */
    int instanceId;
    RadioButton sortByNameButton;
    RadioButton sortByUsnButton;
    RadioButton sortByRollNoButton;

    @Override
    public void onBackPressed() {

        SettingActivity.this.setResult(2, new Intent());
        finish();
        super.onBackPressed();
    }

    private void localization() {
        db = SQLiteHandler.getInstance(this);
        instanceId = db.getCurrentInstanceId();

        radioGroup = (RadioGroup) findViewById(R.id.settingRadioGroup);

        String instanceCodeString = db.currentInstanceCode(instanceId);
        TextView instanceCode = (TextView) findViewById(R.id.instanceName);
        instanceCode.setText(instanceCodeString);

        sortByNameButton = (RadioButton) findViewById(R.id.settingSortByName);
        sortByUsnButton = (RadioButton) findViewById(R.id.settingSortByUSN);
        sortByRollNoButton = (RadioButton) findViewById(R.id.settingSortByRollNo);

        submitButton = (Button) findViewById(R.id.settingSubmit);

        HashMap<String, String> sqlDetails = db.getUserDetails(instanceId);
        // Codes 1, 2 and 3 check Name, USN and RollNo; any other stored value leaves no button
        // checked.
        String sortby = sqlDetails.get("sort");

        if (sortby.equals("1")) {
            sortByNameButton.setChecked(true);
        }
        if (sortby.equals("2")) {
            sortByUsnButton.setChecked(true);
        }
        if (sortby.equals("3")) {
            sortByRollNoButton.setChecked(true);
        }


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(selectedId);
                // The code is chosen by the button's trimmed label, so labels must read exactly
                // "Name", "USN" or "RollNo" for anything to be saved. For example, a checked "USN"
                // calls updateSort(2, instanceId) and shows "Setting is changed to USN".
                String radioText = String.valueOf(radioButton.getText());

                if (radioText.trim().equals("Name")) {
                    db.updateSort(1, instanceId);
                    Toast.makeText(getApplicationContext(),
                            "Setting is changed to " + radioButton.getText(), Toast.LENGTH_SHORT).show();
                }
                if (radioText.trim().equals("USN")) {
                    db.updateSort(2, instanceId);
                    Toast.makeText(getApplicationContext(),
                            "Setting is changed to " + radioButton.getText(), Toast.LENGTH_SHORT).show();

                }

                if (radioText.trim().equals("RollNo")) {
                    db.updateSort(3, instanceId);
                    Toast.makeText(getApplicationContext(),
                            "Setting is changed to " + radioButton.getText(), Toast.LENGTH_SHORT).show();

                }

                // MainActivity opens whether or not a setting was saved, and this activity then
                // finishes.
                Intent myintent = new Intent(SettingActivity.this, MainActivity.class);

                startActivity(myintent);
                finish();

            }

        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        localization();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item sets result 2 and finishes, whatever its id.
        SettingActivity.this.setResult(2, new Intent());
        finish();
        return true;
    }

}
