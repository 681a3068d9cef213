/*
 * Asks the user for a college code, posts it to a fixed configuration endpoint with Volley, and
 * turns the reply into the base URL that the later login screens talk to. A submit click calls
 * getBaseUrl. Its response handler Base64-decodes and AES-decrypts the url field in decode, trims
 * the result to the server-given len with removeLastChar, and saves it through storeBaseUrl into
 * the shared SQLiteHandler. It then moves on to mobile number login. A progress dialog covers the
 * request and is hidden in both the success and the error callback.
 */
package in.dorrilio.dorrilio.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import in.dorrilio.dorrilio.R;
import in.dorrilio.dorrilio.helper.ConnectivityClass;
import in.dorrilio.dorrilio.helper.SQLiteHandler;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeCollegeCodeActivity extends AppCompatActivity {

    /*UI variable declaration*/
    private Button collegeCodeSubmitButton;
    private EditText collegeCodeEditText;
    private ProgressDialog pDialog;


    /*Variable declaration*/
    private String collegeCode;

    /**
     * Process-wide database handle set in localization; it must be assigned before any response
     * arrives, because the success callback writes the decoded URL through it.
     */
    private SQLiteHandler db;

    /*log*/
    private static final String TAG = InitializeCollegeCodeActivity.class.getSimpleName();

    /* ---------- PASS WORD CODE ----------*/

    private static final String ALGORITM = "Blowfish";
    /**
     * Key and IV used by decode; their getBytes lengths set the AES key size, and the IV must come
     * to 16 bytes for CBC mode.
     */
    String aesKey = "AES_KEY_PLACEHOLDER_32_CHARS_XXX";
    String aesIv = "1234567890123456";

    String sampleText = "This is just a simple test!";
    String emptyText = "";

    public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    public static final Charset UTF_8 = Charset.forName("UTF-8");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initialize_college_code);
        localization();
    }


    private void localization() {

        db = SQLiteHandler.getInstance(this);

        //initializing progressbar
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it and resubmit while a request is pending;
        // only hideDialog closes it.
        pDialog.setCancelable(false);

        //view localization goes here
        collegeCodeSubmitButton = (Button) findViewById(R.id.collegeCodeSubmitButton);
        collegeCodeEditText = (EditText) findViewById(R.id.collegeCodeEditText);

        collegeCodeSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that a code made only of spaces counts as empty and is rejected with
                // a toast instead of being sent.
                collegeCode = collegeCodeEditText.getText().toString().trim();
                if (collegeCode.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter college code",
                            Toast.LENGTH_LONG).show();
                } else {
                    getBaseUrl(collegeCode);
                }
            }
        });
    }

    private void getBaseUrl(final String code) {
        String configUrl = "https://www.app-config.example/appInit/config.php";
        pDialog.setMessage("Setting up the app ...");
        showDialog();
        StringRequest baseUrlRequest = new StringRequest(Request.Method.POST,
                configUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "baseurl Response: " + response);
                    // The server sends the encrypted URL plus its real length; decrypting without
                    // padding leaves filler up to the 16-byte block boundary, so len cuts it off,
                    // e.g. 32 decrypted chars with len 27 keep the first 27.
                    String baseUrl = jsonObject.getString("url");
                    int len = jsonObject.getInt("len");
                    Log.d(TAG, "baseurl: " + baseUrl);
                    String decodedUrl = removeLastChar(decode(baseUrl), len);
                    Log.d(TAG, "baseurl New: " + decodedUrl);

                    // Must be saved before the next activity starts, since
                    // LoginMobileNumberEntryActivity builds its request URL from this stored
                    // value.
                    storeBaseUrl(decodedUrl);

                    // The analytics event records the entered code and the still-encrypted url
                    // field, not the decoded URL.
                    Answers.getInstance().logCustom(new CustomEvent("College Logs")
                            .putCustomAttribute("CollegeCode", code)
                            .putCustomAttribute("URL", baseUrl));

                    /*redirecting to next activity. */
                    Intent intent = new Intent(InitializeCollegeCodeActivity.this,
                            LoginMobileNumberEntryActivity.class);
                    startActivity(intent);
                    // finish removes this screen, so back from login does not return to code
                    // entry.
                    finish();
                } catch (JSONException e) {
                    Log.d(TAG, "baseurl JSONException: " + e);
                    Toast.makeText(getApplicationContext(),
                            "The code is wrong, please enter correct code",
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Log.d(TAG, "baseurl VolleyException: " + error);
                Toast.makeText(getApplicationContext(),
                        "Something went wrong please check your connection.",
                        Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("clgCode", code);
                return parameters;
            }
        };

        // 200000 ms (200 s) per attempt with 0 retries, so a slow server gives one long wait and
        // then onErrorResponse.
        int socketTimeout = 200000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        baseUrlRequest.setRetryPolicy(policy);

        baseUrlRequest.setShouldCache(false);
// Adding request to request queue
        ConnectivityClass.getInstance().addToRequestQueue(baseUrlRequest, "init_college");
        // Caching is off for this request and the shared queue's cache is emptied, so a later code
        // lookup always goes to the network.
        ConnectivityClass.getInstance().getRequestQueue().getCache().clear();
        ConnectivityClass.getInstance().getRequestQueue().getCache().remove(configUrl);


    }

    /**
     * Keeps the first len characters rather than dropping a single one; an empty string gives
     * empty whatever len is, and a len greater than the string's length makes substring throw.
     */
    private static String removeLastChar(String s, int len) {
        if (s.length() > 0) {
            return s.substring(0, len);
        } else {
            return "";
        }
    }

    /*saving baseurl permenantly to database. */
    private void storeBaseUrl(String baseurl) {
        // Writes the URL both as the current config and as a new instance row; the login screens
        // later read the config and the current instance id.
        db.setConfig(baseurl);
        db.insertInstance(baseurl);
    }

    /**
     * The isShowing checks make show and dismiss safe to call twice from callbacks.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Base64-decodes the input, then decrypts it with AES in CBC mode without padding using aesKey
     * and aesIv; the plaintext can carry trailing filler that the caller trims. Any failure, such
     * as bad Base64 or a decoded length that is not a multiple of 16, is logged and returns null.
     */
    public String decode(String baseurl) {

        String base = null;
        try {
            byte[] data = android.util.Base64.decode(baseurl, android.util.Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(aesIv.getBytes()));
            data = cipher.doFinal(data);
            base = new String(data);
            return (base);

        } catch (Exception e) {
            Log.d(TAG, "baseurl: " + e);
        }


        return null;

    }

}
