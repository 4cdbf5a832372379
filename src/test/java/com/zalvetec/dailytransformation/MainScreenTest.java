/*
 * Drives MainActivity under Robolectric through sign-in, the snapshot slider with its front, side
 * and all tabs, and the camera and gallery flows up to the start of SnapShotActivity. Each test
 * starts from cleared Firebase singletons and preferences past the first run, writes snapshots
 * with pushSnap and reads back through the adapter count, views and database paths. Photo tests
 * install PhotoStore before building the activity so the Uris handed to the camera or picker
 * resolve to files the test writes, and they deliver results through the shadow activity as the
 * camera or picker app would.
 */
package com.zalvetec.dailytransformation;

import static com.zalvetec.dailytransformation.AppTestSupport.UID;
import static com.zalvetec.dailytransformation.AppTestSupport.idle;
import static com.zalvetec.dailytransformation.AppTestSupport.pushSnap;
import static com.zalvetec.dailytransformation.AppTestSupport.read;
import static com.zalvetec.dailytransformation.AppTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zalvetec.dailytransformation.Activities.MainActivity;
import com.zalvetec.dailytransformation.Activities.SnapShotActivity;
import com.zalvetec.dailytransformation.storage.SnapShotDatabase;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, the slider, its filters, and taking or picking a photo. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Runs before every test so that earlier sign-ins and data are cleared and MainActivity
        // skips Terms and onboarding.
        AppTestSupport.resetStandIns();
        AppTestSupport.pastFirstRun();
    }

    private MainActivity signedInMain() {
        // Signs in before the activity is built, so setup already sees a current user.
        AppTestSupport.signIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ViewPager slider(Activity main) {
        return (ViewPager) main.findViewById(R.id.slider);
    }

    @Test
    public void signInWritesTheProfileAndLoadsTheSnapshots() {
        // With no user, setup leaves the sign-in request as the next activity started for result;
        // pausing and stopping main matches it going behind that screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent signIn = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        controller.pause().stop();

        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        // The button clicked is the last child of the sign-in layout; the screen then sets
        // RESULT_OK and finishes.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // The result is never delivered back; restarting and resuming main with the signed-in user
        // is what leads to the profile under users/UID/userData.
        controller.restart().resume();
        idle();
        Map<?, ?> profile = (Map<?, ?>) read("users/" + UID + "/userData");
        assertEquals("Local User", profile.get("displayName"));
        assertEquals(UID, profile.get("uid"));

        // One snapshot pushed after resume gives one slider page, so the snapshot listener is
        // attached after sign-in.
        pushSnap("70 KG", "file:///a.jpg", "front", "day one");
        assertEquals(1, slider(controller.get()).getAdapter().getCount());
    }

    @Test
    public void sliderMirrorsTheRemoteSnapshotsOnePageEach() {
        MainActivity main = signedInMain();
        assertEquals(View.GONE, main.findViewById(R.id.toplayout).getVisibility());

        pushSnap("70 KG", "file:///a.jpg", "front", "day one");
        pushSnap("69 KG", "file:///b.jpg", "side", "day two");

        // Both remote snapshots are also in the local SnapShotDatabase, and the adapter has one
        // page per snapshot.
        assertEquals(2, new SnapShotDatabase(main).readAllSnapshots().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toplayout).getVisibility());
        ViewPager slider = slider(main);
        assertEquals(2, slider.getAdapter().getCount());
        // Child 0 is the page of the first pushed snapshot, showing its weight and date and
        // holding an image view.
        View page = slider.getChildAt(0);
        assertEquals("70 KG", ((TextView) page.findViewById(R.id.weight)).getText().toString());
        assertEquals("Dec 16, 2026", ((TextView) page.findViewById(R.id.date)).getText().toString());
        assertNotNull(page.findViewById(R.id.image));
    }

    @Test
    public void filterTabsShowFrontOrSideAndStayThroughRefreshes() {
        MainActivity main = signedInMain();
        pushSnap("70 KG", "file:///a.jpg", "front", "one");
        pushSnap("69 KG", "file:///b.jpg", "side", "two");
        pushSnap("68 KG", "file:///c.jpg", "front", "three");

        // Pushed in order front, side, front: the front tab gives 2 pages, the side tab 1.
        main.findViewById(R.id.front).performClick();
        assertEquals(2, slider(main).getAdapter().getCount());
        main.findViewById(R.id.side).performClick();
        assertEquals(1, slider(main).getAdapter().getCount());

        // A new side snapshot arrives while the side tab is selected: the tab stays selected and
        // the count becomes 2, so a refresh reapplies the current filter instead of showing all.
        pushSnap("67 KG", "file:///d.jpg", "side", "four");
        assertTrue(main.findViewById(R.id.side).isSelected());
        assertEquals(2, slider(main).getAdapter().getCount());

        // All shows every snapshot: 3 earlier plus 1 new is 4.
        main.findViewById(R.id.all).performClick();
        assertEquals(4, slider(main).getAdapter().getCount());
    }

    @Test
    public void emptyFilterHidesTheTopBar() {
        MainActivity main = signedInMain();
        pushSnap("70 KG", "file:///a.jpg", "front", "one");

        // The only snapshot is front, so the side filter leaves 0 pages and the top bar hides as
        // it does with no snapshots.
        main.findViewById(R.id.side).performClick();

        assertEquals(View.GONE, main.findViewById(R.id.toplayout).getVisibility());
    }

    @Test
    public void pausedSliderHearsNoChangeUntilResumed() {
        AppTestSupport.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();

        pushSnap("70 KG", "file:///a.jpg", "front", "day one");
        // The push while paused leaves the adapter at 0 pages.
        assertEquals(0, slider(controller.get()).getAdapter().getCount());

        controller.resume();
        // Resume and a looper run bring in the snapshot pushed while paused, giving 1 page.
        idle();
        assertEquals(1, slider(controller.get()).getAdapter().getCount());
    }

    @Test
    public void captureAsksForPermissionThenSaysGrantedOrDenied() {
        MainActivity main = signedInMain();

        // No permissions are granted in this test, so the click asks for them with request code
        // 124 instead of opening the camera.
        main.findViewById(R.id.capture).performClick();

        assertEquals(124, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Results are ordered as asked, storage then camera; one denial of the two gives the
        // denied snackbar, and both granted give the granted one.
        main.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.denied), snackbarText(main));
        main.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.granted), snackbarText(main));
    }

    @Test
    public void takenPhotoIsCompressedUploadedAndOpensTheSnapshotScreen() throws Exception {
        AppTestSupport.PhotoStore photos = AppTestSupport.installPhotoStore();
        // The photo store and both permissions are in place before the activity, so the capture
        // click goes straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signedInMain();

        main.findViewById(R.id.capture).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The camera is started with request code 222 and an output Uri; that Uri comes from
        // PhotoStore.insert, so it names files.get(0), which the test fills as the camera app
        // would.
        assertEquals(222, started.requestCode);
        Intent camera = started.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        AppTestSupport.writeJpeg(photos.files.get(0));
        // The result carries no data intent since the photo is at the output Uri; the looper run
        // lets compression and upload finish.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        Intent snapshot = shadowOf(main).getNextStartedActivity();
        assertEquals(SnapShotActivity.class.getName(), snapshot.getComponent().getClassName());
        String url = snapshot.getStringExtra("imgurl");
        // The upload ends in a file: Url whose path holds usersv2/snaps/UID/image, and the file it
        // names must exist.
        assertTrue(url, url.startsWith("file:") && url.contains("usersv2/snaps/" + UID + "/image"));
        assertTrue(new File(android.net.Uri.parse(url).getPath()).isFile());
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedStillUploads() throws Exception {
        AppTestSupport.PhotoStore photos = AppTestSupport.installPhotoStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.capture).performClick();
        AppTestSupport.writeJpeg(photos.files.get(0));

        // The capture click and the photo write happen on the first instance; recreate replaces
        // it, so the new instance must find the photo from what it kept across recreation.
        MainActivity main = controller.recreate().get();
        // callOnActivityResult hands the recreated instance the result under the camera's request
        // code 222.
        shadowOf(main).callOnActivityResult(222, Activity.RESULT_OK, null);
        idle();

        assertEquals(SnapShotActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedUploadHidesTheProgressAndSaysSo() throws Exception {
        // A plain file takes the place of the blocked user's folder under usersv2/snaps in the
        // temp dir, so the upload for that user is expected to fail.
        File blocked = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/usersv2/snaps/blocked-user");
        blocked.getParentFile().mkdirs();
        blocked.createNewFile();
        AppTestSupport.PhotoStore photos = AppTestSupport.installPhotoStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Signs in as blocked-user directly; snackbarText below runs the looper that delivers the
        // failure.
        FirebaseAuth.getInstance().signIn(new FirebaseUser("blocked-user", "Local User", "local.user@localhost", null, "google.com"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.capture).performClick();
        AppTestSupport.writeJpeg(photos.files.get(0));

        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertEquals(main.getString(R.string.uploadfailed), snackbarText(main));
        // The latest dialog, the upload progress, is no longer showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelledCameraSaysNoImage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.installPhotoStore();
        MainActivity main = signedInMain();
        main.findViewById(R.id.capture).performClick();

        // Cancelling returns no data, and the app answers with the noimage snackbar.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(main.getString(R.string.noimage), snackbarText(main));
    }

    @Test
    public void pickedPhotoTakesTheSamePathAfterItsPermissions() throws Exception {
        AppTestSupport.PhotoStore photos = AppTestSupport.installPhotoStore();
        MainActivity main = signedInMain();
        // Nothing is granted yet, so the gallery click asks with request code 125 for storage
        // write and read.
        main.findViewById(R.id.gallery).performClick();
        assertEquals(125, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        main.onRequestPermissionsResult(125, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.granted), snackbarText(main));

        // The permissions are granted on the application before the second click, which then opens
        // the picker with code 223.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.gallery).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(223, started.requestCode);
        Intent picker = started.intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        // Inserting through the resolver reaches PhotoStore and gives row 0 with
        // photos.files.get(0) behind it; that Uri goes back as the result's data.
        android.net.Uri picked = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        AppTestSupport.writeJpeg(photos.files.get(0));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        Intent snapshot = shadowOf(main).getNextStartedActivity();
        assertEquals(SnapShotActivity.class.getName(), snapshot.getComponent().getClassName());
        // A picked image ends, like a taken one, in SnapShotActivity with a file: Url.
        assertTrue(snapshot.getStringExtra("imgurl").startsWith("file:"));
    }
}
