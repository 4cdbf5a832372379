/*
 * Lets the user edit a saved snapshot passed in the intent under "snapshot". The screen shows its
 * image, caption and weight, a front/side toggle, and minus and plus buttons that step the weight
 * by one. Save runs validateInput, which also sets type from the toggle. saveChanges then copies
 * the form into the snapshot, and updateSnapshot overwrites every matching Firebase entry. The
 * screen closes after that write is issued or its query is cancelled. The close button leaves
 * without writing anything.
 */
package com.zalvetec.dailytransformation.Activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.models.snapShot;

public class snapEditActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView snap;
    EditText captionEditText;
    TextView weightTextView,weightTitle;
    Button front, side,minus,plus;
    /**
     * Snapshot taken from the intent; saveChanges changes it in place before it is sent to
     * updateSnapshot.
     */
    snapShot editableSnapshot;
    /**
     * Working weight in whole units. It is parsed from the snapshot's weight text and changed only
     * by the minus and plus buttons.
     */
    Integer tempWeight;
    FirebaseDatabase firebaseDatabase;
    CoordinatorLayout coordinatorLayout;
    DatabaseReference ref;
    /**
     * Shot type to save. It stays null until updateShotType runs during a successful
     * validateInput.
     */
    String type;
    ImageButton save,close;
    private ProgressDialog progressDialog;
    private Typeface MontserratBold;
    private Typeface MontserratRegular;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_edit);
        MontserratBold = Typeface.createFromAsset(getAssets(), "fonts/montserratb.ttf");
        MontserratRegular = Typeface.createFromAsset(getAssets(), "fonts/montserratr.ttf");
        editableSnapshot = (snapShot) getIntent().getSerializableExtra("snapshot");
        firebaseDatabase = FirebaseDatabase.getInstance(); ref = firebaseDatabase.getReference();
        progressDialog= new ProgressDialog(this);
        snap = (ImageView) findViewById(R.id.snap);
        captionEditText = (EditText) findViewById(R.id.caption);
        weightTextView = (TextView) findViewById(R.id.weightpickertv);
        weightTitle= (TextView) findViewById(R.id.weighttext);
        front = (Button) findViewById(R.id.front);
        side = (Button) findViewById(R.id.side);
        minus=(Button) findViewById(R.id.minus);
        plus=(Button) findViewById(R.id.plus);
        save = (ImageButton) findViewById(R.id.save);
        close = (ImageButton) findViewById(R.id.close);
        weightTextView.setTypeface(MontserratRegular);
        weightTitle.setTypeface(MontserratRegular);
        front.setTypeface(MontserratBold);
        side.setTypeface(MontserratBold);
        captionEditText.setTypeface(MontserratRegular);
        weightTextView.setText(editableSnapshot.getWeight());
        // Strips every non-digit, so a stored weight of "72 KG" becomes "72" and tempWeight
        // becomes 72. The weight text must contain at least one digit, or parseInt throws
        // NumberFormatException.
        String result = editableSnapshot.getWeight().replaceAll("[\\D]", "");
        tempWeight = Integer.parseInt(result);
        front.setOnClickListener(this);
        side.setOnClickListener(this);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        save.setOnClickListener(this);
        close.setOnClickListener(this);
        // Skipping both disk and memory caches makes the image load fresh from its URL each time
        // the editor opens.
        Glide.with(this).load(editableSnapshot.getImageUrl()).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(snap);
        captionEditText.setText(editableSnapshot.getCaption());
        Log.i("editsnapshot", "got snapshottype" +editableSnapshot.getShotType());
        // Any shot type other than "side" leaves front selected.
        if (editableSnapshot.getShotType().equals("side")){
            front.setSelected(false);
            side.setSelected(true);
        }else
        {
            front.setSelected(true);
            side.setSelected(false);
        }
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.cordi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.front:
                // Selecting one button deselects the other, so exactly one of front and side stays
                // selected, as set up in onCreate.
                if (!front.isSelected()) {
                    front.setSelected(true);
                    side.setSelected(false);
                }
                break;
            case R.id.side:
                if (!side.isSelected()) {
                    front.setSelected(false);
                    side.setSelected(true);
                }
                break;
            case R.id.save:
                if(validateInput()){
                    saveChanges();
                }
                break;
            case R.id.close:
                this.finish();
                break;
            case R.id.minus:
                // Each press moves the weight by one and rewrites the label as "<n> KG".
                // saveChanges stores this label text, not tempWeight.
                tempWeight-=1;
                weightTextView.setText(tempWeight+" KG");
                break;

            case R.id.plus:
                tempWeight+=1;
                weightTextView.setText(tempWeight+" KG");
                break;

            default:
                break;
        }
    }

    private void saveChanges() {
        editableSnapshot.setCaption(captionEditText.getText().toString());
        // type was set by updateShotType inside validateInput, which onClick always runs before
        // saveChanges.
        editableSnapshot.setShotType(type);
        editableSnapshot.setWeight(weightTextView.getText().toString());
        updateSnapshot(editableSnapshot);
    }
    private boolean validateInput() {
        boolean valid = false;
        // Checks run in order and only the first failure is shown. type is refreshed only when the
        // image URL and the caption are both non-empty.
        if (editableSnapshot.getImageUrl().isEmpty()) {
            Snackbar.make(coordinatorLayout, R.string.noimagefound, Snackbar.LENGTH_LONG).show();
        } else {
            if (captionEditText.getText().toString().isEmpty()) {
                Snackbar.make(coordinatorLayout, R.string.addcaption, Snackbar.LENGTH_LONG).show();
            } else {
                updateShotType();
                valid = true;
            }
        }
        return valid;
    }
    private void updateShotType() {
            if (!side.isSelected()) {
                type = "front";
            } else {
                type = "side";
            }
    }
    private void updateSnapshot(final snapShot updatedShot) {
        showProgress();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Finds entries under snapshots/<current uid>/snapshot whose imageUrl equals the edited
        // one, so a signed-in user is required. Every match gets its caption, shotType and weight
        // overwritten. A query with no match still shows the success message.
        firebaseDatabase.getReference().child("snapshots").child(firebaseAuth.getCurrentUser().getUid()).child("snapshot").orderByChild("imageUrl").equalTo(updatedShot.getImageUrl()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    data.getRef().child("caption").setValue(updatedShot.getCaption());
                    data.getRef().child("shotType").setValue(updatedShot.getShotType());
                    data.getRef().child("weight").setValue(updatedShot.getWeight());
                }
               Snackbar.make(coordinatorLayout, R.string.editsuccess, Snackbar.LENGTH_SHORT).show();
                dismissProgress();
                // The activity finishes as soon as the three setValue calls are issued; their
                // completion is not awaited.
                snapEditActivity.this.finish();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // When the read is cancelled nothing is written; the failure message is shown and
                // the screen still closes.
                Log.e("dt_delete", "onCancelled", databaseError.toException());
                Snackbar.make(coordinatorLayout, R.string.editfailed, Snackbar.LENGTH_SHORT).show();
                dismissProgress();
                snapEditActivity.this.finish();
            }
        });

    }

    private void dismissProgress() {
        // Cancels only a dialog that is showing, so a second call has no effect.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public void showProgress() {
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // The custom layout is set after show(), so it replaces the content the dialog builds when
        // it is shown.
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


}
