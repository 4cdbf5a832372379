/*
 * Helpers the tests share for driving the app under Robolectric: clearing the process-wide
 * Firebase singletons, putting preferences past the first run, signing in a fixed user, writing
 * and reading database paths, finding views on a window, and a content provider registered under
 * the media authority. Most helpers end by running the main looper, so callbacks posted by a write
 * or sign-in have run before a test asserts. MainScreenTest and OtherScreensTest call
 * resetStandIns from setUp, before anything reaches the singletons.
 */
package com.zalvetec.dailytransformation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvetec.dailytransformation.models.snapShot;
import com.zalvetec.dailytransformation.storage.AppPreferences;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: fresh stand-ins, the device's photo store, and reading the screen. */
final class AppTestSupport {

    /**
     * Fixed uid of the signed-in user; the snapshot, profile and upload paths the tests check are
     * all built from it.
     */
    static final String UID = "local-user";

    private AppTestSupport() {
    }

    /** Stand-ins are process-wide, as on a device; each test starts them anew. */
    static void resetStandIns() throws ReflectiveOperationException {
        // Sets the static field named instance to null on both classes through reflection;
        // getDeclaredField throws NoSuchFieldException if either class no longer has that field,
        // and the throws clause lets that fail setUp.
        for (Class<?> type : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The state after Terms and onboarding, with every coach mark already seen. */
    static AppPreferences pastFirstRun() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Preferences are bound to the application context by init before the setters write; the
        // prefs are returned so a caller can add one more setting, as settingsFromMain does with
        // setWeight.
        prefs.init(RuntimeEnvironment.getApplication());
        prefs.setFirstTime(false);
        prefs.setFirstTimeOn(false);
        prefs.setFirstTimeOn2(false);
        return prefs;
    }

    static void signIn() {
        // Signs in a user with the fixed uid and provider google.com, then runs the looper so auth
        // listeners have seen the change before an activity is built.
        FirebaseAuth.getInstance().signIn(new FirebaseUser(UID, "Local User", "local.user@localhost", null, "google.com"));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pushSnap(String weight, String imageUrl, String shotType, String caption) {
        // nanoTime gives each snapshot its own id within one run; the database key itself comes
        // from push(), so two snaps never overwrite each other.
        String id = String.valueOf(System.nanoTime());
        // Writes under snapshots/UID/snapshot, the list the slider tests watch; the looper run
        // afterwards delivers the change to any listener already attached.
        FirebaseDatabase.getInstance().getReference().child("snapshots").child(UID).child("snapshot").push()
                .setValue(new snapShot(id, weight, "Dec 16, 2026", imageUrl, shotType, caption, "false"));
        idle();
    }

    /** The value at a path of the database stand-in, as the app would read it. */
    static Object read(String path) {
        // The first idle lets earlier writes settle; the result is caught in a one-element array
        // because the anonymous listener can only capture effectively final locals; the second
        // idle runs the callback.
        idle();
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            // A cancelled read leaves the value null, the same as a path with no data, so callers
            // cannot tell the two apart.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static String snackbarText(Activity activity) {
        idle();
        List<TextView> found = find(activity, TextView.class, R.id.snackbar_text);
        // Snackbars are found by their text view's id; with several on the window the last in
        // depth-first order is taken, and null means no snackbar is showing.
        return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
    }

    /** The views of a type on the activity's window, with the given id unless it is 0. */
    static <T extends View> List<T> find(Activity activity, Class<T> type, int id) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, id, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, int id, List<T> found) {
        // An id of 0 matches any id; a view is tested before its children, so results come out
        // parent first in depth-first order.
        if (type.isInstance(view) && (id == 0 || view.getId() == id)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, id, found);
            }
        }
    }

    static File writeJpeg(File file) throws IOException {
        // A 40 by 30 image with one red pixel is enough to give the app real JPEG bytes to decode
        // and recompress.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The device's photo store: rows of the media provider, each a real file. */
    static PhotoStore installPhotoStore() {
        // Registering under MediaStore.AUTHORITY makes the app's resolver calls for media Uris,
        // such as the camera's output row or a picked image, reach PhotoStore.
        return Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
    }

    public static class PhotoStore extends ContentProvider {

        /**
         * Files in insert order; index n backs the row Uri ending in n. The file is only named
         * here; a test writes it with writeJpeg.
         */
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A new row, as the camera app gets it; the file is what it writes. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert names photo0.jpg in the cache dir and returns the given Uri with /0
            // appended; a second gives photo1.jpg and /1.
            files.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + files.size() + ".jpg"));
            return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any query returns one row with only the DATA column, holding the file path of the
            // Uri's row, whatever projection or selection is asked.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only whatever mode is passed; a file not yet written throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        File file(Uri uri) {
            // The last path segment is the list index; a non-numeric segment throws
            // NumberFormatException and an index past the end throws IndexOutOfBoundsException.
            return files.get(Integer.parseInt(uri.getLastPathSegment()));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
