/*
 * Shows the signed-in user's profile summary and a list of settings rows. Each row routes through
 * one click handler to another screen, a browser page, a share chooser or a logout confirmation.
 * onCreate reads the current user from FirebaseAuth and the stored weight from AppPreferences to
 * fill the header, loads the profile photo with Glide, and registers the activity as the listener
 * for every row. Logging out needs a second tap on the snackbar's YES action before it signs out
 * and closes the screen.
 */
package com.zalvetec.dailytransformation.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.storage.AppPreferences;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{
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
    FirebaseDatabase database;
    FirebaseUser currentUser;



    /**
     * Signs the user out of FirebaseAuth and closes this screen, so it never stays open for a
     * signed-out user.
     */
    private void signOut() {
        FirebaseAuth.getInstance().signOut();
        finish();
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Every clickable row uses this activity as its
        // listener, and an id with no case does nothing.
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
                // Sends a plain-text share through the system chooser, so the user picks the
                // target app each time.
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
                // Logout is two-step: this LENGTH_LONG snackbar asks for confirmation, and only
                // tapping YES signs out. If it times out, nothing happens.
                Snackbar snack =Snackbar.make(coordinatorLayout, "Are you sure ?", Snackbar.LENGTH_LONG)
                        .setAction("YES", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The success snackbar is shown just before signOut finishes the
                                // activity.
                                Snackbar.make(coordinatorLayout, R.string.logoutsuccess, Snackbar.LENGTH_SHORT).show();
                                signOut();
                            }
                        });
                // Colours the YES action with the primary dark colour so it stands out from the
                // message.
                snack.setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                snack.show();
                break;


            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow on the toolbar set as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boldFont = Typeface.createFromAsset(getAssets(),"fonts/montserratb.ttf");
        regularFont=Typeface.createFromAsset(getAssets(),"fonts/montserratr.ttf");
        auth=FirebaseAuth.getInstance();
        userPrefs = AppPreferences.getInstance();
        // Initialised before getWeight is read for the header.
        userPrefs.init(this);
        // The header below reads the photo URL and display name from this user object.
        currentUser = auth.getCurrentUser();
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
        // All seven rows and the logout button share the onClick dispatcher above.
        profileLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        redrawLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // Loads the profile photo into an 80 by 80 image with a placeholder while loading.
        // DiskCacheStrategy.RESULT caches the resized image, not the original download.
        Glide.with(this)
                .load(currentUser.getPhotoUrl())
                .crossFade()
                .placeholder(R.drawable.img_placeholder)
                .override(80, 80)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(profileImage);
        nameText.setText(currentUser.getDisplayName());
        // Shows the stored weight with a unit suffix, for example 65 becomes "65 KG".
        weightText.setText(userPrefs.getWeight()+" KG");
        database= FirebaseDatabase.getInstance();



    }
}
