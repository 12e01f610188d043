/*
 * Lets a user create, edit or view one clearance entry made of a title, a note, a location and a
 * single photo stamped with that location. onCreate wires the views and asks for fine-location
 * permission, and the grant starts network location updates that fill lat, lng and adrs. Taking a
 * photo needs a location fix first: the photo is written to a FileProvider file, then
 * onActivityResult redraws it with the time, coordinates and address. Save checks the inputs,
 * compresses the stamped bitmap and runs AsyncTambahClearance, whose callback onTaskComplete
 * closes the screen. When an ObjectClearance arrives in the intent, onStart loads it once, and it
 * stays editable only on the day it was created.
 */
package com.example.myandroidapp.so;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncTambahClearance;
import com.example.myandroidapp.Helper.Constant;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectClearance;
import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Clearance untuk SO
 */

//SO CLEARANCE START
public class SOClearanceAddActivity extends Activity implements LocationListener, AsynTaskCompleteWithObject<ArrayList<ObjectClearance>> {
    /**
     * Not used anywhere in this class.
     */
    Dialog dialog;
    private EditText eJudul,eCatatan;
    private ImageView imgClearance;
    private Button btnSimpan,btnDetails;
    private String TAG = "ProfileFragment";
    private LocationManager locationManager;
    /**
     * All three start empty and are only filled in onLocationChanged, so an empty lat means no
     * location fix has arrived yet.
     */
    private String lat = "", lng = "",adrs="";

    /**
     * Stays null when adding a new entry. It holds the record passed in the intent when editing,
     * and that choice decides the endpoint, the id sent and the success message.
     */
    private ObjectClearance clearance = null;
    private ArrayList<ObjectProduk> listProduk = null;

    /**
     * Kept in a field only so the running upload stays referenced. Its result comes back through
     * onTaskComplete.
     */
    private AsyncTambahClearance task_tambah;
    private TextView tNav;
    /**
     * Read from the "UCLogin" preferences in onStart and sent with every save. It is an empty
     * string if no value was stored.
     */
    private String id_driver_mitra;

    private ImageView imgBack;

