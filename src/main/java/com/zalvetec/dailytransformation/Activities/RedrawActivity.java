/*
 * Sends a coupon request for a phone number the user types, with a limit stored on the device. On
 * submit it hides the keyboard, checks the stored redraw count against the cap, and checks the
 * number's length. It then posts a JSON body with the async HTTP client. Only a successful
 * response raises the stored count and closes the screen. A separate link opens a web page in the
 * browser.
 */
package com.zalvetec.dailytransformation.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.storage.AppPreferences;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RedrawActivity extends AppCompatActivity {
    EditText phoneInput;
    Button submitButton;
    TextView redrawLink;
    Typeface lightFont,boldFont;
    TextView titleText;
    private CoordinatorLayout coordinatorLayout;
    private AppPreferences userPrefs;
    private AsyncHttpClient httpClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redraw);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // One client is created per activity and reused for each submit.
        httpClient=new AsyncHttpClient();
        phoneInput=(EditText)findViewById(R.id.etnumber);
        submitButton=(Button)findViewById(R.id.submit);
        redrawLink=(TextView)findViewById(R.id.redraw);
        titleText=(TextView)findViewById(R.id.titlecx);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.cordi);
        userPrefs = AppPreferences.getInstance();
        // Initialised here because the submit handler reads and writes the redraw count through
        // it.
        userPrefs.init(this);
        lightFont=Typeface.createFromAsset(getAssets(),"fonts/montserratl.ttf");
        boldFont=Typeface.createFromAsset(getAssets(),"fonts/montserratb.ttf");
        titleText.setTypeface(boldFont);
        redrawLink.setTypeface(lightFont);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus() can be null when no view has focus, and the catch stops that
                // case from breaking the submit.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RedrawActivity.this.getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                }
                phoneInput.clearFocus();
                // The count is kept in a one-element array so the anonymous response handler,
                // which can only capture effectively final locals, can still increment it.
                final Integer[] redrawCount={ userPrefs.getRedrawCount()};
                // Stored counts 0, 1 and 2 pass, so at most three successful requests are allowed.
                // A count of 3 shows the limit message and sends nothing.
                if(redrawCount[0]<3){
                    String phoneNumber=phoneInput.getText().toString().trim();
                    // Accepts a trimmed length from 10 to 13 characters. For example, 10 digits
                    // pass, while 9 or 14 characters show the invalid-length message.
                    if(phoneNumber.length()>9&&phoneNumber.length()<14){
                        // The field is cleared before the request completes, so a failed request
                        // leaves it empty.
                        phoneInput.setText("");
                        JSONObject redrawObject = new JSONObject();
                        try {
                            // Builds a body of the form {"amount":"100","mobile":<number>}, with
                            // both values as strings.
                            redrawObject.put("amount","100");
                            redrawObject.put("mobile",phoneNumber);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StringEntity entity = null;
                        try {
                            entity = new StringEntity(redrawObject.toString());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        httpClient.addHeader("authorization","YOUR_AUTHORIZATION_TOKEN");
                        // Posts asynchronously with a JSON content type. The callbacks below run
                        // when the response arrives.
                        httpClient.post(RedrawActivity.this, "https://coupons.example/send-coupon/", entity, "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                Log.i("REDRAWWW"," success " + new String(response));
                                // The count rises only after a successful response, so failed
                                // attempts do not use up the limit.
                                redrawCount[0]++;
                                userPrefs.setRedrawCount(redrawCount[0]);
                                Snackbar.make(coordinatorLayout, "Success!", Snackbar.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                                // The response body may be null on failure, so an empty string is
                                // logged in its place. The count is left unchanged.
                                Log.i("REDRAWWW"," failed " + (response != null ? new String(response) : ""));
                                Snackbar.make(coordinatorLayout, "Try Later", Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        Snackbar.make(coordinatorLayout, "Invalid Length", Snackbar.LENGTH_SHORT).show();
                    }

                }else{
                    Snackbar.make(coordinatorLayout, "You have exceeded the Limit!", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        redrawLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page in whatever app handles ACTION_VIEW for this URI, usually a
                // browser.
                Uri uri = Uri.parse("https://coupons.example/");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        // Shows the Up arrow on the toolbar set as the action bar earlier in this method.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
