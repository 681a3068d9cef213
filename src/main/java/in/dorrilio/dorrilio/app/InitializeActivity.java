/*
 * Works as the start-up screen. It shows the stored society and college names, then after a two
 * second delay routes the user based on what the local database holds. checkBaseURL sends the user
 * to college code entry when no base URL can be read, and checkUserLogin then chooses between
 * mobile login, an online eligibility check or MainActivity. The eligibility check posts to the
 * configured base URL through the shared Volley queue. Eligible users get the repeating background
 * service and MainActivity, while others see a blocking dialog that ends the process. Connectivity
 * toasts appear only while this screen is in the foreground.
 */
package in.dorrilio.dorrilio.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.ConnectivityReceiver;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import in.dorrilio.dorrilio.helper.ServiceClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InitializeActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Database helper obtained in onCreate; every check below reads through it.
     */
    private SQLiteHandler db;
    HashMap<String, String> collegeDetails = new HashMap<>();
    /**
     * Filled by checkBaseURL; the eligibility request reads the config again instead of using this
     * field.
     */
    String baseUrl;
    /**
     * The mobile number and the user id are filled by checkUserLogin and later sent as the
     * eligibility POST parameters, so that method must run first.
     */
    String mobileNumber;
    TextView societyNameView;
    TextView collegeNameView;
    String userId;
    private void callService() {
        Intent i = new Intent(getApplicationContext(),ServiceClass.class);
        // Request code 0 and flags 0 make each call yield a PendingIntent that matches the earlier
        // one for the same service intent, which is what lets cancel find the earlier alarm.
        PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, i, 0);
        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        // Replace any previously scheduled alarm
        alarm.cancel(pintent);

        // Run the service every 10 seconds
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10 * 1000, pintent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initialize);
        db=SQLiteHandler.getInstance(this);
        societyNameView = (TextView)findViewById(R.id.societyName);
        collegeNameView = (TextView)findViewById(R.id.collegeName);
        // The header is filled from the current instance before any routing, so the names are
        // visible during the delay.
        int currentInstanceId = db.getCurrentInstanceId();
        collegeDetails= db.getCollegeDetails(currentInstanceId);
        societyNameView.setText(collegeDetails.get("society"));
        collegeNameView.setText(collegeDetails.get("clgName"));
        ConnectivityReceiver.isConnected();
        Handler handler=new Handler();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                if (checkBaseURL()) {
                    checkUserLogin();
                }
            }
        };
        // The routing runs 2000 ms after onCreate, on the main thread where the handler was
        // created; checkUserLogin only runs when a non-empty base URL was found.
        handler.postDelayed(runnable,2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so connection change toasts appear
        // only while this screen is visible.
        ConnectivityClass.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        ConnectivityClass.getInstance().removeConnectivityListener(this);
        super.onPause();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        String message;
        if (isConnected) {
            message = "Connected";
            Toast.makeText(getApplicationContext(), message , Toast.LENGTH_LONG).show();
            return;
        }
        message = "not Connected";
        Toast.makeText(getApplicationContext(), message , Toast.LENGTH_LONG).show();

    }

    public boolean checkBaseURL(){
        try {
            HashMap<String, String> configDetails;
            // If the config cannot be read or has no baseurl entry, the isEmpty call throws, and
            // the catch routes to college code entry when online. An empty string instead toasts
            // and returns false, which leaves the user on this screen.
            configDetails = db.getConfigDetails();
            baseUrl = configDetails.get("baseurl");
            if (!baseUrl.isEmpty())
                return true;
            else
                Toast.makeText(getApplicationContext(),"baseURL is empty",Toast.LENGTH_LONG).show();

        } catch(Exception e) {
            if(ConnectivityReceiver.isConnected()) {
                Intent intent = new Intent(this, InitializeCollegeCodeActivity.class);
                startActivity(intent);
                // finish removes this screen, so pressing back from college code entry does not
                // come here.
                finish();
            }

            else{
                Toast.makeText(getApplicationContext(), "Check your network connectivity and try again.", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    public void checkUserLogin(){
        try{
            HashMap<String, String> userDetails;
            int currentInstanceId = db.getCurrentInstanceId();
            // A null userId, for example from a missing entry, throws at isEmpty and ends in the
            // catch. The catch sends an online user to mobile login and only toasts when offline.
            userDetails = db.getUserDetails(currentInstanceId);
            userId = userDetails.get("userId");
            mobileNumber = userDetails.get("mobile");
            if (userId.isEmpty()) {
                Intent intent = new Intent(this, LoginMobileNumberEntryActivity.class);
                startActivity(intent);
            } else {
                // An online user with an id is checked against the server, and the early return
                // skips finish so this screen stays until the response arrives. Offline users go
                // straight to MainActivity without the check.
                if (ConnectivityReceiver.isConnected()) {
                    checkUserEligibility();
                    return;
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
            }
            finish();
        } catch (Exception e){
            if(ConnectivityReceiver.isConnected()) {
                Intent intent = new Intent(this, LoginMobileNumberEntryActivity.class);
                startActivity(intent);
                finish();
            }
            else{
                Toast.makeText(getApplicationContext(), "Check your network connectivity and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void checkUserEligibility() {
        // The config is read again here rather than taken from baseUrl, and the API query string
        // is appended to the stored base URL as is.
        String url = db.getConfigDetails().get("baseurl") + "?option=com_api&controller=api&task=checkUserEligibility";
        StringRequest strRequest=new StringRequest(StringRequest.Method.POST,url , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // Only an eligible value of exactly 1 starts the repeating service and opens
                    // MainActivity. Any other number leads to show, and a missing key or a
                    // non-JSON body ends in the catch below.
                    if ((jsonobject.getInt("eligible")) == 1) {
                        callService();
                            Intent intent = new Intent(InitializeActivity.this, MainActivity.class);
                            startActivity(intent);
                        finish();
                    }
                    else {
                        show();
                    }
                } catch (Exception e) {
                    // A malformed response is printed and toasted like a failed request, and this
                    // screen stays open.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again later" , Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Something went wrong please try again later" , Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields of the POST body; both values come from the
                // user record read in checkUserLogin.
                Map<String, String> params = new HashMap<>();
                params.put("mobilenumber", mobileNumber);
                params.put("userId",userId);
                return params;
            }
        };
        // The timeout is 50000 ms, and because retry rethrows at once, the first timeout or
        // failure goes straight to the error listener with no second attempt.
        strRequest.setRetryPolicy(new RetryPolicy() {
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
        });
        // The request goes on the request queue held by ConnectivityClass rather than on a queue
        // owned by this activity.
        RequestQueue  requestQueue = ConnectivityClass.getInstance().getRequestQueue();
        requestQueue.add(strRequest);
    }

    private void show(){
        // The config is deleted before the dialog is built, so the stored base URL is gone
        // whatever the user does next.
        db.deleteConfig();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Activation");
        builder.setMessage("Your number is not activated to use mobile app");
        // Not cancelable, so the only way out is OK, which kills the app process instead of just
        // finishing the activity.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.show();
    }
}
