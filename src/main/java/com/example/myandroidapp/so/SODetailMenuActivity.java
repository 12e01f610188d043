/*
 * Shows the detail screen for one ObjectSOToko taken from the launching intent, where the user
 * takes up to two photos, types a note and submits them with the current position. Tapping a photo
 * slot sets fotoActive, starts network location updates and, once camera permission is held and a
 * latitude exists, launches a system camera that writes into a FileProvider file. onActivityResult
 * decodes that file, stamps coordinates, address and time onto it and stores it in imageBitmap.
 * onLocationChanged fills lat, lng, radius and the address fields that both the stamp and the
 * submit path read. Submit JPEG-compresses the photos and passes them, the note and this activity
 * as listener to AsyncGetSOTaskInput.
 */
package com.example.myandroidapp.so;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetSOTaskInput;
import com.example.myandroidapp.Asynct.AsyncGetTaskDetails;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.Object.ObjectTaskDetails;
import com.example.myandroidapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own LocationListener and as the completion listener of the input task, so position
 * fixes and the submit result both arrive here.
 */
public class SODetailMenuActivity extends AppCompatActivity implements LocationListener, AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>>{

    /**
     * Kept in a field only so the running submit task is referenced by the activity that started
     * it.
     */
    private AsyncGetSOTaskInput taskInput;
    private AsyncGetTaskDetails task;
    /**
     * Filled in onStart from the "ObjectSOToko" extra; shared with the order screen, the distance
     * calculation and the submit task, and onLocationChanged writes the current position into it.
     */
    private ObjectSOToko toko;

