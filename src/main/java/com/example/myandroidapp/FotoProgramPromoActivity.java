/*
 * Lets the user fill four image slots with photos from the device camera. Tapping a slot records
 * its index in fotoActive, then either asks for the camera permission through PermissionHelper or
 * launches the camera directly. A granted permission result also launches it. When the camera
 * returns, onActivityResult puts the returned thumbnail into the slot whose index fotoActive still
 * holds, so that field is the only link between the tap and the result.
 */
package com.example.myandroidapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectToko;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FotoProgramPromoActivity extends AppCompatActivity {
    static final int REQUEST_TAKE_PHOTO = 1;
    String[] currentPhotoPath = new String[4];
    ImageView[] fotoView = new ImageView[4];
    /**
     * Index of the slot the next camera result goes to, 0 to 3, set on every tap.
     */
    int fotoActive = 0;
    ImageView imgBack;
    TextView textNavBack;

    private ArrayList<ObjectToko> arrTokoBaru;
    private String TAG = "MainActivity";

    private ArrayAdapter mAdapter;
    private ProgressDialog pDialog;
    private GridView gridView;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    PermissionHelper permissionHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_program_promo);
        getSupportActionBar().hide();

        // Order matters: position i of this array becomes slot i in fotoView and currentPhotoPath.
        int[] fotoId = {R.id.foto1, R.id.foto2,R.id.foto3, R.id.foto4};

        for(int i=0;i<4;i++){
            fotoView[i] = (ImageView) findViewById(fotoId[i]);
            // Copied into a local because the anonymous listener can only capture an effectively
            // final variable, and the loop counter is not one.
            int index = i;
            fotoView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        fotoActive = index;

                        // When the permission is missing, this tap does not open the camera; it
                        // opens later from onRequestPermissionsResult, for the request code
                        // handled there, if the first result is a grant.
                        if (ContextCompat.checkSelfPermission(FotoProgramPromoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            permissionHelper = new PermissionHelper(FotoProgramPromoActivity.this);
                            permissionHelper.checkAndRequestPermissions();

                        } else {
                            dispatchTakePictureIntent();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Only the first entry of grantResults is checked; an empty array, which arrives
                // when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(this, "Cannot open camera because camera service permission have not been granted", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled capture returns a code other than RESULT_OK and leaves the slot unchanged.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // No output location is given to the camera, so it returns a small thumbnail Bitmap in
            // the "data" extra instead of writing a full-size file.
            Bundle extras = data.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            fotoView[fotoActive].setImageBitmap(imageBitmap);
            fotoView[fotoActive].setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a unique part between prefix and suffix, so two captures within the
        // same second still get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is stored under the slot currently in fotoActive, so this must run after the
        // tap has set that index.
        currentPhotoPath[fotoActive] = image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle image capture, and the tap then does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }
}
