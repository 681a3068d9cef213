/*
 * Checks the OTP the user types against the college server. On success it saves the returned
 * profile and college details, schedules a repeating background service and opens MainActivity.
 * The mobile number and userId arrive as intent extras from LoginMobileNumberEntryActivity and are
 * sent with the OTP from verifyOTP. verifyOTP records the current instance id first, and the store
 * helpers all write against that id once the reply arrives. A failed check or a bad reply keeps
 * the user on this screen with a toast.
 */
package in.dorrilio.dorrilio.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.SQLiteHandler;
import in.dorrilio.dorrilio.helper.ServiceClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtpVerificationActivity extends AppCompatActivity {


    private Button otpSubmitButton;
    private EditText otpEditText;


    private String otp;
    private SQLiteHandler db;
    private String mobileNumber;
    private ProgressDialog pDialog;
    private String userId;
    /**
     * Captured at the start of verifyOTP and shared by storeUser, updateInstanceCode and
     * updateCollegeDetails, so all rows written for one login point at the same instance.
     */
    int instanceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_otp_verification);
        localization();
    }

    private void localization() {
        db = SQLiteHandler.getInstance(this);

        Intent intent = getIntent();
        // Either extra can be empty when this screen is reached through the shortcut link on the
        // previous one; both are sent as given.
        mobileNumber = intent.getStringExtra("mobilenumber");
        userId = intent.getStringExtra("userId");


        //initializing progressbar
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        otpSubmitButton = (Button) findViewById(R.id.otpSubmitButton);
        otpEditText = (EditText) findViewById(R.id.otpEditText);


        otpSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a blank entry is stopped here; format and length are left to the server.
                otp = otpEditText.getText().toString().trim();
                if (otp.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter OTP",
                            Toast.LENGTH_LONG).show();
                } else {
                    verifyOTP(mobileNumber, otp, userId);
                }
            }
        });

    }

    /**
     * The PendingIntent uses request code 0 and the same intent every time, so cancel removes any
     * alarm left by an earlier login and only one repeating alarm stays. It fires every 10 * 1000
     * = 10,000 ms from now with RTC_WAKEUP, which wakes the device. startService runs the service
     * at once instead of waiting for the first alarm.
     */
    private void callService() {
        Intent intent = new Intent(this.getApplicationContext(), ServiceClass.class);
        PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10 * 1000, pintent);
        startService(intent);
    }

    /**
     * Compares each running service's class name with ServiceClass; Integer.MAX_VALUE asks for the
     * whole list, so no running instance is missed.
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



    private void verifyOTP(final String mobileNumber, final String otp, final String userId) {

        // Read before the request, so the instance is fixed for this login before the reply is
        // handled.
        instanceId = db.getCurrentInstanceId();

        HashMap<String, String> configDetails = db.getConfigDetails();
        String url = configDetails.get("baseurl");
        // Only a query string is appended, so the request goes to the stored base URL itself.
        url += "?option=com_api&controller=api&task=verifyotp";

        pDialog.setMessage("Setting up the app ...");
        showDialog();

        StringRequest otpVerification = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only the string 1 counts as success; any other status is reported as a wrong
                    // OTP.
                    if (status.equals("1")) {
                        // Every key below must be present with the right type; one missing key
                        // throws before storeUser runs, so a partial profile is never written.
                        String userId = jsonObject.getString("userId");
                        String name = jsonObject.getString("name");
                        String profile_pic = jsonObject.getString("photo");
                        String phone = jsonObject.getString("mobile");
                        String ts = jsonObject.getString("timeStamp");
                        int sort_id = jsonObject.getInt("sortId");
                        int eligible = jsonObject.getInt("eligible");
                        int eligible_topic = jsonObject.getInt("topic");
                        int eligible_section = jsonObject.getInt("section");
                        int eligible_batch = jsonObject.getInt("batch");
                        String code=jsonObject.getString("code");
                        String socname=jsonObject.getString("society");
                        String clgname=jsonObject.getString("collegeName");

                        // The user row is written first, then the instance code and college names,
                        // all keyed on the same instanceId.
                        storeUser(userId, phone, name, profile_pic, ts, eligible, eligible_topic, sort_id, eligible_section, eligible_batch);
                        updateInstanceCode(code);
                        updateCollegeDetails(socname,clgname);
                        Answers.getInstance().logLogin(new LoginEvent().putMethod("Mobile").putSuccess(true));
                        callService();

                        // MainActivity opens only after a fixed 5000 ms, with the dialog covering
                        // the wait; finish then drops this screen from the back stack.
                        Handler handler = new Handler();
                        pDialog.setMessage("Setting up the app ...");
                        showDialog();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                Intent intent = new Intent(LoginOtpVerificationActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 5000);

                    } else {
                        Toast.makeText(getApplicationContext(), "Wrong OTP entered", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // Shows the raw exception text, which names the missing key or the parse
                    // error.
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("mobilenumber", mobileNumber);
                parameters.put("otp", otp);
                // userId is the value passed in, which may be empty on the shortcut path.
                parameters.put("userId", userId);

                return parameters;
            }
        };

        // Same single 200-second attempt and cache clearing as the other login request.
        otpVerification.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        otpVerification.setShouldCache(false);
        ConnectivityClass.getInstance().addToRequestQueue(otpVerification, "init_login");
        ConnectivityClass.getInstance().getRequestQueue().getCache().clear();
        ConnectivityClass.getInstance().getRequestQueue().getCache().remove(url);

    }

    private void updateInstanceCode(String cd) {
        db.updateInstanceCode(instanceId,cd);
    }

    private void updateCollegeDetails(String socname, String clgname) {
        db.updateCollageDetail(instanceId,socname,clgname);
    }

    /**
     * instanceId is passed to addUser between eligible_topic and sort_id, following addUser's
     * parameter order rather than this method's.
     */
    private void storeUser(String userId, String phone, String name, String profile_pic, String ts, int eligible, int eligible_topic, int sort_id, int eligible_section, int eligible_batch) {
        db.addUser(userId, phone, name, profile_pic, ts, eligible, eligible_topic,instanceId, sort_id, eligible_section, eligible_batch);
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