    /**
     * Request code for the camera launch, matched again in onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    private String TAG = "MainActivity";
    private LinearLayout ll;
    /**
     * Absolute path of the temp file created for each slot; set by createImageFile for the slot
     * named by fotoActive.
     */
    private String[] currentPhotoPath = new String[2]; //0-> Foto Lokasi; 1-> Foto Nota
    private Bitmap[] imageBitmap = new Bitmap[2]; //0-> Foto Lokasi; 1-> Foto Nota
    /**
     * Content Uri handed to the camera as EXTRA_OUTPUT; ProcessingBitmap reads the photo back
     * through the Uri of the active slot.
     */
    private Uri[] fileUri = new Uri[2]; //0-> Foto Lokasi; 1-> Foto Nota
    private ImageView imgBack;
    private EditText inpCatatan;
    private ImageView fotoLokasi, fotoNota;
    private Button btnOrder;
    /**
     * Index into the three slot arrays; set by each tap before the camera starts, so the result
     * lands in the slot that was tapped last.
     */
    private int fotoActive = 0; //0-> Foto Lokasi; 1-> Foto Nota
    /**
     * Passed to Bitmap.compress for both photos, so uploads are JPEGs at quality 30.
     */
    private int bitmap_size = 30; // JPEG quality 0 - 100;
    /**
     * Empty strings mean no position fix yet; the submit button and dispatchTakePictureIntent test
     * lat for this before going on.
     */
    private String lat  = "", lng = "", radius="", adrs = "", kota = "", prov="";
    PermissionHelper permissionHelper;
    private ArrayList<ObjectTaskDetails> arrData;
    /**
     * Held in a field so onDestroy can unregister this listener.
     */
    private LocationManager locationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_so_detail_menu);
        TextView navTitle = findViewById(R.id.titleNav);
        navTitle.setText("Detail Pekerjaan");

        ll = findViewById(R.id.mainLayout);
        inpCatatan = findViewById(R.id.catatan);
        fotoLokasi = findViewById(R.id.fotoLokasi);
        fotoNota = findViewById(R.id.fotoNota);
        btnOrder = findViewById(R.id.btnOrderProduk);
        // Forwards the same toko object, including the lat and lang written by onLocationChanged,
        // to the order screen.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SODetailMenuActivity.this, SOProdukOrderActivity.class);
                i.putExtra("ObjectSOToko", toko);
                startActivity(i);
            }
        });

        fotoLokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Location updates are requested before the camera check so a fix can arrive while
                // the permission dialog or camera is open.
                try {
                    fotoActive = 0;
                    getLocation();
                    if (ContextCompat.checkSelfPermission(SODetailMenuActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When camera permission is missing the photo is not taken here;
                        // onRequestPermissionsResult calls dispatchTakePictureIntent once the
                        // grant arrives.
                        permissionHelper = new PermissionHelper(SODetailMenuActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    }else{
                        dispatchTakePictureIntent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        fotoNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same flow as the location photo, but the result is stored in slot 1.
                    fotoActive = 1;
                    getLocation();
                    if (ContextCompat.checkSelfPermission(SODetailMenuActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper = new PermissionHelper(SODetailMenuActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    }else{
                        dispatchTakePictureIntent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No fix yet: ShowWarning explains it and asks for location updates again, and
                // nothing is sent.
                if(lat =="") {
                    ShowWarning();
                }else{
                    // Only the location photo and the note are required; the second photo is
                    // optional.
                    if(imageBitmap[0]==null){
                        Toast.makeText(SODetailMenuActivity.this, "Foto Lokasi belum di isi", Toast.LENGTH_SHORT).show();
                    }else if(inpCatatan.getText().toString().equals("")){
                        Toast.makeText(SODetailMenuActivity.this, "Catatan belum di isi", Toast.LENGTH_SHORT).show();
                    }else{
                        // The list keeps slot order, so index 0 is always the location photo and a
                        // second entry exists only when slot 1 holds a bitmap.
                        ArrayList<byte[]> arrbyte = new ArrayList<>();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        imageBitmap[0].compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos);
                        byte[] byteArray = baos.toByteArray();
                        arrbyte.add(byteArray);

                        // If secondary foto is exists
                        if(imageBitmap[1]!=null) {
                            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                            imageBitmap[1].compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos1);
                            byte[] byteArray1 = baos1.toByteArray();
                            arrbyte.add(byteArray1);
                        }

                        // The upload starts only when a network is reported; otherwise the click
                        // has no visible effect.
                        if(GetNetworkInfo.NetworkInfo(getApplicationContext())){
                            // Start Input SO
                            taskInput = new AsyncGetSOTaskInput(SODetailMenuActivity.this, lat, lng, radius, inpCatatan.getText().toString(), toko, arrbyte, SODetailMenuActivity.this);
                            taskInput.execute("https://api.example/index.php/SaranOrder/Input");
                        }
                    }
                }
            }
        });

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Request code 1 is matched in onRequestPermissionsResult, which starts location updates
        // once fine location is granted.
        ActivityCompat.requestPermissions(SODetailMenuActivity.this, new String [] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        }
    }

    /**
     * onStart also runs when the camera returns, so each restore step checks that the slot or note
     * is still empty and a new photo or typed note is not replaced by the saved copy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(getIntent().getExtras()!=null) {
            toko = (ObjectSOToko) getIntent().getSerializableExtra("ObjectSOToko");
            Log.e(TAG, "lokasi : " + toko.foto_lokasi);
            Log.e(TAG, "nota : " + toko.foto_nota);
            if (!(toko.foto_lokasi == null) && !toko.foto_lokasi.isEmpty() && imageBitmap[0] == null) {
                // Downloads the saved location photo and puts it into slot 0, where the submit
                // path treats it like a freshly taken one.
                new DownLoadImageTask(fotoLokasi, 0).execute("https://api.example/photos/" + toko.foto_lokasi);
            }
            if (!(toko.foto_nota == null) && !toko.foto_nota.isEmpty() && imageBitmap[1] == null) {
                new DownLoadImageTask(fotoNota, 1).execute("https://api.example/photos/" + toko.foto_nota);
            }
            if(!(toko.catatan == null) && inpCatatan.getText().toString().equals("")) {
                inpCatatan.setText(toko.catatan);
            }
            // A store with isVisited 0 hides the order button.
            if(toko.isVisited==0){
                Log.e(TAG, "Gone............ ");
                btnOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the network provider with a 5000 ms minimum interval and 5 m minimum distance; without
     * location permission the SecurityException is only printed and no fixes arrive.
     */
    void getLocation() {
        try {
            getApplicationContext();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,5000,5,this);
        } catch(SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Case 1 is the fine-location request from onCreate; a grant starts location
                // updates.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                return;
            }
            // Camera permission requested through PermissionHelper; only the first result is
            // checked before the picture is taken.
            case PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS : {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(SODetailMenuActivity.this, "Cannot open camera because camera service permission have not been granted", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Each fix updates the shared position fields, the distance to the store and the address used
     * in the photo stamp.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.lat = Double.toString(location.getLatitude());
        this.lng = Double.toString(location.getLongitude());
        // The position is rebuilt from the string copies so the distance is measured with the same
        // values that will be uploaded.
        Location crntlocation = new Location("");
        crntlocation.setLatitude(Double.parseDouble(this.lat));
        crntlocation.setLongitude(Double.parseDouble(this.lng));

        Location tokolocation = new Location("");
        // Assumes the store's latitude and longitude are numeric strings; parseDouble throws on
        // anything else.
        tokolocation.setLatitude(Double.parseDouble(toko.latitude));
        tokolocation.setLongitude(Double.parseDouble(toko.longitude));

        // distanceTo already gives metres.
        float distanceInMeters = crntlocation.distanceTo(tokolocation);

        // Stored as text, e.g. a fix 0.001 degrees of latitude away from the store gives roughly
        // 111 metres, so radius is about "111.0".
        radius = Double.toString(distanceInMeters);

        Log.e(TAG, "lat : " + this.lat);
        Log.e(TAG, "lng : " + this.lng);
        // Writes the fix into toko so objects passed on from this screen carry the current
        // position.
        toko.lat = this.lat;
        toko.lang = this.lng;

        try {
            Geocoder geocoder = new Geocoder(SODetailMenuActivity.this, Locale.getDefault());
            // Asks for a single address; an empty list or a geocoder failure is swallowed below,
            // leaving adrs, kota and prov at their previous values.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Log.e(TAG, "" + addresses);

            adrs = addresses.get(0).getAddressLine(0);
            kota = addresses.get(0).getLocality();
            prov = addresses.get(0).getAdminArea();
        } catch (Exception e) {
        }
    }

    /**
     * Shown when the network provider used by getLocation is switched off, since no fixes will
     * arrive then.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Only a successful capture is handled; a cancelled camera leaves the slot and its image view
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "Result foto");
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The stamp uses the lat, lng and adrs known when the camera returns, not when the
                // photo was taken.
                this.imageBitmap[fotoActive] = ProcessingBitmap("Lat : " + lat, "Lng :" + lng, adrs);

                if(this.fotoActive == 0) {
                    fotoLokasi.setImageBitmap(this.imageBitmap[this.fotoActive]);
                    fotoLokasi.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else{
                    fotoNota.setImageBitmap(this.imageBitmap[this.fotoActive]);
                    fotoNota.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            }
        }
    }

    /**
     * The camera writes into a unique file in the app's own external Pictures folder, named
     * "JPEG_", a yyyyMMdd_HHmmss time, random digits added by createTempFile, and ".jpg".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath[fotoActive] = image.getAbsolutePath();
        return image;
    }

    /**
     * The OK button only dismisses; the dialog also requests location updates again so a later tap
     * may find a fix.
     */
    private void ShowWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("SO Detail Menu");
        builder.setMessage("Lokasi belum didapat");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        getLocation();
    }

    /**
     * Builds a content Uri through the app's ".fileprovider" authority for a file from
     * getOutputMediaFile.
     */
    public Uri getOutputMediaFileUri(){
        Uri uri = FileProvider.getUriForFile(SODetailMenuActivity.this,
                getPackageName() + ".fileprovider", getOutputMediaFile());
        return uri;
    }

    /**
     * Scans every installed application for an exact package name match; returns false if none
     * matches.
     */
    public boolean isPackageExists(String targetPackage){
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Returns the package of the first activity able to take a picture that belongs to a system
     * app, or null when there is none, which the caller shows as no camera found.
     */
    private String findSystemCamera() {
        String cameraPackage = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities( intent,
                        0);

        for (ResolveInfo ri : list) {
            if (isSystemApp(ri.activityInfo.packageName)) {
                cameraPackage = ri.activityInfo.packageName;
                break;
            }
        }
        return cameraPackage;
    }

    /**
     * Counts both preinstalled and updated preinstalled apps as system apps; an unknown package
     * gives false.
     */
    boolean isSystemApp(String pkgName) {
        boolean isSys = false;
        ApplicationInfo appInfo = null;

        try {
            appInfo  = getPackageManager().getApplicationInfo(pkgName, 0);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return false;
        }


        if ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
            isSys = true;
        }
        return isSys;
    }

    /**
     * Launches the camera only after a position fix, so the stamp always has coordinates to show.
     */
    private void dispatchTakePictureIntent() throws IOException {

        if(lat == ""){
            ShowWarning();
            return;
        }

        Intent takePictureIntent = new Intent();
        String googleCamPackage = "com.google.android.camera";
        // Prefers the named camera package when installed, otherwise the first system camera
        // found.
        if(!isPackageExists(googleCamPackage)) {
            googleCamPackage = findSystemCamera();
        }
        if (googleCamPackage!=null) {
            Log.d(TAG, "System Camera: " + googleCamPackage);
            takePictureIntent.setPackage(googleCamPackage);
            takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.d("FPG", "Error photo");
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {

                    // The Uri is kept per slot because the camera returns no image data;
                    // ProcessingBitmap reads the full-size photo back from this Uri.
                    fileUri[this.fotoActive] = FileProvider.getUriForFile(SODetailMenuActivity.this,
                            getPackageName() + ".fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[this.fotoActive]);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }

            }
        }else{
            Log.d("Log", "Masuk 2");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Detail SO Menu Activity");
            builder.setMessage("Kamera tidak ditemukan !");

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Builds a file named "Company_" plus a yyyyMMdd_HHmmss time inside Pictures/MRUC in public
     * storage, creating the folder first; returns null if the folder cannot be created.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MRUC");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.e("Monitoring", "Oops! Failed create "
                        + "Monitoring" + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "Company_" + timeStamp + ".jpg");
        Log.e("Monitoring", "File create : " + mediaFile.getPath());
        return mediaFile;
    }

    /**
     * Decodes the full-size photo of the active slot and copies it onto a new bitmap of the same
     * size, so text can be drawn onto a mutable copy. Four lines are drawn near the bottom, date
     * highest and address lowest: date at height − descent − 750, t1 at − 600, t2 at − 450, t3 at
     * − 330. On a 3000-pixel photo with descent d, t1's baseline sits at 2400 − d. Each line gets
     * a half-transparent white box from x 45 to the text width plus 55, then blue text at x 50. If
     * the file is missing, null is returned.
     */
    private Bitmap ProcessingBitmap(String t1, String t2, String t3){
        Bitmap bm_source = null;
        try {
            bm_source = BitmapFactory.decodeStream(getContentResolver().openInputStream(this.fileUri[this.fotoActive]));
            Bitmap.Config config = bm_source.getConfig();
            // A decoded bitmap may report no config; ARGB_8888 is used then so createBitmap gets a
            // valid one.
            if(config == null){
                config = Bitmap.Config.ARGB_8888;
            }
            Bitmap newBitmap = Bitmap.createBitmap(bm_source.getWidth(), bm_source.getHeight(), config);

            Canvas newCanvas = new Canvas(newBitmap);
            newCanvas.drawBitmap(bm_source, 0, 0, null);
            Paint paintText = new Paint();
            Paint.FontMetrics fmPaint = new Paint.FontMetrics();
            paintText.setColor(Color.argb(150, 255, 255, 255));
            paintText.setTextSize(60);
            paintText.getFontMetrics(fmPaint);

            int y = (int) (newCanvas.getHeight() - paintText.descent() - 600);

            newCanvas.drawRect(45, y + fmPaint.top - 5, paintText.measureText(t1) + 50 + 5, y + fmPaint.bottom + 5, paintText);
            paintText.setColor(Color.BLUE);
            newCanvas.drawText(t1, 50, y, paintText);

            y = (int) (newCanvas.getHeight() - paintText.descent() - 450);
            Paint paintText1 = new Paint();
            Paint.FontMetrics fmPaint1 = new Paint.FontMetrics();
            paintText1.setColor(Color.argb(150, 255, 255, 255));
            paintText1.setTextSize(60);
            paintText1.getFontMetrics(fmPaint1);
            newCanvas.drawRect(45, y + fmPaint1.top - 5, paintText1.measureText(t2) + 50 + 5, y + fmPaint1.bottom + 5, paintText1);
            paintText1.setColor(Color.BLUE);

            newCanvas.drawText(t2, 50, y, paintText1);

            Paint paintText2 = new Paint();
            Paint.FontMetrics fmPaint2 = new Paint.FontMetrics();
            paintText2.setColor(Color.argb(150, 255, 255, 255));
            paintText2.setTextSize(60);
            paintText2.getFontMetrics(fmPaint2);

            Rect boundsText2 = new Rect();

            paintText2.getTextBounds(t3, 0, t3.length(), boundsText2);

            // A long address is shrunk to 24 dp, converted for the screen density, when its bounds
            // reach the canvas width minus 4.
            if(boundsText2.width() >= newCanvas.getWidth()-4 ) // the padding on either sides is considered as 4, so as to appropriately fit in the text
                paintText2.setTextSize(convertToPixels(24));        // Scaling needs to be used for different dpi's

            y = (int) (newCanvas.getHeight() - paintText2.descent() - 330);
            newCanvas.drawRect(45, y + fmPaint1.top - 5, paintText2.measureText(t3) + 50 + 5, y + fmPaint2.bottom + 5, paintText2);
            paintText2.setColor(Color.BLUE);
            newCanvas.drawText(t3, 50, y, paintText2);


            String currentDateTimeString = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
            Paint paintText3 = new Paint();
            Paint.FontMetrics fmPaint3 = new Paint.FontMetrics();
            paintText3.setColor(Color.argb(150, 255, 255, 255));
            paintText3.setTextSize(60);
            paintText3.getFontMetrics(fmPaint3);

            y = (int) (newCanvas.getHeight() - paintText.descent() - 750);
            newCanvas.drawRect(45, y + fmPaint3.top - 5, paintText3.measureText(currentDateTimeString) + 50 + 5, y + fmPaint3.bottom + 5, paintText3);
            paintText3.setColor(Color.BLUE);
            newCanvas.drawText(currentDateTimeString, 50, y, paintText3);

            return newBitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bm_source;
    }

    /**
     * Converts dp to pixels as dp × densityDpi / 160, e.g. 24 dp is 24 px at 160 dpi and 48 px at
     * 320 dpi.
     */
    private float convertToPixels(float sizeInDp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float sizeInPx = sizeInDp * (metrics.densityDpi / 160f);
        return sizeInPx;
    }

    /**
     * A null data list closes the screen; any other result keeps it open. The what and result
     * strings are only logged.
     */
    @Override
    public void onTaskComplete(String what, String result, ArrayList<ObjectSOToko> data) {
        Log.d("Do", "Second Step" + data);
        if(data==null){
            finish();
        }
    }

    /**
     * Downloads a previously saved photo in the background, then on the UI thread stores it in
     * slot btm and shows it in the given view.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap>
    {
        int btm = 0;
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView, int param){
            this.imageView = imageView;
            this.btm = param;
        }

        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                // Any download or decode failure is printed and yields null.
                InputStream is = new URL(urlOfImage).openStream();
                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }
        protected void onPostExecute(Bitmap result){
            // A null result also clears the slot and the view.
            imageBitmap[btm] = result;
            imageView.setImageBitmap(result);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Unregistering the listener stops fixes from being delivered to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
