/*
 * Lets the user replace their profile photo. onStart reads an ObjectHome from the launching intent
 * and downloads the current photo into imageBitmap. Tapping the photo checks camera permission,
 * then offers camera or gallery; onActivityResult decodes the chosen image into the same
 * imageBitmap and shows it. Submit compresses imageBitmap and sends it with the stored id and
 * objHome.foto through AsyncChangePhoto, whose result onTaskComplete shows in a dialog.
 * imageBitmap is shared state written by the download task and by onActivityResult, and read on
 * submit.
 */
package com.example.myandroidapp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncChangePhoto;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectHome;
import com.example.myandroidapp.Object.ObjectTaskDetails;
import com.example.myandroidapp.Object.ObjectTaskList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChangeProfileActivity extends AppCompatActivity implements AsynTaskCompleteWithObject<ObjectHome> {

    private ImageView imgBack;
    private AsyncChangePhoto taskInput;
    private String TAG = "MainActivity";
    /**
     * JPEG quality passed to Bitmap.compress on submit, on its 0 to 100 scale.
     */
    private int bitmap_size = 30;
    private ArrayList<ObjectTaskDetails> values = new ArrayList<>();
    private TextView textNavBack;
    private ImageView fotoProfile;
    PermissionHelper permissionHelper;
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_BROWSE_PHOTO = 2;
    /**
     * Absolute path of the last file made by createImageFile.
     */
    private String currentPhotoPath;
    /**
     * Last image shown in fotoProfile, from the download or from the camera or gallery; null means
     * nothing can be submitted yet.
     */
    private Bitmap imageBitmap;
    /**
     * Content URI the camera writes its full-size photo to; onActivityResult reads the photo back
     * from it.
     */
    private Uri fileUri;
    private ObjectHome objHome;
    private ObjectTaskList objTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        setContentView(R.layout.activity_changeprofile);
        // The camera app may outlast this instance; the photo's file is kept across a recreation.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        fotoProfile = (ImageView) findViewById(R.id.foto);
        fotoProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without camera permission, PermissionHelper asks for it. The
                    // REQUEST_ID_MULTIPLE_PERMISSIONS case in onRequestPermissionsResult opens the
                    // choice dialog once the first result is granted, so the user need not tap
                    // again.
                    if (ContextCompat.checkSelfPermission(ChangeProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper = new PermissionHelper(ChangeProfileActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    }
                    else{
                        dispatchTakePictureIntent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        Button SignInButton = (Button) findViewById(R.id.btnSubmit);

        SignInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences sharePref = getSharedPreferences("UCLogin", MODE_PRIVATE);
                String id = sharePref.getString("id_driver_mitra", "");

                // Until the current photo has loaded or another is chosen there is nothing to send.
                if(imageBitmap == null){
                    ShowWarning("Foto belum ada");
                    return;
                }
                if(GetNetworkInfo.NetworkInfo(getApplicationContext())) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 30 trades image detail for a small upload; the bytes are taken from
                    // the stream right after.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, bitmap_size, stream);
                    // Relies on objHome having been read from the intent in onStart, since its
                    // foto value is sent alongside the new image.
                    taskInput = new AsyncChangePhoto(ChangeProfileActivity.this, id, objHome.foto, stream.toByteArray(), ChangeProfileActivity.this);
                    taskInput.execute("https://api.backend.example/index.php/home/ubahfoto");
                }
            }
        });

        imgBack = (ImageView) findViewById(R.id.btnBack);
        textNavBack = (TextView) findViewById(R.id.titleBack);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        textNavBack.setClickable(true);
        textNavBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Uses request code 1, which onRequestPermissionsResult shares with the gallery's storage
        // request; a denial of either shows the same toast.
        int REQUEST_LOCATION_PICKER = 1;
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION_PICKER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Bundle i = getIntent().getExtras();
        if (i != null) {
            // onStart runs again when the camera or gallery returns. The null check stops a second
            // download, which could finish after onActivityResult and put the old photo back into
            // imageBitmap.
            if(objHome==null) {
                objHome= (ObjectHome) getIntent().getSerializableExtra("ObjectHome");

                // The stored file name in objHome.foto is appended to the profile-photo base URL,
                // so "abc.jpg" gives the base path followed by "abc.jpg".
                new DownLoadImageTask(fotoProfile).execute("https://api.backend.example/photos/profile/"+objHome.foto);
                Log.d(TAG, "XXXXXXXXX");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so a recreated activity still knows where the camera
        // wrote its photo.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Result foto");
        // The camera result intent is not read here. The photo is in the file behind fileUri, set
        // through EXTRA_OUTPUT before the camera started, and a cancelled capture is skipped by
        // the RESULT_OK check.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            try {
                imageBitmap = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                fotoProfile.setImageBitmap(imageBitmap);
                fotoProfile.setScaleType(ImageView.ScaleType.CENTER_CROP);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_BROWSE_PHOTO && resultCode == RESULT_OK) {
            // The gallery returns a content URI, which is queried for its DATA column to get a
            // file path that BitmapFactory.decodeFile can open.
            Uri selectedImageUri = data.getData();
            String[] projection = { MediaStore.MediaColumns.DATA };
            if (selectedImageUri != null) {
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // No row or no path column gives no path, and decodeFile then gives null.
                    String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    imageBitmap  = BitmapFactory.decodeFile(picturePath);
                    fotoProfile.setImageBitmap(imageBitmap);
                    fotoProfile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The cursor is closed only after its path has been read and decoded.
                    cursor.close();
                }
            }
        }
    }

    /** Create a File for saving an image */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a unique part between prefix and suffix, so two photos taken in
        // the same second still get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    private void dispatchTakePictureIntent() throws IOException {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery", "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose your profile picture");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is made by comparing the tapped label with the same strings held in
                // options, so a label and its comparison must change together.
                if (options[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // When no app handles ACTION_IMAGE_CAPTURE, the tap does nothing.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Log.d("FPG", "Error photo");
                        }
                        if (photoFile != null) {
                            // The authority, package name plus ".fileprovider", must match the
                            // FileProvider authority the app declares, or getUriForFile throws.
                            fileUri = FileProvider.getUriForFile(ChangeProfileActivity.this,
                                    getPackageName() + ".fileprovider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The picker starts right after this request without waiting for the
                        // answer; the answer arrives under code 1 and only a denial is reported.
                        ActivityCompat.requestPermissions(ChangeProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto , REQUEST_BROWSE_PHOTO);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 covers both the location request in onCreate and the storage request in the
            // gallery branch.
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
            // Case labels must be compile-time constants and distinct, so this constant cannot
            // equal 1. Only the first entry of grantResults decides whether the dialog reopens.
            case PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS:
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this, "Cannot open camera because camera service permission have not been granted", Toast.LENGTH_SHORT).show();
                }
                else{
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onTaskComplete(String task, String status, ObjectHome obj) {
        // Written as "Success".equals(status), so a null status counts as a failure. Either way
        // the screen stays open.
        if ("Success".equals(status)) {
            ShowWarning("Foto berhasil diubah");
        }
        else {
            ShowWarning("Gagal mengupload foto");
        }
    }

    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;
        /**
         * Set only when the stream opened and decoding ran without an exception, so a failed
         * download leaves the shown image and imageBitmap unchanged.
         */
        boolean isLoaded = false;

        public DownLoadImageTask(ImageView imageView){
            this.imageView = imageView;
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try(InputStream is = new URL(urlOfImage).openStream()){
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap.
                 */
                logo = BitmapFactory.decodeStream(is);
                // decodeStream gives null for data it cannot decode, yet the flag is still set, so
                // imageBitmap can become null and submit then warns.
                isLoaded = true;
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        protected void onPostExecute(Bitmap result){
            // Runs on the UI thread, so it can set the outer activity's imageBitmap and the view
            // without synchronisation.
            if(isLoaded) {
                imageBitmap = result;
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

    }

    private void ShowWarning(String pesan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeProfileActivity.this);
        builder.setTitle("Change Profile");
        builder.setMessage(pesan);
        // The empty handler only gives the button its label; pressing it closes the dialog and
        // nothing else.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int arg1) {
            }
        });
        builder.create().show();
    }
}
