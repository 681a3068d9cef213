/*
 * Lets the user pick which stored instance the app uses. db.getInstance() returns a flat map with
 * keys "url_<i>" and "id_<i>" for i from 0 to instanceCount - 1; each entry becomes a radio button
 * whose view id is i, and the button for the current instance id starts checked. The "Change"
 * button writes the chosen URL into the configuration and closes with result code 2.
 */
package in.dorrilio.dorrilio.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.HashMap;

public class ChangeCollegeCodeActivity extends AppCompatActivity{
    private SQLiteHandler db;
    int instanceCount;
    LinearLayout instanceLayout;
    RadioGroup radioGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_instance);
        // The radio group is added before the button, so the button appears below the list.
        localization();
    }

    private void localization() {
        db = SQLiteHandler.getInstance(this);
        instanceCount = db.getInstanceCount();
        instanceLayout = (LinearLayout)findViewById(R.id.changeInstanceLayout);
        createRadioButton();
        createButton();
    }


    private void createButton(){
        Button change = new Button(this);
        change.setText("Change");
        instanceLayout.addView(change);
        change.setPadding(5,20,5,20);
        //create button onclick listener
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Radio button ids equal their loop index, so the checked id maps straight back to
                // a key. Example: the third button has id 2 and reads "url_2".
                int index = radioGroup.getCheckedRadioButtonId();
                // The instance map is read again here rather than kept from createRadioButton.
                HashMap<String,String> instance = db.getInstance();
                db.updateConfig(instance.get("url_"+index));
                Toast.makeText(getApplicationContext(),String.valueOf(index)+", "+instance.get("url_"+index),Toast.LENGTH_LONG).show();
                Intent intent  = new Intent();
                setResult(2,intent);
                finish();
            }
        });
    }
    private void createRadioButton(){
        radioGroup = new RadioGroup(this);
        radioGroup.setPadding(5,20,5,20);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        int currentinstance = db.getCurrentInstanceId();
        HashMap<String,String> instance = db.getInstance();
        // instanceCount is read once in localization; the map must hold url_ and id_ keys for
        // every index below it.
        RadioButton[] radioButtons = new RadioButton[instanceCount];
        for(int i=0; i<instanceCount; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButtons[i] = radioButton;
            radioButtons[i].setText(instance.get("url_"+i));
            radioButtons[i].setId(i);
            // The stored id is parsed as an int and compared with the current instance id.
            // Example: current id 5 and "id_1" = "5" checks the second button.
            if(Integer.parseInt(instance.get("id_"+i))==currentinstance)
                radioButtons[i].setChecked(true);
            radioGroup.addView(radioButtons[i]);
        }
        instanceLayout.addView(radioGroup);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Result code 2 is returned however the screen is left, including when nothing was
        // changed.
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
