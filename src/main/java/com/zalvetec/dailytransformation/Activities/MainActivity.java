/*
 * Runs the home screen, which shows a signed-in user's progress photos in a pager filtered by pose
 * and lets the user add photos from the camera or gallery, and share, delete or edit them. On
 * first launch it hands off to the terms screen instead. Otherwise onResume registers an auth
 * listener that either starts sign-in or saves the profile and subscribes to that user's snapshots
 * node. Each remote change replaces the local SnapShotDatabase contents, and loadSnaps rebuilds
 * the all, front and side lists that applyFilter and the filter buttons give to the pager adapter.
 * New images pass through permission checks, an activity result, path lookup, compression and a
 * Storage upload before SnapShotActivity opens with the download URL.
 */
package com.zalvetec.dailytransformation.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.firebase.ui.auth.AuthUI;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.zalvetec.dailytransformation.R;
import com.zalvetec.dailytransformation.adapters.SnapPagerAdapter;
import com.zalvetec.dailytransformation.models.snapShot;
import com.zalvetec.dailytransformation.models.userData;
import com.zalvetec.dailytransformation.storage.AppPreferences;
import com.zalvetec.dailytransformation.storage.SnapShotDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import id.zelory.compressor.Compressor;
import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate, added in onResume and removed in onPause, so sign-in and snapshot
     * loading happen only while the screen is in the foreground.
     */
    private FirebaseAuth.AuthStateListener authListener;
    private FirebaseAuth auth;
    private FirebaseDatabase database;
    /**
     * Points at snapshots/<uid>/snapshot; it is set only once a user is signed in and is shared by
     * the live listener and by confirmDelete's lookup.
     */
    private DatabaseReference snapshotsRef;
    private DatabaseReference rootRef;
    /**
     * Kept so onPause can detach the live listener; each signed-in auth callback creates and
     * attaches a new one.
     */
    private ValueEventListener snapsListener;

    private StorageReference storageRef;

    private Button allButton;
    private Button frontButton;
    private Button sideButton;
    private ImageButton galleryButton;
    private ImageButton captureButton;
    private ImageButton menuButton;
    private CoordinatorLayout rootLayout;
    private RelativeLayout topLayout;
    private TextView defaultText;
    /**
     * MediaStore row the camera app writes the photo into; set by openCamera, read in
     * onActivityResult, and saved and restored across recreation.
     */
    private Uri pendingImageUri;

    private ViewPager slider;
    private CircleIndicator indicator;

    private SnapPagerAdapter sliderAdapter;


    /**
     * Holds "all", "front" or "side"; the filter buttons set it, and applyFilter reads it after
     * every reload, so the chosen view stays in place when the data changes.
     */
    private String filter = "all";

    /**
     * loadSnaps replaces allSnaps with a fresh list each time, while frontSnaps and sideSnaps are
     * cleared and refilled in place; sliderSnaps only seeds the adapter.
     */
    private ArrayList<snapShot> allSnaps;
    private ArrayList<snapShot> frontSnaps;
    private ArrayList<snapShot> sideSnaps;
    private ArrayList<snapShot> sliderSnaps;

    private AppPreferences prefs;

    private ProgressDialog progressDialog;

    private Typeface regularFont;
    private Typeface boldFont;


    /**
     * Loads the image at url as a Bitmap through Glide with the application context, caching the
     * decoded result on disk, then hides the progress dialog and passes the bitmap to shareImage.
     */
    private void shareImageFromUrl(String url) {

        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        hideProgress();
                        shareImage(bitmap, "sharefile");
                    }
                });


    }

    /**
     * Inflates the watermark_all layout without a parent and returns the bitmap that watermark.a
     * produces from the image and that view.
     */
    private Bitmap addWatermark(Bitmap imageBitmap) {

        a.a.a.a.a.b_2 watermark = new a.a.a.a.a.b_2(this);

        View watermarkView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.watermark_all, null);

        return watermark.a(imageBitmap, watermarkView);

    }

    /**
     * Writes the processed bitmap as a PNG to external storage, named from the current time in
     * milliseconds followed by SHARE_IMAGE.png so each share gets a new file. It then offers the
     * file to any app that accepts an image/png ACTION_SEND. Any exception, such as a failed
     * write, is only printed, and nothing is shared.
     */
    private void shareImage(Bitmap bitmap, String fileName) {


        try {
            File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "SHARE_IMAGE.png");


            Bitmap bitmapWithWaterMark = addWatermark(bitmap);

            FileOutputStream fOut = new FileOutputStream(file);

            // PNG is lossless, so compress ignores the quality value 100.
            bitmapWithWaterMark.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            fOut.flush();

            fOut.close();

            final Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // getUriForFile returns a content URI for the file; the authority must match the
            // provider the app declares as its package name plus ".provider", or it throws, which
            // the catch below absorbs.
            share.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                            this,
                            this.getApplicationContext().getPackageName() + ".provider",
                            file));

            share.setType("image/png");
            startActivity(share);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Copies the signed-in user's profile fields into a userData object and overwrites
     * users/<uid>/userData with it on every signed-in auth callback. rootRef must already be set,
     * which the auth listener does just before calling this.
     */
    private void saveUserData(FirebaseUser user) {
        userData userData = new userData();
        userData.setDisplayName(user.getDisplayName());
        userData.setEmail(user.getEmail());
        userData.setUid(user.getUid());
        // String.valueOf turns a missing photo URL into the text "null" rather than a null field.
        userData.setPhotoUrl(String.valueOf(user.getPhotoUrl()));
        userData.setProviderId(user.getProviderId());

        DatabaseReference ref = rootRef.child("users").child(auth.getCurrentUser().getUid()).child("userData");

        ref.setValue(userData);
    }

    /**
     * Hands the chosen list to the adapter and notifies it; the circle indicator's observer,
     * registered in onCreate, is notified too, so the dots follow the new item count.
     */
    private void showSnaps(ArrayList<snapShot> snaps) {
        sliderAdapter.setSnaps(snaps);
        sliderAdapter.notifyDataSetChanged();
        slider.invalidate();

    }

    SnapShotDatabase snapStore;

    /**
     * Treats the path part of imgUri as a local file and returns the file that Compressor produces
     * with its default settings, so imgUri must carry a real filesystem path, which
     * onActivityResult builds through getFilePath.
     */
    private File compressImage(Uri imgUri) throws IOException {


        File file = new File(imgUri.getPath());

        Log.i("dt_capture", " compresigngg.... " + imgUri.toString());


        return new Compressor(MainActivity.this).compressToFile(file);
    }

    /**
     * Shows the progress dialog and uploads the file to Storage at
     * usersv2/snaps/<uid>/image<millis>vt, for example image12345vt, so uploads made in different
     * milliseconds never overwrite each other. On success it opens SnapShotActivity with the
     * download URL; on failure it shows uploadfailed; both paths hide the dialog first. It needs
     * storageRef and a current user, which exist only after a signed-in auth callback.
     */
    private void uploadImage(Uri capturedImage) {
        Log.i("dt_capture", " uploading....");
        showProgress();
        final StorageReference imageRef = storageRef.child("usersv2/snaps/" + auth.getCurrentUser().getUid() + "/image" + System.currentTimeMillis() + "vt");
        UploadTask uploadTask = imageRef.putFile(capturedImage);

        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                hideProgress();
                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                openSnapShot(downloadUrl.toString());
                Log.i("dt_capture", " success.... " + downloadUrl.toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i("dt_capture", " failed....");
                hideProgress();
                Snackbar.make(rootLayout, R.string.uploadfailed, Snackbar.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Passes the uploaded image's URL to SnapShotActivity under the "imgurl" extra.
     */
    private void openSnapShot(String url) {
        Intent gotSnapShotIntent = new Intent(MainActivity.this, SnapShotActivity.class);
        gotSnapShotIntent.putExtra("imgurl", url);
        startActivity(gotSnapShotIntent);
    }

    /**
     * Rebuilds the three lists from the local store and then lets applyFilter show the list for
     * the current filter.
     */
    private void loadSnaps() {

        allSnaps.clear();
        frontSnaps.clear();
        sideSnaps.clear();

        // The store returns a new list, which replaces allSnaps; frontSnaps and sideSnaps are only
        // appended to below, so they must be cleared above.
        allSnaps = snapStore.readAllSnapshots();

        for (int i = 0; i < allSnaps.size(); i++) {
            snapShot snap = allSnaps.get(i);

            // Only the exact type "side" goes to sideSnaps and every other value goes to
            // frontSnaps; for types side, front and back this gives side 1, front 2 and all 3. A
            // null type would throw here.
            if (snap.getShotType().equals("side")) {
                sideSnaps.add(snap);
            } else {
                frontSnaps.add(snap);
            }

        }


        Log.i("dt_slider", "from db " + allSnaps.size());

        applyFilter();

    }


    /**
     * Shows the list that matches filter and hides topLayout when that list is empty; an unknown
     * filter value falls back to all. onClick repeats the same per-button logic directly rather
     * than calling this.
     */
    private void applyFilter() {
        switch (filter) {

            case "all":
                showSnaps(allSnaps);
                if (allSnaps.size() > 0) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                break;

            case "front":
                showSnaps(frontSnaps);
                if (frontSnaps.size() > 0) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                break;

            case "side":
                showSnaps(sideSnaps);
                if (sideSnaps.size() > 0) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                break;

            default:
                showSnaps(allSnaps);
                if (allSnaps.size() > 0) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                break;

        }
    }


    /**
     * Public wrapper around shareImageFromUrl; it shows no progress dialog itself, and the later
     * hideProgress call does nothing when none is showing.
     */
    public void shareUrl(String url) {

        shareImageFromUrl(url);
    }


    /**
     * Asks for confirmation in a long snackbar, and only tapping DELETE runs the query. Matches
     * are removed and success is then reported, even when the query found no match. The local
     * store and slider catch up through the live snapshot listener when the removal reaches it.
     */
    public void confirmDelete(final snapShot snap) {

        Snackbar snackbar = Snackbar.make(rootLayout, "Are you sure ?", Snackbar.LENGTH_LONG)
                .setAction("DELETE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        showProgress();
                        // remove every stored entry whose imageUrl matches this snap
                        snapshotsRef.orderByChild("imageUrl").equalTo(snap.getImageUrl()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                                    childSnapshot.getRef().removeValue();
                                }

                                // This runs once the removeValue calls are issued, not when they
                                // complete.
                                Snackbar.make(rootLayout, R.string.deletesuccess, Snackbar.LENGTH_SHORT).show();

                                hideProgress();

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Log.e("dt_delete", "onCancelled", databaseError.toException());
                                Snackbar.make(rootLayout, R.string.deletefailed, Snackbar.LENGTH_SHORT).show();

                                hideProgress();

                            }
                        });


                    }
                });

        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        snackbar.show();
    }

    /**
     * Sends the snap to snapEditActivity under "snapshot"; this putExtra call compiles only
     * because snapShot is Serializable or Parcelable.
     */
    public void openEditor(snapShot snap) {

        Intent showSnapIntent = new Intent(MainActivity.this, snapEditActivity.class);
        showSnapIntent.putExtra("snapshot", snap);
        startActivity(showSnapIntent);

    }


    /**
     * True only when both storage write and camera are granted.
     */
    public Boolean hasCameraPermission() {
        Log.i("dt_capture", " permision check....");

        int writePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int cameraPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);

        // Both checks must pass; a grant for only one of them still returns false, and openCamera
        // then requests both again.
        if (writePermissionCheck == PackageManager.PERMISSION_GRANTED
                && cameraPermissionCheck == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;


    }

    /**
     * The content view is swapped after show(), once the dialog has built its own layout, and the
     * window background is made transparent so only custom_progress_dialog is seen.
     */
    public void showProgress() {
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));


    }

    /**
     * Does nothing when the dialog is not showing, so success, failure and share callbacks can all
     * call it without checking first.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Requests storage write and camera together under request code 124;
     * onRequestPermissionsResult reads the answers in this order, index 0 for write and index 1
     * for camera.
     */
    private void requestCameraPermission() {
        Log.i("dt_capture", " requset permision....");
        String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String cameraPermission = Manifest.permission.CAMERA;
        // ask for permission
        ActivityCompat.requestPermissions(
                this,
                new String[]{writePermission, cameraPermission},
                124);


    }



    /**
     * Request code 125 shares the camera's case in onRequestPermissionsResult: [0] write, [1]
     * read.
     */
    private void requestGalleryPermission() {
        Log.i("dt_gallery", " requset permision....");
        String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;

        // ask for permission
        ActivityCompat.requestPermissions(
                this,
                new String[]{writePermission, readPermission},
                125);
    }

    /**
     * Requires both the write and read storage grants, the same pair that requestGalleryPermission
     * asks for.
     */
    private boolean hasGalleryPermission() {
        Log.i("dt_gallery", " permision check....");

        int writePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int readPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermissionCheck == PackageManager.PERMISSION_GRANTED
                && readPermissionCheck == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;


    }

    /**
     * With both permissions, it inserts an empty row into the external MediaStore images table and
     * tells the camera app to write the full-size photo there, so onActivityResult can read it
     * back through pendingImageUri under request 222. Without them it only requests permissions,
     * and nothing reopens the camera afterwards, so the user has to tap capture again.
     */
    private void openCamera() {
        if (hasCameraPermission()) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");

            pendingImageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);


            startActivityForResult(cameraIntent, 222);

        } else {

            requestCameraPermission();
        }
    }

    /**
     * Opens the system picker over external images with request code 223; without the storage
     * grants it only requests them, and the user has to tap gallery again.
     */
    private void openGallery() {
        if (hasGalleryPermission()) {

            Log.i("dt_capture", " capturing....1");

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 223);

        } else {
            requestGalleryPermission();
        }


    }

    /**
     * Treats both image sources the same way once it has a content URI: the camera's
     * pendingImageUri (222) or the picked data URI (223) becomes a file path, is compressed and
     * then uploaded. A cancelled result for either code, or a gallery result with no data, shows
     * noimage. Other codes, such as the sign-in result 1, pass through silently. Any exception
     * shows uploadfailed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("dt_capture", " capturing...result.");

        try {

            Log.i("dt_capture", " capturing...result 2");

            if (requestCode == 222 && resultCode == RESULT_OK) {

                try {

                    Bitmap thumbnail = MediaStore.Images.Media
                            .getBitmap(getContentResolver(), pendingImageUri);

                    // getFilePath returns a plain filesystem path, and parsing it into a Uri lets
                    // compressImage read the same path back through getPath.
                    Uri selectedImage = Uri.parse(getFilePath(pendingImageUri));

                    File compressedImage = compressImage(selectedImage);

                    // Uri.fromFile gives a file URI for the compressed copy, which putFile uploads
                    // directly.
                    Uri compressedImageUri = Uri.fromFile(compressedImage);

                    uploadImage(compressedImageUri);

                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(rootLayout, R.string.uploadfailed, Snackbar.LENGTH_SHORT).show();
                }

                Log.i("dt_capture", " capturing...2." + pendingImageUri);


            } else if (requestCode == 223 && resultCode == RESULT_OK && data != null) {


                Log.i("dt_gallery", " uploading...2.");

                Uri selectedImageUri = data.getData();

                Log.i("dt_gallery", " uploading...2." + selectedImageUri);

                Uri selectedImage = Uri.parse(getFilePath(selectedImageUri));

                File compressedImage = compressImage(selectedImage);

                Uri compressedImageUri = Uri.fromFile(compressedImage);

                uploadImage(compressedImageUri);

                Log.i("dt_capture", " compresigngg..2..done");


            } else if (requestCode == 222 || requestCode == 223) {
                Snackbar.make(rootLayout, R.string.noimage, Snackbar.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(rootLayout, R.string.uploadfailed, Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Resolves a content URI to a filesystem path by reading the MediaStore DATA column of the
     * first row. If the resolver returns no cursor, the URI's own path is used, and a null uri
     * gives null. A query with no rows makes getString throw, and onActivityResult's catch turns
     * that into uploadfailed.
     */
    public String getFilePath(Uri uri) {
        String selectedImagePath = null;
        if (uri != null) {
            Log.i("dt_capture", " get path....");
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(column_index);
                cursor.close();
                Log.i("dt_capture", " get path....done");
            } else {
                Log.i("dt_capture", " get path....done");
                selectedImagePath = uri.getPath();
            }
        }
        return selectedImagePath;
    }

    /**
     * Only reports the outcome in a snackbar, granted when both entries are granted and denied
     * otherwise; it does not reopen the camera or gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 125:
            case 124: {
                // When request is cancelled, the results array are empty
                if (
                        (grantResults.length > 0)
                   ) {

                    boolean writePermissionGranted = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;

                    boolean cameraOrReadPermissionGranted = grantResults[1]
                            == PackageManager.PERMISSION_GRANTED;

                    if (
                            writePermissionGranted &&
                                    cameraOrReadPermissionGranted
                            ) {
                        Snackbar.make(rootLayout, R.string.granted, Snackbar.LENGTH_SHORT).show();

                    } else {
                        Snackbar.make(rootLayout, R.string.denied, Snackbar.LENGTH_SHORT).show();

                    }

                }
                return;
            }
        }
    }

    private void showCongrats() {
        Snackbar.make(rootLayout, R.string.congrats, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The filter buttons act only when not already selected, so a repeat tap does nothing. Each
     * new selection records filter so that later reloads keep it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all:
                if (!allButton.isSelected()) {
                    allButton.setSelected(true);
                    frontButton.setSelected(false);
                    sideButton.setSelected(false);
                    filter = "all";

                    showSnaps(allSnaps);

                    if (allSnaps.size() > 0) {
                        topLayout.setVisibility(View.VISIBLE);
                    } else {
                        topLayout.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.front:
                if (!frontButton.isSelected()) {
                    allButton.setSelected(false);
                    frontButton.setSelected(true);
                    sideButton.setSelected(false);
                    filter = "front";
                    showSnaps(frontSnaps);

                    if (frontSnaps.size() > 0) {
                        topLayout.setVisibility(View.VISIBLE);
                    } else {
                        topLayout.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.side:
                if (!sideButton.isSelected()) {
                    allButton.setSelected(false);
                    frontButton.setSelected(false);
                    sideButton.setSelected(true);
                    filter = "side";
                    showSnaps(sideSnaps);

                    if (sideSnaps.size() > 0) {
                        topLayout.setVisibility(View.VISIBLE);
                    } else {
                        topLayout.setVisibility(View.GONE);
                    }
                }
                break;

            case R.id.gallery:
                Log.i("dt_galery", " click....");
                openGallery();
                break;

            case R.id.capture:
                // Tapping capture clears the flag that shows the capture walkthrough, so the
                // walkthrough does not return on later launches.
                if (prefs.isFirstTimeOn()) {
                    prefs.setFirstTimeOn(false);
                }
                Log.i("dt_capture", " click....");
                openCamera();
                break;

            case R.id.menu:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));

                break;
        }
    }


    /**
     * On first run it opens TermsActivity and finishes without building anything, so the views and
     * Firebase fields stay unset on that path. Otherwise it restores pendingImageUri, builds the
     * views, connects the pager to the adapter and indicator, and creates the auth listener, which
     * only runs once onResume registers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = AppPreferences.getInstance();
        prefs.init(MainActivity.this);

        if (prefs.isFirstTime()) {
            startActivity(new Intent(MainActivity.this, TermsActivity.class));
            finish();
        } else {

            // Restores the camera output URI saved in onSaveInstanceState, so a camera result that
            // arrives after recreation still finds the photo.
            if (savedInstanceState != null) {
                pendingImageUri = savedInstanceState.getParcelable("pendingImageUri");
            }

            auth = FirebaseAuth.getInstance();

            database = FirebaseDatabase.getInstance();

            snapStore = new SnapShotDatabase(this);

            setContentView(R.layout.activity_main);

            progressDialog = new ProgressDialog(this);
            allSnaps = new ArrayList<>();
            frontSnaps = new ArrayList<>();
            sideSnaps = new ArrayList<>();
            sliderSnaps = new ArrayList<>();

            regularFont = Typeface.createFromAsset(getAssets(), "fonts/montserratr.ttf");
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/montserratb.ttf");

            allButton = (Button) findViewById(R.id.all);
            frontButton = (Button) findViewById(R.id.front);
            sideButton = (Button) findViewById(R.id.side);

            defaultText = (TextView) findViewById(R.id.def);

            defaultText.setTypeface(boldFont);
            allButton.setTypeface(boldFont);
            frontButton.setTypeface(boldFont);
            sideButton.setTypeface(boldFont);


            allButton.setOnClickListener(this);
            frontButton.setOnClickListener(this);
            sideButton.setOnClickListener(this);

            allButton.setSelected(true);
            frontButton.setSelected(false);
            sideButton.setSelected(false);

            allSnaps.clear();
            sideSnaps.clear();
            frontSnaps.clear();
            sliderSnaps.clear();

            galleryButton = (ImageButton) findViewById(R.id.gallery);
            captureButton = (ImageButton) findViewById(R.id.capture);
            menuButton = (ImageButton) findViewById(R.id.menu);
            rootLayout = (CoordinatorLayout) findViewById(R.id.cordi);
            topLayout = (RelativeLayout) findViewById(R.id.toplayout);

            slider = (ViewPager) findViewById(R.id.slider);
            indicator = (CircleIndicator) findViewById(R.id.indicator);

            // The adapter is seeded with the empty sliderSnaps and also receives this activity;
            // showSnaps later hands it the filtered lists.
            sliderAdapter = new SnapPagerAdapter(MainActivity.this, sliderSnaps, this);
            slider.setAdapter(sliderAdapter);

            indicator.setViewPager(slider);
            // Registering the indicator's observer makes notifyDataSetChanged in showSnaps redraw
            // the dots as the list size changes.
            sliderAdapter.registerDataSetObserver(indicator.getDataSetObserver());

            slider.setCurrentItem(0);


            galleryButton.setOnClickListener(this);
            captureButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);


            authListener = new FirebaseAuth.AuthStateListener() {

                @Override
                public void onAuthStateChanged(FirebaseAuth firebaseAuth) {

                    FirebaseUser user = firebaseAuth.getCurrentUser();

                    if (user != null) {

                        // Shows whatever the local store already holds before the remote data
                        // arrives, so the slider is filled without waiting for the network.
                        loadSnaps();

                        storageRef = FirebaseStorage.getInstance().getReference();
                        snapshotsRef = database.getReference().child("snapshots").child(user.getUid()).child("snapshot");
                        rootRef = database.getReference();
                        saveUserData(user);


                        // mirror the remote snapshots into the local store, then refresh the slider
                        snapshotsRef.addValueEventListener(snapsListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Log.i("dt_datachange", "changed...");

                                // Clearing the store before reinserting makes it an exact copy of
                                // the remote node, so snaps removed remotely also disappear
                                // locally.
                                snapStore.deleteAllSnapshots();

                                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                                    snapShot snap = childSnapshot.getValue(snapShot.class);
                                    Log.d("dt_getval", "Value is: " + snap.getCaption());
                                    snapStore.insertSnapshot(snap);
                                }

                                loadSnaps();

                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                // Failed to read value
                                Log.w("dt_getval", "Failed to read value.", error.toException());
                            }
                        });


                    } else {
                        // With no user, it starts the Firebase UI sign-in with "google" as the
                        // only provider under request code 1; signing in changes the auth state
                        // and this callback runs again with a user.
                        startActivityForResult(
                                AuthUI.getInstance()
                                        .createSignInIntentBuilder()
                                        .setIsSmartLockEnabled(true)
                                        .setProviders(new String[]{"google"})
                                        .setTheme(R.style.LoginTheme).setLogo(R.drawable.img_loginbg).build()
                                ,
                                1);
                    }
                }
            };


            // The capture walkthrough is shown while isFirstTimeOn is set; hiding it or tapping
            // capture clears the flag.
            if (prefs.isFirstTimeOn()) {
                Log.i("dt_couch", "first");

                new ShowcaseView.Builder(this)
                        .setTarget(new ViewTarget(R.id.capture, this))
                        .setContentTitle(R.string.capture_coach_title)
                        .setStyle(R.style.ShowcaseView_Light)
                        .setContentText(R.string.capture_coach_text)
                        .setShowcaseEventListener(new OnShowcaseEventListener() {
                            @Override
                            public void onShowcaseViewTouchBlocked(MotionEvent event) {

                            }

                            @Override
                            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                prefs.setFirstTimeOn(false);
                            }

                            @Override
                            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                            }

                            @Override
                            public void onShowcaseViewShow(ShowcaseView showcaseView) {

                            }
                        })
                        .hideOnTouchOutside()
                        .build();

            } else {
                Log.i("dt_couch", "not first");
            }


        }


    }


    /**
     * Removing the listeners here and adding the auth listener back in onResume, whose callback
     * adds the snapshot listener again, limits callbacks to while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
        if (snapsListener != null) {
            // snapsListener is non-null only after a signed-in callback, which sets snapshotsRef
            // before attaching it, so snapshotsRef is set whenever this runs.
            snapshotsRef.removeEventListener(snapsListener);
        }

    }

    /**
     * Keeps the camera's output URI if the system recreates the screen while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pendingImageUri", pendingImageUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adding the auth listener triggers an immediate callback with the current auth state,
        // which reloads snaps and attaches the snapshot listener that onPause removed.
        auth.addAuthStateListener(authListener);

        // The congratulations snackbar shows on a resume while isFirstTimeOn3 is still set, and
        // clearing the flag here stops it from repeating.
        if (prefs.isFirstTimeOn3()) {
            showCongrats();
            prefs.setFirstTimeOn3(false);
        }

    }

}
