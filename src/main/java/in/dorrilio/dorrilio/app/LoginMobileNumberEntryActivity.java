/*
 * Collects the user's mobile number and asks the college server, at the base URL saved by
 * InitializeCollegeCodeActivity, to send an OTP. The post also carries the Android ID, fixed
 * version values and the build model and device names. If the server reports the OTP as sent, the
 * echoed number and the server's userId go to LoginOtpVerificationActivity. Otherwise the saved
 * config and current instance are deleted and the user returns to college code entry. A separate
 * text link jumps straight to OTP entry with whatever number is typed.
 */
package in.dorrilio.dorrilio.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMobileNumberEntryActivity extends AppCompatActivity {


    private Button mobileNumberSubmitButton;
    private EditText mobileNumberEditText;


    private String mobileNumber;
    int versionCode;
    private ProgressDialog pDialog;
    private SQLiteHandler db;
    String androidId;
    String versionName;
    /**
     * Starts empty and is overwritten only by a well-formed sendOTP response, so the OTP-entry
     * shortcut forwards an empty userId unless a request has already come back.
     */
    String userId = "";

    String deviceModel;
    String deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile_number_entry);
        localization();
    }

    private void localization() {
        db = SQLiteHandler.getInstance(this);

        //initializing progressbar
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        mobileNumberSubmitButton = (Button) findViewById(R.id.mobileNumberSubmitButton);
        mobileNumberEditText = (EditText) findViewById(R.id.mobileNumberEditText);

        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Version values are set here rather than read from the package, and are sent with every
        // OTP request.
        versionCode = 7;
        versionName = "0.7 Beta";

        deviceModel = android.os.Build.MODEL;
        deviceName = android.os.Build.DEVICE;

        mobileNumberSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a blank or all-space entry never reaches the server.
                mobileNumber = mobileNumberEditText.getText().toString().trim();
                if (mobileNumber.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter mobile number",
                            Toast.LENGTH_LONG).show();
                } else {
                    sendOTP(mobileNumber);
                }
                //SEND MOBILE NUMBER TO SERVER
            }
        });

        TextView optextView = (TextView) findViewById(R.id.enterOtpTextView);


        optextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field again so the typed number is forwarded even if it was never
                // submitted; no emptiness check is made on this path.
                mobileNumber = mobileNumberEditText.getText().toString().trim();
                Intent intent = new Intent(LoginMobileNumberEntryActivity.this,
                        LoginOtpVerificationActivity.class);
                intent.putExtra("mobilenumber",mobileNumber);
                intent.putExtra("userId",userId);
                startActivity(intent);
                finish();

            }
        });
    }




    /**
     * getConfigDetails must already hold a baseurl; the endpoint path is appended by plain
     * concatenation, so the stored value must end where index.php can follow directly.
     */
    private void sendOTP(final String mobileNumber) {
        HashMap<String, String> configDetails = db.getConfigDetails();
        String url = configDetails.get("baseurl");
        url += "index.php?option=com_api&controller=api&task=mobilelogin";
        pDialog.setMessage("Setting up ...");
        showDialog();

        StringRequest otpVerification = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String otpSent = jsonObject.getString("otpSent");
                    // Shadows the parameter, so the number the server echoes back is what gets
                    // forwarded, not the one typed.
                    String mobileNumber = jsonObject.getString("mobileNumber");
                    // Stored in the field as well, so the OTP-entry shortcut can reuse it after
                    // this reply.
                    userId = jsonObject.getString("userId");
                    // Any value other than the string 1 is treated as the number not being
                    // activated.
                    if (otpSent.equals("1")) {
                        Intent intent = new Intent(LoginMobileNumberEntryActivity.this,
                                LoginOtpVerificationActivity.class);
                        intent.putExtra("mobilenumber", mobileNumber);
                        intent.putExtra("userId", userId);
                        intent.putExtra("model",deviceModel);
                        intent.putExtra("device",deviceName);

                        startActivity(intent);
                        }
                        else{
                        // The instance id is read before the config is deleted, and both are
                        // cleared so the next college code entry starts from an empty setup.
                        int curInstanceId = db.getCurrentInstanceId();
                        db.deleteConfig();
                        db.deleteInstance(curInstanceId);
                        Toast.makeText(getApplicationContext(), "Your number is not activated to use mobile app", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LoginMobileNumberEntryActivity.this, InitializeCollegeCodeActivity.class);
                        startActivity(intent);
                    }
                    // Runs on both branches, so this screen always closes after a well-formed
                    // reply.
                    finish();

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), "Server not responding, please try again later", Toast.LENGTH_LONG).show();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                // Volley calls getParams when it builds the body, so the fields are read at send
                // time; mobileNumber here is the method's final parameter.
                parameters.put("mobilenumber", mobileNumber);
                parameters.put("androidId", androidId);
                parameters.put("versionCode", String.valueOf(versionCode));
                parameters.put("versionName", versionName);
                parameters.put("model",deviceModel);
                parameters.put("device",deviceName);

                return parameters;
            }
        };


        // One attempt with a 200-second timeout and no retries; caching is disabled and the shared
        // cache cleared, as in the college code request.
        otpVerification.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        otpVerification.setShouldCache(false);
        ConnectivityClass.getInstance().addToRequestQueue(otpVerification, "init_login");
        ConnectivityClass.getInstance().getRequestQueue().getCache().clear();
        ConnectivityClass.getInstance().getRequestQueue().getCache().remove(url);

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
