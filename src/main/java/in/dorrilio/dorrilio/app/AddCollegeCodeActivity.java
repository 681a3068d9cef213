/*
 * Sets up the app for a college from the code the user types. The code is posted as "clgCode"
 * through Volley; the JSON reply carries "url", a Base64 AES-CBC ciphertext, and "len", the real
 * length of the address. The reply is decrypted with the aesKey and aesIv fields and cut to "len"
 * characters. The result is stored as the configuration and as a new instance, after which the app
 * moves to LoginMobileNumberEntryActivity. The back button, the up button and the Back view all
 * return to MainActivity.
 */
package in.dorrilio.dorrilio.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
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
import com.crashlytics.android.answers.CustomEvent;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCollegeCodeActivity extends AppCompatActivity {
    private final static String TAG = InitializeCollegeCodeActivity.class.getSimpleName();

    private SQLiteHandler db;  //db handler
    private EditText collegeCodeEditText;
    private Button collegeCodeSubmitButton, collegeCodeBackButton;
    private String collegeCode;
    /**
     * Non-cancelable; shown while the config request is in flight and hidden on both success and
     * error.
     */
    private ProgressDialog pDialog;

    //AES key and IV for decrypting the url
    String aesKey = "12345678901234561234567890123456";
    /**
     * The length of the key bytes sets the AES key size, and the IV must be 16 bytes, one AES
     * block, as CBC requires.
     */
    String aesIv = "1234567890123456";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Method to initialize all components
        setContentView(R.layout.add_college_code_activity);
        localization();
    }

    /**
     * Shows the progress dialog, builds the POST request and queues it; the listeners below run
     * later on the main thread.
     */
    private void getBaseUrl(final String code){
        pDialog.setMessage("Setting up the app ...");
        showDialog();
        String urlJsonObj = "https://www.college-config.example/appInit/config.php";
        // Creating volley request obj
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, urlJsonObj,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        hideDialog();
                        final JSONObject obj;

                        try {
                            obj = new JSONObject(result);
                            Log.d(TAG,"baseurl Response: " +result);

                            //Fetching the data from the result
                            String url = obj.getString("url");
                            // "len" is the true length of the address. Decryption with NoPadding
                            // returns a whole number of 16-byte blocks, so the filler after "len"
                            // characters has to be cut away.
                            int length = obj.getInt("len");
                            Log.d(TAG,"baseurl: "+url);
                            // decode returns null if Base64 decoding or decryption fails.
                            String fetchedUrl = decode(url);
                            String newUrl = removeLastChar(fetchedUrl,length);
                            Log.d(TAG,"baseurl New: "+newUrl);

                            //Save the base url in database
                            storeBaseUrl(newUrl);

                            //Logging to answers server for analysis
                            Answers.getInstance().logCustom(new CustomEvent("College Logs")
                                    .putCustomAttribute("CollegeCode",code)
                                    .putCustomAttribute("URL",url));
                        } catch (JSONException e) {
                            // A malformed reply, or one missing "url" or "len", shows the
                            // exception text as a toast; the dialog is already hidden by then.
                            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures and timeouts end here, so the dialog is closed and the user
                // stays on this screen to retry.
                hideDialog();
                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to get data
                Map<String, String> params = new HashMap<>();
                params.put("clgCode", code);
                return params;
            }
        };
        // A 200000 ms timeout with 0 retries means a single attempt that may wait up to 200
        // seconds.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                200000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to volley request queue
        ConnectivityClass.getInstance().addToRequestQueue(jsonObjReq, "init_college");

    }

    /**
     * Must run after setContentView so the view lookups succeed. It also creates the db handle and
     * dialog that getBaseUrl relies on.
     */
    private void localization() {
        db = SQLiteHandler.getInstance(this);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        //Localization
        collegeCodeSubmitButton = (Button) findViewById(R.id.collegeCodeSubmitButton);
        collegeCodeBackButton = (Button) findViewById(R.id.collegeCodeBackButton);
        collegeCodeEditText = (EditText) findViewById(R.id.collegeCodeEditText);

        //Submit button on clicking save url
        collegeCodeSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, and an empty code shows a toast instead of
                // sending a request.
                collegeCode = collegeCodeEditText.getText().toString().trim();
                if (collegeCode.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter college code", Toast.LENGTH_LONG).show();
                } else {
                    //Fetch url by college code
                    getBaseUrl(collegeCode);
                }
            }
        });

        //Back Button
        collegeCodeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCollegeCodeActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    //function to cut a string down to the given length
    private static String removeLastChar(String str, int length) {
        // Keeps the first length characters; an empty string is returned unchanged. length must
        // lie between 0 and str's length. Example: ("abcdef", 4) gives "abcd".
        if (str.length() > 0 ) {
            str = str.substring(0, length);
        }
        return str;
    }

    //function to save base url in database
    private void storeBaseUrl(String newUrl) {
        //Calling to store the url in the configuration table
        db.updateConfig(newUrl);
        //Call to add the instance to the instance table
        db.insertInstance(newUrl);
        //clear the edit text
        collegeCodeEditText.setText("");
        Toast.makeText(getApplicationContext(),"Instance is added",Toast.LENGTH_LONG).show();
        startActivity(new Intent(AddCollegeCodeActivity.this, LoginMobileNumberEntryActivity.class));
        finish();
    }

    //function to show progress dialog
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    //function to hide progress dialog
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    //function to decode url
    public String decode(String enc) {
        try {
            byte[] decodedValue = Base64.decode(enc, Base64.DEFAULT);
            Cipher aesCipherForDecryption = Cipher.getInstance("AES/CBC/NoPadding");
            aesCipherForDecryption.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(aesKey.getBytes(), "AES"),
                    new IvParameterSpec(aesIv.getBytes()));
            byte[] decryptedByteValue = aesCipherForDecryption.doFinal(decodedValue);

            return new String(decryptedByteValue);
        } catch (Exception e) {
            Log.d(TAG,"baseurl: " + e);
            return null;
        }
    }

    //Redirect to main screen when up button is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button always reopens MainActivity, whichever menu item was pressed.
        startActivity(new Intent(AddCollegeCodeActivity.this, MainActivity.class));
        finish();
        return true;
    }

    //Redirect to main screen when back button is pressed
    @Override
    public void onBackPressed() {
        // Reopens MainActivity explicitly before the default back handling runs.
        startActivity(new Intent(AddCollegeCodeActivity.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }
}