    /**
     * Permission helper
     */
    PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearance_add);

        tNav = findViewById(R.id.titleNav);
        tNav.setText("Add Clearance");

        eJudul = findViewById(R.id.judul);
        eCatatan = findViewById(R.id.catatan);

        imgClearance = findViewById(R.id.fotoClearance);

        imgClearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Selects slot 0 of the photo arrays, so the later capture, file creation and
                    // stamping all read and write index 0.
                    fotoActive = 0;
                    // Without camera permission the helper asks for it, and the photo flow then
                    // resumes from onRequestPermissionsResult under
                    // REQUEST_ID_MULTIPLE_PERMISSIONS instead of here.
                    if(ContextCompat.checkSelfPermission(SOClearanceAddActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                        permissionHelper = new PermissionHelper(SOClearanceAddActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                        return;
                    } else {
                        dispatchTakePictureIntent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btnSimpan = findViewById(R.id.btnSave);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: location, title, note, then photo. Each failing
                // check shows its own message and stops before any upload. A missing fix also
                // restarts location updates through ShowWarning.
                if(lat == ""){
                    ShowWarning();
                    return;
                }

                if(eJudul.getText().toString().equals("")){
                    Toast.makeText(SOClearanceAddActivity.this, "Judul belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(eCatatan.getText().toString().equals("")){
                    Toast.makeText(SOClearanceAddActivity.this, "Keterangan belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }

                ObjectClearance temp = new ObjectClearance();
                // When editing, the existing id is copied so the update endpoint knows which
                // record to change. A new entry leaves the id unset.
                if(clearance != null)
                    temp.id_clearance_mitra = clearance.id_clearance_mitra;

                temp.judul_clearance = eJudul.getText().toString();
                temp.keterangan = eCatatan.getText().toString();
                temp.id_driver_mitra = id_driver_mitra;
                temp.latitude = lat;
                temp.longitude = lng;

                ArrayList<byte[]> byteLocationImage = new ArrayList<byte[]>();

                // In edit mode, slot 0 may hold the photo downloaded by UpdateView rather than a
                // new capture, so the saved photo is kept unless the user takes another. If that
                // download failed, the slot is null and save is refused here.
                if(imageBitmap[0] != null)
                {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // bitmap_size (30) is the JPEG quality, so the upload is a strongly compressed
                    // copy of the stamped image at full pixel size.
                    imageBitmap[0].compress(Bitmap.CompressFormat.JPEG, bitmap_size, stream);
                    byteLocationImage.add(stream.toByteArray());
                }
                else
                {
                    Toast.makeText(SOClearanceAddActivity.this, "Foto Clearance belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }

                // When the network check fails, the click ends with no request and no message.
                if(GetNetworkInfo.NetworkInfo(SOClearanceAddActivity.this))
                {
                    String url = "https://api.example/index.php/Clearance/input";
                    if(clearance != null)
                        url = "https://api.example/index.php/Clearance/update";

                    // This activity is passed both as the context and as the completion listener,
                    // so the server reply comes back to onTaskComplete below.
                    task_tambah = new AsyncTambahClearance(SOClearanceAddActivity.this, temp,byteLocationImage, SOClearanceAddActivity.this);
                    task_tambah.execute(url);
                }
            }
        });

        btnDetails = findViewById(R.id.btnDetails);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent temp = new Intent(SOClearanceAddActivity.this, SODetailClearanceActivity.class);
                // clearance may be null here, but this button is only made visible in onStart when
                // the intent carries an ObjectClearance.
                temp.putExtra("ObjectClearance", clearance);
                startActivity(temp);
            }
        });

        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Request code 1 is answered in onRequestPermissionsResult, which starts location updates
        // only once the permission is granted.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including returning from the camera or gallery, so the driver id
        // and the visibility of the details button are refreshed each time.
        SharedPreferences sharedPreferences = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
        id_driver_mitra = sharedPreferences.getString("id_driver_mitra","");

        btnDetails.setVisibility(View.GONE);

        if(getIntent().getExtras() != null)
        {
            if (getIntent().hasExtra("ObjectClearance")) {
                btnDetails.setVisibility(View.VISIBLE);
                clearance = (ObjectClearance) getIntent().getSerializableExtra("ObjectClearance");
                // onStart runs again after the camera or gallery returns. Without this flag,
                // UpdateView would reset the text fields and download the stored photo again, and
                // that download would overwrite the newly stamped bitmap in slot 0.
                if(firstLoad)
                {
                    UpdateView();
                    firstLoad = false;
                }
            }
        }
    }

    /**
     * Fills the form from clearance and starts an asynchronous download of its stored photo into
     * slot 0. It then compares the creation date with today's date, both formatted as yyyy-MM-dd
     * in the Asia/Jakarta time zone. On the same day the form stays editable. Otherwise it becomes
     * view-only: save is hidden and the title, note and photo are disabled. For example, a record
     * created one minute before midnight Jakarta time is read-only one minute after midnight.
     */
    private void UpdateView()
    {
        tNav.setText("Update Clearance");

        eJudul.setText(clearance.judul_clearance);
        eCatatan.setText(clearance.keterangan);

        DownLoadImageTask product_photo = new DownLoadImageTask(imgClearance, 0);
        product_photo.execute("https://api.example/photos/" + clearance.foto_clearance);

        Locale locale = new Locale("in", "ID");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);

        format.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

        if(format.format(clearance.created_at).equals(format.format(new Date())))
        {
            btnSimpan.setVisibility(View.VISIBLE);
        }
        else {
            tNav.setText("View Clearance");
            btnSimpan.setVisibility(View.GONE);
            eJudul.setEnabled(false);
            eCatatan.setEnabled(false);
            imgClearance.setEnabled(false);
        }
    }

    @Override
    public void onTaskComplete(String error, String message, ArrayList<ObjectClearance> result) {
        // Only the exact message "Success" counts as success. Any other message is shown to the
        // user as it is and the screen stays open for another try. The result list is not read.
        if(!message.equals("Success"))
        {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            return;
        }

        // clearance tells add and update apart, the same way the save handler chose the endpoint.
        if(clearance == null)
            Toast.makeText(getApplicationContext(), "Clearance berhasil ditambah", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getApplicationContext(), "Clearance berhasil diupdate", Toast.LENGTH_LONG).show();

        finish();
    }

    /**
     * Registers this activity for network-provider updates at most every 5000 ms and after at
     * least 5 m of movement. If location permission is missing, the SecurityException is caught
     * and only printed, so lat stays empty.
     */
    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Called from the permission grant and again from each ShowWarning. Each call
            // registers the same listener with the same LocationManager.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER
                    ,5000
                    ,5
                    ,(LocationListener) SOClearanceAddActivity.this);
        }
        catch(SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is also used for the storage request in the gallery option, so a storage
            // grant takes this branch too and starts location updates.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                return;
            }
            case PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Only the first result is checked. An empty result array, which is delivered when
                // the request is interrupted, counts as a denial.
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,
                            "Cannot open camera because camera service permission have not been granted",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Stored as decimal strings because they are only sent as text and drawn onto the photo.
        // Filling lat here is what lets the photo and save steps continue.
        lat = Double.toString(location.getLatitude());
        lng = Double.toString(location.getLongitude());

        Log.d("Location didapat : ", lat +"," + lng);

        try {
            // Getting address from found locations.
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            // Asks for at most one address. Any failure is swallowed, including a geocoder error
            // or an empty result list that makes get(0) throw, and adrs then keeps its earlier
            // value, which starts as an empty string.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            Log.e(TAG, "" + addresses);
            adrs = addresses.get(0).getAddressLine(0);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        Toast.makeText(SOClearanceAddActivity.this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user that no location fix exists yet and calls getLocation again, so each blocked
     * save or photo attempt also retries the location request.
     */
    private void ShowWarning(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SOClearanceAddActivity.this);
        // Setting Dialog Title
        alertDialog.setTitle("Clearance");

        // Setting Dialog Message
        alertDialog.setMessage("Lokasi belum didapat");

        // Setting Positive "Ok" Button
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.create().show();

        getLocation();
    }

    /**
     * REQUEST_TAKE_PHOTO is 1, the same number as the location permission request, but the two
     * arrive through different callbacks.
     */
    static final int REQUEST_TAKE_PHOTO = 1, REQUEST_BROWSE_PHOTO = 2;

    /**
     * Two slots each, indexed by fotoActive. In this class fotoActive is only ever set to 0, so
     * only slot 0 is written by the capture path.
     */
    private String currentPhotoPath[] = new String[2];
    private Bitmap imageBitmap[] = new Bitmap[2];
    private Uri fileUri[] = new Uri[2];

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Result foto");
        // Both branches stamp the image found at fileUri[fotoActive]. For the camera, that is the
        // FileProvider URI set before launch as the output target. For the gallery, it is the
        // picked URI stored just below. Cancelled results change nothing.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            imageBitmap[fotoActive] = ProcessingBitmap("Lat : " + lat,"Lng :" +lng,adrs);
            imgClearance.setImageBitmap(imageBitmap[fotoActive]);
            imgClearance.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (requestCode == REQUEST_BROWSE_PHOTO && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            fileUri[fotoActive] = selectedImageUri;
            // lat, lng and adrs are read at the moment the result arrives, so the stamp shows the
            // latest fix rather than the fix from when the camera opened.
            imageBitmap[fotoActive] = ProcessingBitmap("Lat : " + lat, "Lng :" + lng, adrs);
            imgClearance.setImageBitmap(imageBitmap[fotoActive]);
            imgClearance.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Creates an empty uniquely named file in the app-specific Pictures directory, for example
     * JPEG_ plus a yyyyMMdd_HHmmss timestamp, an underscore, a random part and .jpg. It records
     * the path in the current photo slot, and the camera later writes into this file.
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
     * Scans the whole list of installed applications and compares exact package names. It returns
     * false when none match.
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
     * Returns the package of the first activity that handles ACTION_IMAGE_CAPTURE and is a system
     * or updated system app. It returns null when no handler qualifies, and the caller then
     * reports that no camera was found.
     */
    private String findSystemCamera() {
        String strPackage = null;
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> lstApps = pm.queryIntentActivities(intent, 0);
        for (final ResolveInfo app : lstApps) {
            strPackage = app.activityInfo.packageName;
            if (isSystemApp(strPackage)) {
                return strPackage;
            }
        }
        return null;
    }

    boolean isSystemApp(String targetPackage) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // A package counts as a system app if either the system flag or the updated-system-app
        // flag is set. A package that cannot be found counts as not a system app.
        return ((applicationInfo.flags &
                (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) ? true : false;
    }

    /**
     * Refuses to start unless a location fix exists, because the stamp drawn later needs the
     * coordinates. It then picks one of two paths. With Constant.IS_INTERN set, it offers a
     * chooser between camera and gallery. Otherwise it goes straight to a system camera.
     */
    private void dispatchTakePictureIntent() throws IOException {
        if(lat == ""){
            ShowWarning();
            return;
        }

        if(Constant.IS_INTERN)
        {
            final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

            AlertDialog.Builder builder = new AlertDialog.Builder(SOClearanceAddActivity.this);
            builder.setTitle("Choose your profile picture");

            builder.setItems(options, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo"))
                    {
                        //For taking the picture in higher resolution
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        File photoFile = null;
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            try {
                                // The file must exist before launch, because the camera writes the
                                // full-size image to the URI passed in EXTRA_OUTPUT and returns no
                                // bitmap in the result.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                Log.d("FPG", "Error photo");
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The authority must match the FileProvider declared for this
                                // app's package plus ".fileprovider", otherwise getUriForFile
                                // throws.
                                fileUri[fotoActive] = FileProvider.getUriForFile(SOClearanceAddActivity.this, getPackageName() + ".fileprovider", photoFile);

                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[fotoActive]);

                                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                            }
                        }
                    }
                    else if (options[item].equals("Choose from Gallery"))
                    {
                        // The permission is requested, but the gallery is opened right away
                        // without waiting for the answer.
                        if ( ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE )
                                != PackageManager.PERMISSION_GRANTED ) {
                            ActivityCompat.requestPermissions( SOClearanceAddActivity.this,
                                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                                    1);
                        }

                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(galleryIntent, REQUEST_BROWSE_PHOTO);
                    }
                    else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });

            builder.show();
        }
        else
        {
            Intent takePictureIntent = new Intent();
            // A fixed camera package is tried first. If it is not installed, the first system
            // camera found is used, and a null result leads to the "camera not found" dialog
            // below.
            String packageName = "com.google.android.camera";
            if(!isPackageExists(packageName))
            {
                packageName = findSystemCamera();
            }

            if(null != packageName)
            {
                Log.d(TAG, "System Camera: " + packageName);
                takePictureIntent.setPackage(packageName);
                takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.d("FPG", "Error photo");
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        fileUri[fotoActive] = FileProvider.getUriForFile(SOClearanceAddActivity.this, getPackageName() + ".fileprovider", photoFile);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[fotoActive]);

                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }
            else
            {
                Log.d("Log","Masuk 2");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // Setting Dialog Title
                alertDialog.setTitle("Clearance");

                // Setting Dialog Message
                alertDialog.setMessage("Kamera tidak ditemukan !");

                // Setting Positive "Ok" Button
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // Showing Alert Message
                alertDialog.create().show();
            }
        }
    }

    /**
     * Converts dp to pixels using the density relative to the 160 dpi baseline. For example, 24 dp
     * on a 320 dpi screen gives 24 × 2 = 48 px.
     */
    private float convertToPixels(float dp) {
        float px = dp * (getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    /**
     * Downloads one image URL off the main thread, then stores the result in imageBitmap at index
     * btm, so it is treated like a captured photo when saving.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {

        boolean isLoaded = false;
        ImageView imageView;
        int btm = 0;

        public DownLoadImageTask(ImageView setUrl_zip, int btm) {
            this.imageView = setUrl_zip;
            this.btm = btm;
        }

        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            // Any failure, such as a bad URL, a network error or an unreadable image, is logged,
            // and the task returns null with isLoaded left false.
            try (InputStream is = new URL(urlOfImage).openStream()) {
                logo = BitmapFactory.decodeStream(is);
                isLoaded = true;
                Log.e(TAG, "Success load image " + this.btm);
            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
                Log.e(TAG, "Failed load image " + urlOfImage);
            }
            return logo;
        }

        protected void onPostExecute(Bitmap result) {
            // The slot is assigned even when the download failed, which clears it to null. For
            // slot 0, the view is only updated when the load succeeded, so the placeholder image
            // stays.
            imageBitmap[this.btm] = result;
            Log.e(TAG, "onPostExecute");
            if (this.btm == 1) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                if (isLoaded) {
                    imageView.setImageBitmap(result);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
    }

    /**
     *Processing text to bitmap
     * @return bitmap_text
     */
    private Bitmap ProcessingBitmap(String text_location, String text_location_lng, String adrs) {
        // Copies the chosen photo into a mutable bitmap of the same size and draws four rows of
        // blue text, each on a translucent white box starting at x=45. The rows are the time,
        // latitude, longitude and address, placed 750, 600, 450 and 330 px above the bottom edge,
        // minus the font descent. For example, on a 3000 px tall photo the latitude baseline is at
        // about 2400 px. An IOException returns null.
        Bitmap bm = null;
        try {
            Bitmap bitmap_orig;
            // The stream is closed before drawing. The decoded bitmap keeps the pixels, so the
            // source URI is no longer needed.
            try (InputStream photo = getContentResolver().openInputStream(fileUri[fotoActive])) {
                bitmap_orig = BitmapFactory.decodeStream(photo);
            }
            Bitmap.Config configBitmap = bitmap_orig.getConfig();
            // set default bitmap config if none
            if(configBitmap == null) {
                configBitmap = Bitmap.Config.ARGB_8888;
            }

            bm = Bitmap.createBitmap(bitmap_orig.getWidth(), bitmap_orig.getHeight(), configBitmap);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(bitmap_orig, 0, 0, null);

            Paint location = new Paint();
            Paint.FontMetrics fmlocation = new Paint.FontMetrics();
            // translucent white background
            location.setColor(Color.argb(150, 255, 255, 255));
            // text size in pixels
            location.setTextSize(60);
            location.getFontMetrics(fmlocation);

            int yPos = (int) ((canvas.getHeight() - location.descent()) - 600);
            // The box runs 5 px wider than the text on each side. Its top and bottom follow the
            // font's top and bottom metrics around the baseline yPos.
            canvas.drawRect(45,(yPos + fmlocation.top -5), ( (50 + location.measureText(text_location)) + 5), yPos + fmlocation.bottom + 5, location);
            location.setColor(Color.BLUE);
            canvas.drawText(text_location, 50, yPos, location);


            Paint location_lng = new Paint();
            Paint.FontMetrics fmlocation_lng = new Paint.FontMetrics();
            // translucent white background
            location_lng.setColor(Color.argb(150, 255, 255, 255));
            // text size in pixels
            location_lng.setTextSize(60);
            location_lng.getFontMetrics(fmlocation_lng);
            int yPos2 = (int) ((canvas.getHeight() - location_lng.descent()) - 450);
            canvas.drawRect(45,(yPos2 + fmlocation_lng.top -5), ( (50 + location_lng.measureText(text_location_lng)) + 5), yPos2 + fmlocation_lng.bottom + 5, location_lng);
            location_lng.setColor(Color.BLUE);
            canvas.drawText(text_location_lng, 50, yPos2, location_lng);

            Paint alamat = new Paint();
            Paint.FontMetrics fmalamat = new Paint.FontMetrics();
            // translucent white background
            alamat.setColor(Color.argb(150, 255, 255, 255));
            // text size in pixels
            alamat.setTextSize(60);
            alamat.getFontMetrics(fmalamat);
            Rect bounds = new Rect();
            //get bound width
            alamat.getTextBounds(adrs, 0, adrs.length(), bounds);

            // An address wider than the photo, within 4 px, is redrawn at 24 dp converted to
            // pixels, instead of the fixed 60 px used for the other rows.
            if ( bounds.width() >= canvas.getWidth() - 4) {
                // shrink the address text when it does not fit the width
                alamat.setTextSize(convertToPixels(24));
            }
            int yPos3 = (int) ((canvas.getHeight() - alamat.descent()) - 330);
            canvas.drawRect(45,(yPos3 + fmlocation_lng.top -5), ( (50 + alamat.measureText(adrs)) + 5), yPos3 + fmalamat.bottom + 5, alamat);
            alamat.setColor(Color.BLUE);
            canvas.drawText(adrs, 50, yPos3, alamat);

            // The stamped time is the moment of processing, in the device's default time zone and
            // locale, not the capture time stored in the photo file.
            String timeStamp=new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
            Paint time = new Paint();
            Paint.FontMetrics fmtime = new Paint.FontMetrics();
            // translucent white background
            time.setColor(Color.argb(150, 255, 255, 255));
            // text size in pixels
            time.setTextSize(60);
            time.getFontMetrics(fmtime);

            // Uses the descent of the latitude paint. All four paints share the same 60 px size
            // here, so the offset is the same.
            int yPos4 = (int) ((canvas.getHeight() - location.descent()) - 750);
            canvas.drawRect(45,(yPos4 + fmtime.top -5), ( (50 + time.measureText(timeStamp)) + 5), yPos4 + fmtime.bottom + 5, time);
            time.setColor(Color.BLUE);
            canvas.drawText(timeStamp, 50, yPos4, time);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Cleared after the first UpdateView so that later onStart calls keep the user's edits and new
     * photo.
     */
    private boolean firstLoad = true;

    private ArrayList<String> dataval = new ArrayList<>();

    private ArrayList<ObjectProduk> objectProduk = new ArrayList<>();

    private int fotoActive = 0;
    /**
     * JPEG quality, from 0 to 100, used when compressing the photo for upload.
     */
    private int bitmap_size = 30;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity as a location listener, which stops the updates started by
        // getLocation. It is null when getLocation never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
//SO CLEARANCE END
