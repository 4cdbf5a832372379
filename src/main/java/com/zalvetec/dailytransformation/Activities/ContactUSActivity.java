/*
 * Collects a free-text message and appends it to the realtime database. onCreate sets up the
 * toolbar with an up arrow, loads two asset fonts and resolves the database root that sendFeedback
 * writes to, so the click listener relies on onCreate having finished. A non-empty message is
 * pushed under "feedbacks" and the button is disabled to block a second send. A success snackbar
 * is shown and the screen closes one second later. An empty message only shows a warning snackbar.
 */
package com.zalvetec.dailytransformation.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvetec.dailytransformation.R;

public class ContactUSActivity extends AppCompatActivity {

    Button submitButton;
    TextView titleView;
    EditText feedbackInput;
    CoordinatorLayout rootLayout;

    DatabaseReference rootRef;
    FirebaseDatabase database;

    private Typeface regularFont;
    private Typeface boldFont;

    private void sendFeedback() {


        // The check is on the raw text, so a message of only spaces counts as non-empty and is
        // sent as is.
        if (!feedbackInput.getText().toString().isEmpty()) {
            // push() creates a new child key for each send, so repeated messages are stored side
            // by side instead of overwriting each other; no completion listener is attached, so
            // the success snackbar does not wait for the write.
            rootRef.child("feedbacks").push().setValue(feedbackInput.getText().toString());
            submitButton.setEnabled(false);
            Snackbar.make(rootLayout, R.string.feedbacksucess, Snackbar.LENGTH_LONG).show();
            // The 1000 ms delay keeps the snackbar visible briefly before finish() closes the
            // activity and returns to the previous screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            Snackbar.make(rootLayout, R.string.empty, Snackbar.LENGTH_LONG).show();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boldFont = Typeface.createFromAsset(getAssets(), "fonts/montserratb.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/montserratr.ttf");

        feedbackInput = (EditText) findViewById(R.id.etproblems);
        rootLayout = (CoordinatorLayout) findViewById(R.id.cordi);

        submitButton = (Button) findViewById(R.id.qury);
        titleView = (TextView) findViewById(R.id.titlecx);

        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();

        feedbackInput.setTypeface(regularFont);
        submitButton.setTypeface(boldFont);
        titleView.setTypeface(boldFont);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });


    }
}
