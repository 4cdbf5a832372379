/*
 * Shows an about screen with three text views in a font loaded from the app's assets, and fills
 * the count view from the realtime database. onCreate inflates the layout, applies the font, then
 * reads the top-level "count" node once. The listener formats that number with US digit grouping,
 * so 1234567 appears as "1,234,567". A failed read is only logged, and the view keeps whatever
 * text the layout gives it.
 */
package com.zalvetec.dailytransformation.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvetec.dailytransformation.R;

import java.text.NumberFormat;
import java.util.Locale;

public class AboutUsActivity extends AppCompatActivity {

    private TextView versionCodeView;
    private TextView countView;
    private TextView countTextView;
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/montserratr.ttf");

        versionCodeView = (TextView) findViewById(R.id.vercode);
        countView = (TextView) findViewById(R.id.count);
        countTextView = (TextView) findViewById(R.id.counttext);

        countView.setTypeface(typeface);
        versionCodeView.setTypeface(typeface);
        countTextView.setTypeface(typeface);

        // addListenerForSingleValueEvent delivers one callback and then detaches, so later changes
        // to the count do not update the screen while it is open.
        FirebaseDatabase.getInstance().getReference().child("count").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.i("counter", " val: " + dataSnapshot.getValue());

                // The cast expects a whole number, which the database client returns as a Long; a
                // missing node yields null and unboxing it throws.
                long count = (long) dataSnapshot.getValue();

                countView.setText(NumberFormat.getNumberInstance(Locale.US).format(count));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("count", "getUser:onCancelled", databaseError.toException());
            }
        });


    }
}
