// Stand-in sign-in screen for FirebaseUI (not served here): no sign-in service is rebuilt. It shows
// the given logo and one button that signs one local user in through the FirebaseAuth stand-in
// and finishes with RESULT_OK.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class SignInActivity extends Activity {

    static final String ACTION = "com.firebase.ui.auth.SIGN_IN";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_LOGO = "logo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signIn(new FirebaseUser("local-user", "Local User", "local.user@localhost", null, "google.com"));
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(signIn);
        setContentView(layout);
    }
}
