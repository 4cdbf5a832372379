/*
 * Turns a captured image into a saved progress snapshot with a caption, a front or side pose, the
 * date and a body weight. onCreate reads the image URL from the intent, takes the starting weight
 * from preferences, and shows a one-time coach mark on the save button. On save, validateInput
 * checks the image and caption and fills date and shotType. buildSnapshot then copies the form
 * into the snapShot model, and uploadSnapshot pushes it under the user's id in Firebase, bumps a
 * shared counter, stores the weight and closes the screen a second later.
 */
package com.zalvetec.dailytransformation.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.models.snapShot;
import com.zalvetec.dailytransformation.storage.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapShotActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView snapImage;
    EditText captionInput;
    TextView weightText;
    TextView weightLabel;
    Button frontButton;
    Button sideButton;
    Button minusButton;
    Button plusButton;
    ImageButton saveButton;
    ImageButton closeButton;
    String imageUrl;
    snapShot shot;
    DatabaseReference databaseRef;
    FirebaseDatabase database;
    private AppPreferences userPrefs;
    private FirebaseAuth auth;
    private Typeface boldFont;
    private Typeface regularFont;
    CoordinatorLayout coordinatorLayout;
    /**
     * Filled by setDate only after validation passes, and read by buildSnapshot.
     */
    String date = "";
    /**
     * Filled by setShotType during validation, as "front" or "side".
     */
    String shotType = "";
    /**
     * Current weight in kilograms, replaced in onCreate by the stored value and changed one unit
     * at a time by the plus and minus buttons.
     */
    Integer weight = 65;

    // Reads the current count once and writes it back incremented by one; a missing count is 0.
    private void incrementCounter(final DatabaseReference counterRef) {
        counterRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i("counter", " val: "+ dataSnapshot.getValue());
                // Firebase returns whole numbers as Long, so the cast matches a stored integer.
                // For example, a stored 4 becomes 5, and a missing node gives 0 + 1 = 1.
                Long count = (Long)dataSnapshot.getValue();
                Long newCount = (count == null ? 0L : count) + 1L;
                dataSnapshot.getRef().setValue(newCount);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }


        });

    }


    /**
     * Saves the chosen weight as the new default, so the next snapshot starts from it.
     */
    private void uploadSnapshot(snapShot snapshot) {
        Log.i("dt_capture"," snapshot upload ");
        userPrefs.setWeight(weight);
        // push() makes a new unique child under snapshots/<uid>/snapshot, so each save is a new
        // entry and overwrites nothing.
        databaseRef.child("snapshots").child(auth.getCurrentUser().getUid()).child("snapshot").push().setValue(snapshot);
        // Counts the save in a single count node at the database root, shared by all users.
        incrementCounter(databaseRef.child("count"));
        Log.i("dt_capture"," snapshot upload after ");
        Snackbar.make(coordinatorLayout, R.string.addedsnashot, Snackbar.LENGTH_LONG).show();


        // Waits one second before finishing so the confirmation snackbar is briefly visible.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Must run after validateInput, which sets date and shotType. Otherwise those fields would
     * still hold their empty initial values.
     */
    private void buildSnapshot() {
        shot.setCaption(captionInput.getText().toString());
        shot.setDate(date);
        // The id is the current time in milliseconds as a string, separate from the key that
        // push() makes.
        shot.setId(String.valueOf(System.currentTimeMillis()));
        shot.setImageUrl(imageUrl);
        shot.setShotType(shotType);
        // Stores the displayed text, unit included, for example "66 KG", not the bare number.
        shot.setWeight(weightText.getText().toString());
        shot.setisPublic("false");
        uploadSnapshot(shot);
    }

    /**
     * Needs a non-empty image URL and a non-empty caption. Only when both hold are the date and
     * shot type filled in and true returned. Otherwise a snackbar names the missing input, and the
     * date and shot type stay unchanged.
     */
    private boolean validateInput() {
        boolean check = false;
        if (!imageUrl.isEmpty()) {
            if (!captionInput.getText().toString().isEmpty()) {
                check = true;
                setDate();
                setShotType();
            } else {
                Snackbar.make(coordinatorLayout, R.string.addcaption, Snackbar.LENGTH_LONG).show();
            }

        } else {
            Snackbar.make(coordinatorLayout, R.string.noimagefound, Snackbar.LENGTH_LONG).show();
        }
        return check;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.front: {
                // The front and side buttons act as a pair: selecting one deselects the other, and
                // tapping the already-selected one changes nothing.
                if (!frontButton.isSelected()) {
                    frontButton.setSelected(true);
                    sideButton.setSelected(false);
                }
                break;
            }
            case R.id.side: {
                if (!sideButton.isSelected()) {
                    frontButton.setSelected(false);
                    sideButton.setSelected(true);
                }
                break;
            }

            case R.id.save: {
                // Saving ends this screen's coach step and turns on the flag for the next one.
                // This happens whether or not validation then passes.
                if (userPrefs.isFirstTimeOn2()) {
                    userPrefs.setFirstTimeOn2(false);
                    userPrefs.setFirstTimeOn3(true);
                }
                if (validateInput())
                    buildSnapshot();
                break;
            }
            case R.id.close: {
                finish();
                break;
            }
            case R.id.minus: {
                // Each tap changes the weight by exactly 1 and redraws the label. For example, 65
                // becomes 64 and shows "64 KG".
                weight -= 1;
                weightText.setText(weight + " KG");
                break;
            }
            case R.id.plus: {
                weight += 1;
                weightText.setText(weight + " KG");
                break;
            }
        }

    }
    /**
     * The result depends only on the side button: if it is selected the type is "side", otherwise
     * "front", which is also the default set in onCreate.
     */
    private void setShotType() {
        if(!sideButton.isSelected())
            shotType="front";
        else
            shotType="side";
    }
    private void setDate() {
        // Formats today as a three-letter month, a two-digit day and a four-digit year, in the
        // device's default locale.
        date =new SimpleDateFormat("MMM dd, yyyy").format(new Date());
        Log.i("dt_capture"," snapshot date "+ date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_shot);
        boldFont=Typeface.createFromAsset(getAssets(),"fonts/montserratb.ttf");
        regularFont=Typeface.createFromAsset(getAssets(),"fonts/montserratr.ttf");
        Intent intent = getIntent();
        // The image location comes from the "imgurl" intent extra, and validateInput checks it
        // before saving.
        imageUrl=intent.getStringExtra("imgurl");
        Log.i("dt_capture"," snapshot url "+ imageUrl);
        userPrefs = AppPreferences.getInstance();
        userPrefs.init(this);
        // Starts the weight picker at the last saved weight, not at the default field value.
        weight=userPrefs.getWeight();
        shot = new snapShot();
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth=FirebaseAuth.getInstance();
        snapImage = (ImageView)findViewById(R.id.snap);
        captionInput=(EditText)findViewById(R.id.caption);
        weightText=(TextView)findViewById(R.id.weightpickertv);
        weightLabel=(TextView)findViewById(R.id.weighttext);
        frontButton=(Button)findViewById(R.id.front);
        sideButton=(Button)findViewById(R.id.side);
        minusButton=(Button)findViewById(R.id.minus);
        plusButton=(Button)findViewById(R.id.plus);
        saveButton=(ImageButton)findViewById(R.id.save);
        closeButton=(ImageButton)findViewById(R.id.close);
        weightText.setTypeface(regularFont);
        weightLabel.setTypeface(regularFont);
        frontButton.setTypeface(boldFont);
        sideButton.setTypeface(boldFont);
        captionInput.setTypeface(regularFont);
        weightText.setText(weight + " KG");
        frontButton.setOnClickListener(this);
        sideButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Front is preselected so a snapshot always has a pose, even if the user taps neither
        // button.
        frontButton.setSelected(true);
        sideButton.setSelected(false);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.cordi);
        // Skips both Glide caches, so the image is always loaded fresh from imageUrl.
        Glide.with(this).load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(snapImage);
        // The coach mark over the save button appears only while the first-time flag is set.
        if(userPrefs.isFirstTimeOn2()){
            Log.i("dt_couch","first");
            new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(R.id.save,this))
                    .setContentTitle(R.string.tick_coach_title)
                    .setStyle(R.style.ShowcaseView_Light)
                    .setContentText(R.string.tick_coach_text)
                    .setShowcaseEventListener(new OnShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                            // Hiding the coach mark clears the flag, so it is not shown on later
                            // visits.
                            userPrefs.setFirstTimeOn2(false);
                        }

                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseViewShow(ShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                        }
                    })
                    .hideOnTouchOutside()
                    .build();




        }else{
            Log.i("dt_couch","not first");
        }

    }
}
