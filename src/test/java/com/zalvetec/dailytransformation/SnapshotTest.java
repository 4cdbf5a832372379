package com.zalvetec.dailytransformation;

import static com.zalvetec.dailytransformation.AppTestSupport.UID;
import static com.zalvetec.dailytransformation.AppTestSupport.idle;
import static com.zalvetec.dailytransformation.AppTestSupport.pushSnap;
import static com.zalvetec.dailytransformation.AppTestSupport.read;
import static com.zalvetec.dailytransformation.AppTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.zalvetec.dailytransformation.Activities.MainActivity;
import com.zalvetec.dailytransformation.Activities.SnapShotActivity;
import com.zalvetec.dailytransformation.Activities.snapEditActivity;
import com.zalvetec.dailytransformation.storage.AppPreferences;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** New snapshot, edit, delete, share, coach marks and congratulations. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTest {

    /**
     * The preferences handle from pastFirstRun, kept so tests can turn coach-mark flags back on
     * and check the weight a save stores.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.resetStandIns();
        prefs = AppTestSupport.pastFirstRun();
        AppTestSupport.signIn();
    }

    private SnapShotActivity newSnapshot(String imageUrl) {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before any click; an empty imgurl is what the refusal test uses to reach the
        // no-image check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapShotActivity.class).putExtra("imgurl", imageUrl);
        return Robolectric.buildActivity(SnapShotActivity.class, intent).setup().get();
    }

    private Map<?, ?> snapshots() {
        // A missing node reads as null, for example before any save, so an empty map is returned
        // to let tests call isEmpty and size without a null check.
        Map<?, ?> snaps = (Map<?, ?>) read("snapshots/" + UID + "/snapshot");
        return snaps == null ? java.util.Collections.emptyMap() : snaps;
    }

    private MainActivity mainWithOnePage(String imageUrl) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pushed after the activity is up, so the slider gets this entry as a database change
        // rather than from data present when it was created.
        pushSnap("70 KG", imageUrl, "front", "day one");
        return main;
    }

    @Test
    public void savePushesTheSnapshotCountsItAndCloses() {
        SnapShotActivity screen = newSnapshot("file:///a.jpg");
        ((EditText) screen.findViewById(R.id.caption)).setText("leg day");
        // Switches the shot type away from its default; the saved shotType must then read side.
        screen.findViewById(R.id.side).performClick();
        // Two plus clicks and one minus give a net +1 step, so the 66 KG asserted below means this
        // screen opened at 65.
        screen.findViewById(R.id.plus).performClick();
        screen.findViewById(R.id.plus).performClick();
        screen.findViewById(R.id.minus).performClick();

        screen.findViewById(R.id.save).performClick();

        Map<?, ?> saved = (Map<?, ?>) snapshots().values().iterator().next();
        assertEquals("leg day", saved.get("caption"));
        assertEquals("side", saved.get("shotType"));
        assertEquals("66 KG", saved.get("weight"));
        assertEquals("file:///a.jpg", saved.get("imageUrl"));
        assertEquals("false", saved.get("isPublic"));
        // The date depends on the day the test runs, so only its shape is checked: a capitalised
        // three-letter month, a two-digit day, a comma and a four-digit year.
        assertTrue(((String) saved.get("date")).matches("[A-Z][a-z]{2} \\d{2}, \\d{4}"));
        assertEquals(1L, read("count"));
        assertEquals(Integer.valueOf(66), prefs.getWeight());
        assertEquals(screen.getString(R.string.addedsnashot), snackbarText(screen));
        // Straight after the save the screen is still open; idling the main looper for one second
        // runs its delayed finish.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveStartsTheCountWhereThereIsNone() {
        // With count removed, the save has no counter to increase, so this checks that it starts
        // one at 1.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("count").removeValue();
        SnapShotActivity screen = newSnapshot("file:///a.jpg");
        ((EditText) screen.findViewById(R.id.caption)).setText("leg day");

        screen.findViewById(R.id.save).performClick();

        assertEquals(1L, read("count"));
    }

    @Test
    public void saveRefusesAnEmptyCaptionOrNoImage() {
        SnapShotActivity screen = newSnapshot("file:///a.jpg");
        // No caption was typed, so the caption check refuses before the image is looked at.
        screen.findViewById(R.id.save).performClick();
        assertEquals(screen.getString(R.string.addcaption), snackbarText(screen));

        SnapShotActivity noImage = newSnapshot("");
        ((EditText) noImage.findViewById(R.id.caption)).setText("leg day");
        noImage.findViewById(R.id.save).performClick();
        assertEquals(noImage.getString(R.string.noimagefound), snackbarText(noImage));

        // Neither refused save wrote anything: there is no entry and the counter is still at its
        // starting 0.
        assertTrue(snapshots().isEmpty());
        assertEquals(0L, read("count"));
    }

    @Test
    public void editSavesEveryEntryWithThatImage() {
        MainActivity main = mainWithOnePage("file:///a.jpg");
        // Two entries share a.jpg and one uses b.jpg, so the edit has to match by image URL and
        // leave the b.jpg entry untouched.
        pushSnap("70 KG", "file:///a.jpg", "front", "copy");
        pushSnap("60 KG", "file:///b.jpg", "front", "other");
        ((ViewPager) main.findViewById(R.id.slider)).getChildAt(0).findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        // The edit button has to start snapEditActivity; that same intent builds the editor below,
        // so it receives exactly the extras MainActivity sent.
        assertEquals(snapEditActivity.class.getName(), edit.getComponent().getClassName());

        snapEditActivity screen = Robolectric.buildActivity(snapEditActivity.class, edit).setup().get();
        // The editor opens prefilled with the caption of the entry shown on the first page.
        assertEquals("day one", ((EditText) screen.findViewById(R.id.caption)).getText().toString());
        ((EditText) screen.findViewById(R.id.caption)).setText("better");
        screen.findViewById(R.id.side).performClick();
        // One minus from that entry's 70 KG gives the 69 KG expected on every a.jpg entry.
        screen.findViewById(R.id.minus).performClick();
        screen.findViewById(R.id.save).performClick();

        int edited = 0;
        for (Object value : snapshots().values()) {
            Map<?, ?> snap = (Map<?, ?>) value;
            if (snap.get("imageUrl").equals("file:///a.jpg")) {
                assertEquals("better", snap.get("caption"));
                assertEquals("side", snap.get("shotType"));
                assertEquals("69 KG", snap.get("weight"));
                edited++;
            } else {
                assertEquals("other", snap.get("caption"));
            }
        }
        // Both a.jpg entries, including the copy pushed later, carry the new values.
        assertEquals(2, edited);
        assertEquals(screen.getString(R.string.editsuccess), snackbarText(screen));
        // Unlike a new snapshot, the editor is already finishing right after save, with no looper
        // idling.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editRefusesAnEmptyCaption() {
        MainActivity main = mainWithOnePage("file:///a.jpg");
        ((ViewPager) main.findViewById(R.id.slider)).getChildAt(0).findViewById(R.id.edit).performClick();
        snapEditActivity screen = Robolectric.buildActivity(snapEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) screen.findViewById(R.id.caption)).setText("");
        screen.findViewById(R.id.save).performClick();

        assertEquals(screen.getString(R.string.addcaption), snackbarText(screen));
        // The refused save keeps the editor open and leaves the stored caption as it was pushed.
        assertFalse(screen.isFinishing());
        assertEquals("day one", ((Map<?, ?>) snapshots().values().iterator().next()).get("caption"));
    }

    @Test
    public void deleteRemovesEveryEntryWithThatImageAfterConfirming() {
        MainActivity main = mainWithOnePage("file:///a.jpg");
        pushSnap("70 KG", "file:///a.jpg", "side", "copy");
        pushSnap("60 KG", "file:///b.jpg", "front", "other");
        ViewPager slider = (ViewPager) main.findViewById(R.id.slider);
        // One page per entry, so the two entries sharing a.jpg still give two pages, three in all.
        assertEquals(3, slider.getAdapter().getCount());

        slider.getChildAt(0).findViewById(R.id.delete).performClick();
        // The first click only asks for confirmation; all three entries stay until the snackbar's
        // DELETE action is clicked.
        assertEquals("Are you sure ?", snackbarText(main));
        assertEquals(3, snapshots().size());
        List<android.widget.TextView> action = AppTestSupport.find(main, android.widget.TextView.class, R.id.snackbar_action);
        assertEquals("DELETE", action.get(0).getText().toString());
        action.get(0).performClick();
        // Runs the posted database deliveries so the slider's adapter sees the removal.
        idle();

        // Both a.jpg entries are gone, leaving only the b.jpg entry and a single page.
        assertEquals(1, snapshots().size());
        assertEquals(1, slider.getAdapter().getCount());
        assertEquals(main.getString(R.string.deletesuccess), snackbarText(main));
    }

    @Test
    public void shareWatermarksTheImageAndSendsItThroughTheFileProvider() throws Exception {
        // A real JPEG is written to disk so that sharing has an image file it can actually load.
        File image = AppTestSupport.writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"));
        MainActivity main = mainWithOnePage(Uri.fromFile(image).toString());

        ((ViewPager) main.findViewById(R.id.slider)).getChildAt(0).findViewById(R.id.share).performClick();
        Intent share = null;
        // The share intent appears only after asynchronous work, so this polls up to 100 times, 50
        // ms apart (about five seconds), idling the looper each round to run what that work
        // posted.
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            idle();
            share = shadowOf(main).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image goes out as a content URI through the app's provider authority rather than as
        // a file path.
        assertEquals("com.zalvetec.dailytransformation.provider", stream.getAuthority());
        assertTrue(stream.getLastPathSegment().endsWith("SHARE_IMAGE.png"));
        // The named file exists under external storage and is not empty, so the shared PNG was
        // really written.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), stream.getLastPathSegment()).length() > 0);
    }

    @Test
    public void coachMarksShowUntilUsedAndCongratulationsOnceAfterTheFirstSave() {
        // Both first-time flags are turned back on so the coach marks can show again on the main
        // and snapshot screens.
        prefs.setFirstTimeOn(true);
        prefs.setFirstTimeOn2(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(hasShowcase(main));
        main.findViewById(R.id.capture).performClick();
        // A fresh MainActivity shows no coach mark once capture has been clicked, so that choice
        // outlives the activity instance.
        assertFalse(hasShowcase(Robolectric.buildActivity(MainActivity.class).setup().get()));

        SnapShotActivity screen = newSnapshot("file:///a.jpg");
        assertTrue(hasShowcase(screen));
        ((EditText) screen.findViewById(R.id.caption)).setText("first");
        screen.findViewById(R.id.save).performClick();
        // After the first save, a new snapshot screen no longer shows its coach mark.
        assertFalse(hasShowcase(newSnapshot("file:///b.jpg")));

        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The congratulation shows on the first main screen after the first save and only there;
        // the next main screen has no snackbar, so snackbarText gives null.
        assertEquals(back.getString(R.string.congrats), snackbarText(back));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(snackbarText(again));
    }

    private boolean hasShowcase(android.app.Activity activity) {
        return !AppTestSupport.find(activity, ShowcaseView.class, 0).isEmpty();
    }
}
