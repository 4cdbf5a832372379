/*
 * Shows a welcome screen with a terms link and an agree button. The link opens the terms page
 * through an ACTION_VIEW intent, and agreeing opens OnBoardingActivity and closes this screen.
 */
package com.zalvetec.dailytransformation.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.storage.AppPreferences;

public class TermsActivity extends AppCompatActivity {
    Button agreeButton;
    TextView linkText;
    TextView welcomeText;
    private AppPreferences userPrefs;
    Typeface lightFont,boldFont;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPrefs = AppPreferences.getInstance();
        userPrefs.init(this);
        boldFont=Typeface.createFromAsset(getAssets(),"fonts/montserratb.ttf");
        lightFont=Typeface.createFromAsset(getAssets(),"fonts/montserratl.ttf");
        setContentView(R.layout.activity_terms);
        agreeButton = (Button) findViewById(R.id.agreeterms);
        linkText=(TextView)findViewById(R.id.txtlink);
        welcomeText=(TextView)findViewById(R.id.wlcm);
        welcomeText.setTypeface(lightFont);
        linkText.setTypeface(lightFont);
        agreeButton.setTypeface(boldFont);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TermsActivity.this,OnBoardingActivity.class);
                startActivity(i);
                // Finishing means Back from the walkthrough does not return to this screen.
                finish();
            }
        });
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that handles ACTION_VIEW for this URI, usually a browser, opens the
                // terms page.
                Uri uri = Uri.parse("https://terms.example/");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });


    }
}
