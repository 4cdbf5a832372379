package com.zalvetec.dailytransformation.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.d;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.g_2;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.m;
import com.google.firebase.database.f;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.storage.AppPreferences;

public class SettingsActivity extends d implements View.OnClickListener{
    RelativeLayout profileLayout,contactLayout
            ,termsLayout
            ,aboutLayout;
    CircularImageView profileImage;
    TextView nameText;
    TextView weightText;
    TextView contactText;
    TextView termsText;
    TextView aboutText;
    TextView shareText;
    RelativeLayout shareLayout;

    TextView redrawText;
    TextView titleText;
    RelativeLayout redrawLayout;
    CoordinatorLayout coordinatorLayout;
    Button logoutButton;
    private FirebaseAuth auth;
    private AppPreferences userPrefs;
    private Typeface boldFont;
    private Typeface regularFont;
    com.google.firebase.database.f databaseRef;
    m currentUser;



    private void signOut() {
        FirebaseAuth.a().d();
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contactlayout:{
                Intent intent = new Intent(SettingsActivity.this,ContactUSActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.termslayout:{
                Uri uri = Uri.parse("https://terms.example/");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            }
            case R.id.aboutlayout:{
                Intent intent = new Intent(SettingsActivity.this,AboutUsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.sharelayout:{
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I've found a Fitness Selfie tracking App that might be interesting you, https://play.google.com/store/apps/details?id=com.zalvetec.dailytransformation");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share link using"));

                break;
            }
            case R.id.redrawlayout:{

                Intent intent = new Intent(SettingsActivity.this,RedrawActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.logout:{
                Snackbar snack =Snackbar.a(coordinatorLayout, "Are you sure ?", Snackbar.LENGTH_LONG)
                        .a("YES", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Snackbar.a(coordinatorLayout, R.string.logoutsuccess, -1).a();
                                signOut();
                            }
                        });
                snack.a(android.support.v4.content.b_2.c(this, R.color.colorPrimaryDark));
                snack.a();
                break;


            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        g().a(true);

        boldFont = Typeface.createFromAsset(getAssets(),"fonts/montserratb.ttf");
        regularFont=Typeface.createFromAsset(getAssets(),"fonts/montserratr.ttf");
        auth=FirebaseAuth.a();
        userPrefs = AppPreferences.getInstance();
        userPrefs.init(this);
        currentUser = auth.b();
        profileLayout = (RelativeLayout)findViewById(R.id.profilelayout);
        contactLayout = (RelativeLayout)findViewById(R.id.contactlayout);
        termsLayout = (RelativeLayout)findViewById(R.id.termslayout);
        aboutLayout = (RelativeLayout)findViewById(R.id.aboutlayout);
        shareLayout = (RelativeLayout)findViewById(R.id.sharelayout);
        redrawLayout = (RelativeLayout)findViewById(R.id.redrawlayout);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.cordi);
        profileImage = (CircularImageView)findViewById(R.id.profileimg);
        nameText =(TextView)findViewById(R.id.tvname);
        weightText=(TextView)findViewById(R.id.tvweight);
        contactText=(TextView)findViewById(R.id.tvcontact);
        termsText=(TextView)findViewById(R.id.tvterms);
        aboutText=(TextView)findViewById(R.id.tvabout);
        shareText=(TextView)findViewById(R.id.tvshare);
        redrawText=(TextView)findViewById(R.id.tvredraw);
        titleText=(TextView)findViewById(R.id.titlex);
        logoutButton=(Button)findViewById(R.id.logout);
        nameText.setTypeface(boldFont);
        weightText.setTypeface(regularFont);
        contactText.setTypeface(regularFont);
        termsText.setTypeface(regularFont);
        aboutText.setTypeface(regularFont);
        shareText.setTypeface(regularFont);
        redrawText.setTypeface(regularFont);
        logoutButton.setTypeface(boldFont);
        titleText.setTypeface(boldFont);
        profileLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        redrawLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        g_2.a(this)
                .a(currentUser.c())
                .a()
                .a(R.drawable.img_placeholder)
                .a(80, 80)
                .a(com.a.a.d.b.b_2.RESULT)
                .a(profileImage);
        nameText.setText(currentUser.a());
        weightText.setText(userPrefs.getWeight()+" KG");
        databaseRef= f.a();



    }
}
