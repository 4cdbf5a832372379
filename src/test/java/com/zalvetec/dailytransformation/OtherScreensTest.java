/*
 * Drives the screens around MainActivity under Robolectric: Terms leading to onboarding,
 * onboarding's pager and finish, Settings and each row it opens, log out, the feedback form and
 * the about count, plus the up arrows. Only the Firebase singletons are cleared before each test;
 * tests that open Settings first put preferences past the first run, set a weight and sign in.
 * Started activities are read from the shadow in order, so each check of a started intent consumes
 * one.
 */
package com.zalvetec.dailytransformation;

import static com.zalvetec.dailytransformation.AppTestSupport.idle;
import static com.zalvetec.dailytransformation.AppTestSupport.read;
import static com.zalvetec.dailytransformation.AppTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvetec.dailytransformation.Activities.AboutUsActivity;
import com.zalvetec.dailytransformation.Activities.ContactUSActivity;
import com.zalvetec.dailytransformation.Activities.MainActivity;
import com.zalvetec.dailytransformation.Activities.OnBoardingActivity;
import com.zalvetec.dailytransformation.Activities.RedrawActivity;
import com.zalvetec.dailytransformation.Activities.SettingsActivity;
import com.zalvetec.dailytransformation.Activities.TermsActivity;
import com.zalvetec.dailytransformation.storage.AppPreferences;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Terms, onboarding, settings, log out, feedback, the about count and the up arrow. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.resetStandIns();
    }

    private static String startedClass(Activity activity) {
        // Takes the next started intent off the shadow's queue, so consecutive calls see
        // consecutive starts; with none left getNextStartedActivity gives null and getComponent
        // throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Collects the labels of pages currently attached; the pager keeps the neighbours of the
     * current page, so page 0 gives pages 0 and 1, and page 2 adds page 2.
     */
    private static Set<String> pageLabels(Activity activity) {
        Set<String> labels = new HashSet<>();
        for (TextView label : AppTestSupport.find(activity, TextView.class, R.id.section_lbl)) {
            labels.add(label.getText().toString());
        }
        return labels;
    }

    private static int background(Activity activity, int id) {
        // The drawable resource id the view's background was created from, for comparing with
        // indicator_selected or indicator_unselected.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void termsAgreeOpensOnboardingAndTheLinkOpensTheTermsPage() {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();

        terms.findViewById(R.id.txtlink).performClick();
        Intent page = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://terms.example/", page.getDataString());

        // Agreeing starts onboarding and finishes Terms.
        terms.findViewById(R.id.agreeterms).performClick();
        assertEquals(OnBoardingActivity.class.getName(), startedClass(terms));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void onboardingShowsThreePagesAndFinishClearsTheFirstRun() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = (ViewPager) onboarding.findViewById(R.id.container);
        View finish = onboarding.findViewById(R.id.intro_btn_finish);
        // Three pages, the first indicator selected, and no finish button on page 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.indicator_selected, background(onboarding, R.id.intro_indicator_0));
        assertEquals(View.GONE, finish.getVisibility());
        Set<String> labels = pageLabels(onboarding);

        // Moving to page 1 moves the selected indicator and still hides finish; only page 2 shows
        // it.
        pager.setCurrentItem(1);
        idle();
        assertEquals(R.drawable.indicator_unselected, background(onboarding, R.id.intro_indicator_0));
        assertEquals(R.drawable.indicator_selected, background(onboarding, R.id.intro_indicator_1));
        assertEquals(View.GONE, finish.getVisibility());
        pager.setCurrentItem(2);
        idle();
        labels.addAll(pageLabels(onboarding));
        assertEquals(R.drawable.indicator_selected, background(onboarding, R.id.intro_indicator_2));
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals(Set.of("WORKOUT", "SNAP", "TRACK"), labels);

        // Finish makes isFirstTime read false, starts MainActivity and closes onboarding.
        finish.performClick();
        assertFalse(AppPreferences.getInstance().isFirstTime());
        assertEquals(MainActivity.class.getName(), startedClass(onboarding));
        assertTrue(onboarding.isFinishing());
    }

    private SettingsActivity settingsFromMain() {
        // The weight of 72 must appear as 72 KG on Settings, and the signed-in user's name must
        // appear there too.
        AppTestSupport.pastFirstRun().setWeight(72);
        AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu button starts Settings; that same intent builds the Settings activity.
        main.findViewById(R.id.menu).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    }

    @Test
    public void settingsShowTheUserAndOpenEachRow() {
        SettingsActivity settings = settingsFromMain();
        assertEquals("Local User", ((TextView) settings.findViewById(R.id.tvname)).getText().toString());
        assertEquals("72 KG", ((TextView) settings.findViewById(R.id.tvweight)).getText().toString());
        assertNotNull(((ImageView) settings.findViewById(R.id.profileimg)).getDrawable());

        // Each row click adds one started intent, checked in click order: contact, terms page,
        // about, share, redraw.
        settings.findViewById(R.id.contactlayout).performClick();
        assertEquals(ContactUSActivity.class.getName(), startedClass(settings));
        settings.findViewById(R.id.termslayout).performClick();
        assertEquals("https://terms.example/", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.aboutlayout).performClick();
        assertEquals(AboutUsActivity.class.getName(), startedClass(settings));
        settings.findViewById(R.id.sharelayout).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a text intent in a chooser; the text carries the app's package id.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.zalvetec.dailytransformation"));
        settings.findViewById(R.id.redrawlayout).performClick();
        assertEquals(RedrawActivity.class.getName(), startedClass(settings));

        // Settings goes up to Main; Contact and Redraw, built on their own, go up to Settings.
        assertUpGoesTo(MainActivity.class, settings);
        assertUpGoesTo(SettingsActivity.class, Robolectric.buildActivity(ContactUSActivity.class).setup().get());
        assertUpGoesTo(SettingsActivity.class, Robolectric.buildActivity(RedrawActivity.class).setup().get());
    }

    private static void assertUpGoesTo(Class<?> parent, AppCompatActivity screen) {
        // clickMenuItem returns true only when the screen handles home; the parent comes from
        // getSupportParentActivityIntent, which reads the declared parent activity.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(parent.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void logOutAsksThenSignsOutAndSignInStartsAgain() {
        SettingsActivity settings = settingsFromMain();

        settings.findViewById(R.id.logout).performClick();
        // Log out first asks in a snackbar, and the user stays signed in until its YES action is
        // clicked.
        assertEquals("Are you sure ?", snackbarText(settings));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        TextView yes = AppTestSupport.find(settings, TextView.class, R.id.snackbar_action).get(0);
        assertEquals("YES", yes.getText().toString());
        yes.performClick();

        // After YES the user is signed out and Settings finishes; a new MainActivity then starts
        // sign-in for result with request code 1.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(settings.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void feedbackIsPushedThenThanksAndCloses() {
        ContactUSActivity contact = Robolectric.buildActivity(ContactUSActivity.class).setup().get();
        contact.findViewById(R.id.qury).performClick();
        // Sending with an empty field shows the empty message and writes nothing under feedbacks.
        assertEquals(contact.getString(R.string.empty), snackbarText(contact));
        assertNull(read("feedbacks"));

        ((EditText) contact.findViewById(R.id.etproblems)).setText("more colours please");
        contact.findViewById(R.id.qury).performClick();
        // After sending, the button is disabled, so a second tap can't push another entry.
        assertFalse(contact.findViewById(R.id.qury).isEnabled());

        // feedbacks holds one pushed entry whose value is the text itself.
        Map<?, ?> feedbacks = (Map<?, ?>) read("feedbacks");
        assertEquals(1, feedbacks.size());
        assertTrue(feedbacks.values().stream().allMatch("more colours please"::equals));
        assertEquals(contact.getString(R.string.feedbacksucess), snackbarText(contact));
        // The screen closes only after a delay; one second of looper time is enough for it to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void aboutShowsTheCountWithCommaGrouping() {
        ActivityController<AboutUsActivity> fresh = Robolectric.buildActivity(AboutUsActivity.class).setup();
        // Built before any count exists, the screen shows 0.
        assertEquals("0", ((TextView) fresh.get().findViewById(R.id.count)).getText().toString());

        // A new screen is built after writing 1234567, and it shows 1,234,567 with comma grouping.
        FirebaseDatabase.getInstance().getReference().child("count").setValue(1234567);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        assertEquals("1,234,567", ((TextView) about.findViewById(R.id.count)).getText().toString());
    }
}
