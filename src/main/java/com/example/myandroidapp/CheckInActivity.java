/*
 * Runs a check-in screen. In onCreate it reads the stored partner id and flags from the "UCLogin"
 * preferences, asks the server for the current check-in status and, when enabled, for the list of
 * work types, and requests location permission. Each location fix stores lat/lng, fetches a small
 * map image, reverse-geocodes an address and recomputes the distance to the chosen work site. A
 * camera or gallery photo is stamped by ProcessingBitmap with the date, coordinates, name,
 * address, logo and map. On submit it is compressed to JPEG and sent by AsyncCheckIn together with
 * an optional permission file, the work type and a note. Server results come back through
 * onTaskComplete and onSecondTaskComplete, which fill in or lock the form, or close the screen.
 */
package com.example.myandroidapp;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithSecondObject;
import com.example.myandroidapp.Asynct.AsyncCheckIn;
import com.example.myandroidapp.Asynct.AsyncGetCheckIn;
import com.example.myandroidapp.Asynct.AsyncGetJenisKerja;
import com.example.myandroidapp.Helper.Constant;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectCheckIn;
import com.example.myandroidapp.Object.ObjectJenisKerja;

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

/**
 * Serves as its own location listener and as the callback for both server requests, so the fields
 * below are shared state written by listeners, dialog handlers and async results.
 */
public class CheckInActivity extends AppCompatActivity implements LocationListener, AsynTaskCompleteWithObject<ObjectCheckIn>, AsynTaskCompleteWithSecondObject<ArrayList<ObjectJenisKerja>> {

    private String TAG = "MainActivity";
    /**
     * JPEG quality, on the 0 to 100 scale of Bitmap.compress, used when the stamped photo is
     * encoded for upload.
     */
    private int bitmap_size = 30;
    private String currentPhotoPath;
    /**
     * Copied from preferences in onCreate. Only the value "1" makes the screen load work types and
     * keep the work-type row visible.
     */
    private String aktif_jenis_kerja = "0";
    /**
     * Coordinates of the last fix, as decimal strings. They stay empty until onLocationChanged
     * runs, and both the photo path and the submit path check lat before going on.
     */
    private String lat = "", lng = "";
    /**
     * Last distance in meters to the selected work site, as text, written by hitungJarak.
     */
    private String radius = "";
    /**
     * First address line from reverse geocoding, stamped as the address block of the photo. A
     * photo taken before geocoding succeeds gets an empty address.
     */
    private String adrs = "";
    /**
     * Id of the chosen work type that is sent with the check-in. It is set to the first item when
     * the list arrives, then changed by spinner selection or by a restored check-in.
     */
    private String selectedJenisKerja = "";
    private String id_driver_mitra;
    PermissionHelper permissionHelper;
    /**
     * fileUri is the image that ProcessingBitmap reads (camera output or gallery pick).
     * fileUriIzin is the permission document chosen in the file picker.
     */
    private Uri fileUri, fileUriIzin;
    /**
     * Display names for the spinner adapter, appended in list order so that spinner positions
     * index straight into objJenisKerja.
     */
    private ArrayList<String> dataval = new ArrayList<String>();
    private Boolean isUpdate = false;
    /**
     * Check-in returned by the status request. While it is null, photo taps are always allowed.
     */
    private ObjectCheckIn obj;

    private static final int FILE_PICKER_REQUEST_CODE = 11;

    /**
     * Server path of a permission file from a restored check-in. It lets submit pass the
     * permission check without a newly picked file; in that case no file bytes are sent.
     */
    private String oldFile = null;

    ImageView imgBack;

    private TextView tvSelectedFile, lblName, lblCheckinVal;
    private Button btnUpload, btnSubmit;
    private EditText inputCatatan;
    private ImageView btnFotoCheckin, fotoCheckIn;
    private RelativeLayout rJenisKerja;
    private Spinner etJenisKerja;
    private LinearLayout lyUploadPermission;

    private Switch swIzin;

    private AsyncCheckIn taskInput;
    private AsyncGetCheckIn task_get;
    private AsyncGetJenisKerja task_jeniskerja;
    private ObjectJenisKerja objSelected;

    private LocationManager locationManager;

    private ArrayList<ObjectJenisKerja> objJenisKerja;

    /**
     * mapImage holds the latest downloaded map, which is pasted into the photo footer. imageBitmap
     * is the photo that submit compresses: either a freshly stamped one or the one downloaded for
     * a restored check-in.
     */
    private Bitmap mapImage, imageBitmap;

    /**
     * Request codes for onActivityResult. The value 1 is also used as a permission request code,
     * but permission answers arrive through the separate onRequestPermissionsResult callback.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_BROWSE_PHOTO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own title (titleNav) and back button (btnBack), so the action
        // bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_check_in);

        TextView lblJdl  = (TextView)findViewById(R.id.titleNav);
        lblJdl.setText("Check In");

        lblName = (TextView)findViewById(R.id.lblNama);
        lblCheckinVal = (TextView)findViewById(R.id.lblCheckinVal);

        fotoCheckIn = (ImageView)findViewById(R.id.fotoCheckIn);
        etJenisKerja = (Spinner) findViewById(R.id.jenisKerja);
        rJenisKerja = (RelativeLayout)findViewById(R.id.rJenisKerja);
        inputCatatan = (EditText)findViewById(R.id.inputCatatan);

        lyUploadPermission = (LinearLayout) findViewById(R.id.lyUploadPermission);

        // A tap goes on only while there is no check-out photo yet. Without camera permission it
        // asks through PermissionHelper; that answer comes back in onRequestPermissionsResult,
        // which starts the capture there.
        btnFotoCheckin = (ImageView) findViewById(R.id.btnFotoCheckin);
        btnFotoCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null, blank and the literal text "null" all count as no check-out photo. The
                // null checks come first so that the string calls never run on a null reference.
                if (obj == null || obj.foto_checkout == null || obj.foto_checkout.trim().equals("") || obj.foto_checkout.equals("null")) {
                    if (ContextCompat.checkSelfPermission(CheckInActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper = new PermissionHelper(CheckInActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    } else {
                        try {
                            dispatchTakePictureIntent();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Tapping the photo itself follows the same rule and flow as the camera button above.
        fotoCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (obj == null || obj.foto_checkout == null || obj.foto_checkout.trim().equals("") || obj.foto_checkout.equals("null")) {
                    if (ContextCompat.checkSelfPermission(CheckInActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper = new PermissionHelper(CheckInActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    } else {
                        try {
                            dispatchTakePictureIntent();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        btnUpload = (Button) findViewById(R.id.btn_upload);
        tvSelectedFile = findViewById(R.id.tv_selected_file);

        swIzin = (Switch)findViewById(R.id.swIzin);
        // The switch shows or hides the upload controls. At submit time it also decides whether a
        // permission file is required and sent.
        swIzin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b){
                    btnUpload.setVisibility(View.VISIBLE);
                    tvSelectedFile.setVisibility(View.VISIBLE);
                    lyUploadPermission.setVisibility(View.VISIBLE);
                }
                else{
                    btnUpload.setVisibility(View.GONE);
                    tvSelectedFile.setVisibility(View.GONE);
                    lyUploadPermission.setVisibility(View.GONE);

                }
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membuat intent untuk membuka file explorer
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The single type acts as a base, and EXTRA_MIME_TYPES widens the picker so that
                // both images and PDFs can be chosen.
                intent.setType("application/pdf");

                // Hanya gambar dan dokumen PDF
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {
                        "image/*",
                        "application/pdf"
                });

                // Memulai aktivitas file picker
                startActivityForResult(intent, FILE_PICKER_REQUEST_CODE);
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnCheckIn);
        // Submit needs a network connection, then checks in order for a photo, a location fix and,
        // when the switch is on, a permission file. Each failed check shows a message and stops. A
        // photo downloaded for a restored check-in also counts as a photo.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the tap does nothing at all and shows no message.
                if(GetNetworkInfo.NetworkInfo(getApplicationContext()))
                {
                    // Cek Apakah sudah ada foto atau belum
                    if(imageBitmap == null ){

                        Toast.makeText(CheckInActivity.this, "Ambil Foto Check In terlebih dahulu", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else{
                        if(lat == ""){
                            ShowWarning();
                            return;
                        }
                        else{
                            //Upload
                            ByteArrayOutputStream os = null;
                            String fileName = "";

                            if(swIzin.isChecked()){
                                // Either a file picked now or one kept from a restored check-in
                                // satisfies the switch. Only a newly picked file is read into
                                // bytes, so with just oldFile the upload carries an empty name and
                                // null content.
                                if(fileUriIzin != null || oldFile != null){

                                    if(fileUriIzin != null){
                                        try {
                                            // If reading fails, the IOException is only printed
                                            // and os stays null with an empty fileName, so the
                                            // request still goes out without file content.
                                            os = convertUriToByteArrayOutputStream(CheckInActivity.this, fileUriIzin);
                                            fileName = getFileNameFromUri(getContentResolver(), fileUriIzin);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                else{
                                    Toast.makeText(CheckInActivity.this, "Ambil file izin terlebih dahulu", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }



                            Log.d(TAG, "selectedJenisKerja : " + selectedJenisKerja);

                            ByteArrayOutputStream os2 = new ByteArrayOutputStream();
                            // The stamped bitmap, including its 250 px footer, is JPEG-encoded
                            // into memory at bitmap_size quality to form the photo bytes of the
                            // request.
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, bitmap_size, os2);

                            // AsyncCheckIn receives, in this order: partner id, coordinates, photo
                            // bytes, switch state, permission file name and bytes (null when none
                            // was read), work type id and note. This activity is passed as the
                            // callback, and onTaskComplete ends the screen on a successful "Check
                            // In" result.
                            taskInput = new AsyncCheckIn(CheckInActivity.this, id_driver_mitra, lat, lng, os2.toByteArray(), swIzin.isChecked(), fileName,
                                    (os != null) ? os.toByteArray() : null, selectedJenisKerja,  inputCatatan.getText().toString(),CheckInActivity.this);
                            taskInput.execute("https://api.checkin.example/index.php/home/checkinnew");
                        }
                    }
                }
            }
        });

        imgBack = (ImageView)findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //check connection
        if (GetNetworkInfo.NetworkInfo(CheckInActivity.this))
        {
            // Identity and flags come from the "UCLogin" preferences. Missing keys become empty
            // strings, so an absent partner id is sent as "" rather than as null.
            SharedPreferences pref = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            id_driver_mitra = pref.getString("id_driver_mitra","");
            aktif_jenis_kerja = pref.getString("aktif_jenis_kerja", "");
            String nama_mitra = pref.getString("nama_mitra","");
            nama_mitra = nama_mitra.toUpperCase();

            lblName.setText(nama_mitra);

            Log.d(TAG, "aktif_jenis_kerja : " + aktif_jenis_kerja);
            // Work types are requested only when the flag is "1". In that case location updates
            // also start from onSecondTaskComplete; otherwise they start only from the permission
            // result or from the warning dialog.
            if(aktif_jenis_kerja.equals("1"))
            {
                task_jeniskerja = new AsyncGetJenisKerja(this, id_driver_mitra,this);
                task_jeniskerja.execute("https://api.checkin.example/index.php/home/getjeniskerja");
            }
            else
            {
                rJenisKerja.setVisibility(View.GONE);
            }

            // Async Get CekIn, apakah sudah check in atau check out
            task_get = new AsyncGetCheckIn(this,id_driver_mitra,this);
            task_get.execute("https://api.checkin.example/index.php/home/checkinstatus");
        }

        // Request code 1 routes the answer to onRequestPermissionsResult, where a grant starts
        // location updates. This request runs on every onCreate, even when offline.
        ActivityCompat.requestPermissions(CheckInActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(CheckInActivity.this, Manifest.permission.CAMERA);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Check", "onStart");
    }

    // Fungsi konversi Uri ke ByteArrayOutputStream
    public static ByteArrayOutputStream convertUriToByteArrayOutputStream(Context context, Uri uri) throws IOException {
        // Copies the whole stream in 1 KB chunks. If the resolver returns null, the result is an
        // empty stream rather than an error. Example: a 2,500-byte file is read as 1024, 1024 and
        // 452 bytes before read returns -1.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream inputStream = context.getContentResolver().openInputStream(uri);

        if (inputStream != null) {
            byte[] buffer = new byte[1024];
            int len;

            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            inputStream.close();
        }

        return baos;
    }
    /**
     * Asks the provider for the display-name column only and returns it from the first row. It
     * returns null when there is no cursor or no row. The finally block closes the cursor on every
     * path. A provider without that column makes getColumnIndexOrThrow throw.
     */
    public static String getFileNameFromUri(ContentResolver contentResolver, Uri uri) {
        String result = null;
        Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Subscribes this activity to network-provider fixes spaced at least 5 s and 5 m apart.
     * Without location permission a SecurityException is thrown and only printed, so no fixes
     * arrive. Calling again with the same listener replaces the earlier request.
     */
    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        } catch(SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 covers both the location request from onCreate and the storage request from the
        // gallery option, so granting storage also starts location updates.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }
        }
        else if (requestCode == PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // The camera request is judged by its first result only. A grant continues straight
            // into the capture flow that the tap started.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(CheckInActivity.this, "Cannot open camera because camera service permission have not been granted", Toast.LENGTH_SHORT).show();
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
        // Coordinates are kept as text because they are stamped and sent as text. A non-empty lat
        // is what unlocks the photo and submit paths.
        lat = Double.toString(location.getLatitude());
        lng = Double.toString(location.getLongitude());
        Log.d("Location didapat : ", lat + "," + lng);

        // The map is centered and marked at the fix and is 250 x 250 px, the same height as the
        // photo footer, so ProcessingBitmap can paste it at the footer's left edge.
        String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center="+lat+", "+lng+"&markers="+lat+", "+lng+"&zoom=15&size=250x250&key=YOUR_API_KEY";
        // The download runs in the background and sets mapImage later, so a photo taken right
        // after the first fix may carry no map.
        new LoadImageTask().execute(mapUrl);

        try {
            Geocoder geocoder = new Geocoder(CheckInActivity.this, Locale.getDefault());
            // Only one result is requested. An empty list makes get(0) throw; the empty catch
            // swallows it, and adrs and radius keep their previous values.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Log.e(TAG, addresses + "");
            adrs = addresses.get(0).getAddressLine(0);

            // The distance is recomputed only after geocoding has produced an address.
            hitungJarak();

        }
        catch (Exception e) {
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // Disabling a provider only shows a hint. The existing subscription stays registered.
        Toast.makeText(CheckInActivity.this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user that no fix exists yet and requests location updates again right away, so a
     * later tap can succeed once onLocationChanged has run.
     */
    private void ShowWarning(){
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckInActivity.this);
        builder.setTitle("Check In");
        builder.setMessage("Lokasi belum didapat");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        getLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "Result foto");
        // The camera wrote its full-size image to fileUri, so the stamp reads it back from there;
        // the returned data intent is not used. The coordinates and address stamped are those of
        // the latest fix at this moment.
        if(requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {

            imageBitmap = ProcessingBitmap("Lat : " + lat,  "Lng :" + lng, adrs);
            fotoCheckIn.setImageBitmap(imageBitmap);
            fotoCheckIn.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
        else if(requestCode == REQUEST_BROWSE_PHOTO && resultCode == RESULT_OK){

            // For a gallery pick, fileUri is replaced by the chosen item so that ProcessingBitmap
            // stamps that image instead.
            fileUri = data.getData();

            imageBitmap = ProcessingBitmap("Lat : " + lat,  "Lng :" + lng, adrs);
            fotoCheckIn.setImageBitmap(imageBitmap);
            fotoCheckIn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        else if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            // Only the URI and its display name are kept here. The bytes are read at submit time,
            // so the picked document must still be readable then.
            fileUriIzin = data.getData();
            if (fileUriIzin != null) {
                String filePath = getFileNameFromUri(getContentResolver(), fileUriIzin);
                Log.d("selectedFilePath", String.valueOf(filePath));
                // Tampilkan nama file yang dipilih (opsional)
                tvSelectedFile.setText("Selected File: " + filePath);
            }

        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when storage is unavailable; createTempFile then
        // falls back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Scans every installed application for an exact package-name match. Flags 0 request no extra
     * metadata.
     */
    public boolean isPackageExists(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Returns the first image-capture handler that is a system app, in the order the package
     * manager lists them, or null when none is.
     */
    private String findSystemCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> camerasList =
                getPackageManager().queryIntentActivities(cameraIntent, 0);
        for (ResolveInfo resolveInfo : camerasList) {
            if (isSystemApp(resolveInfo.activityInfo.packageName))
                return resolveInfo.activityInfo.packageName;
        }
        return null;
    }

    /**
     * A package that cannot be found counts as not a system app.
     */
    boolean isSystemApp(String myPackage) {
        ApplicationInfo appInfo;
        try {
            appInfo = getPackageManager().getApplicationInfo(myPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // a system app, or an updated system app
        return (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * Nothing starts before a location fix exists, because the coordinates are stamped onto the
     * photo when it comes back. Without a fix the warning is shown, and that also re-requests
     * updates.
     */
    private void dispatchTakePictureIntent() throws IOException {
        if(lat == ""){
            ShowWarning();
            return;
        }

        // With the flag set, the user picks camera or gallery. Otherwise only a system camera app
        // is offered, so the photo cannot come from the gallery.
        if(Constant.IS_INTERN){
            final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Choose your profile picture");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo")) {

                        // Control Camera
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app handles capture, and the flow
                        // then ends without a message.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                Log.d("FPG", "Error photo");
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The authority must match a FileProvider declared as the package
                                // name plus ".fileprovider". The camera writes to this content
                                // URI, which onActivityResult reads back.
                                fileUri = FileProvider.getUriForFile(CheckInActivity.this, getPackageName() + ".fileprovider", photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                            }
                        }



                    } else if (options[item].equals("Choose from Gallery")) {


                        // The gallery opens right away, even while the storage request is still
                        // pending. That request reuses code 1, whose grant also starts location
                        // updates.
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(CheckInActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }

                        Intent pickPhoto = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, REQUEST_BROWSE_PHOTO);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
        else{
            // A fixed camera package is tried first. If it is not installed, the first system
            // camera app is used; with neither, the user sees the camera-missing dialog.
            Intent takePictureIntent = new Intent();
            String systemCamera = "com.google.android.camera";
            //check if GoogleCamera exists on this device
            if (!isPackageExists(systemCamera)) {
                systemCamera = findSystemCamera();
            }

            if (systemCamera != null) {
                Log.d(TAG, "System Camera: " + systemCamera);
                // Setting the package makes the intent explicit, so only that camera app can
                // handle it.
                takePictureIntent.setPackage(systemCamera);
                takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.d("FPG", "Error photo");
                    }

                    if (photoFile != null) {
                        fileUri =  FileProvider.getUriForFile(CheckInActivity.this,
                                CheckInActivity.this.getPackageName() + ".fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }
            else {
                Log.d("Log","Masuk 2");
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckInActivity.this);
                builder.setTitle("Check In");
                builder.setMessage("Kamera tidak ditemukan !");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Fits the longer side to its limit and derives the other side from the aspect ratio. Example:
     * 4000 x 3000 with limits 1000 x 1000 gives ratio 1.333, width 1000 and height 750. A square
     * image is scaled to exactly maxWidth x maxHeight.
     */
    public Bitmap resizeBitmapWithAspectRatio(Bitmap originalBitmap, int maxWidth, int maxHeight) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        float aspectRatio = (float) originalWidth / originalHeight;

        int targetWidth = maxWidth;
        int targetHeight = maxHeight;

        if (originalWidth > originalHeight) {
            targetHeight = (int) (targetWidth / aspectRatio);
        } else if (originalHeight > originalWidth) {
            targetWidth = (int) (targetHeight * aspectRatio);
        }

        return Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
    }

    //region "Method Processing Bitmap"
    private Bitmap ProcessingBitmap(String text1, String text2, String text3) {

        // Returns a copy of the photo with a 250 px footer. From top to bottom the footer holds
        // the date and time, the name in capitals, the coordinates and the wrapped address, with
        // the logo at the bottom right and the map at the bottom left. An IOException leaves the
        // result null; other exceptions reach the caller.
        SharedPreferences pref;
        Bitmap bitmap = null;
        try {
            String bgcolorphoto="";
            String textcolorphoto="";

            pref = getApplicationContext().getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            bgcolorphoto = pref.getString("bg_photo_color","");
            textcolorphoto = pref.getString("text_photo_color","");

            // Step 1: Buka file bitmap dari lokasi file
            Bitmap originalBitmap;
            // fileUri must already point at a readable image. try-with-resources closes the stream
            // even when decoding fails.
            try (InputStream photo = getContentResolver().openInputStream(fileUri)) {
                originalBitmap = BitmapFactory.decodeStream(photo);
            }

            // Step 2: Buat bitmap baru dengan ruang 250 px di bawah untuk keterangan
            Bitmap.Config config = originalBitmap.getConfig();
            // getConfig can return null for some bitmaps, so ARGB_8888 is the fallback and
            // createBitmap always gets a config.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            // Example: a 3000 x 4000 photo gives a 3000 x 4250 canvas, whose last 250 rows form
            // the footer.
            bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight() + 250, config);

            Canvas canvas = new Canvas(bitmap);

            // Both bg_photo_color and text_photo_color must hold strings Color.parseColor accepts.
            // An empty or malformed value throws IllegalArgumentException, which the
            // IOException catch below does not handle.
            int backgroundColor = Color.parseColor(bgcolorphoto);

            // Isi Background
            canvas.drawColor(backgroundColor);

            // The background color fills the whole canvas first and the photo then covers the top,
            // so only the footer keeps the background color.
            canvas.drawBitmap(originalBitmap, 0, 0,null);

            // Draw color text
            int textcolor = Color.parseColor(textcolorphoto);

            // The logo is scaled to 250 x 250 without filtering, whatever its own proportions, and
            // placed flush with the bottom-right corner.
            Bitmap originalLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logoinmaps);

            // Ukuran logo yang diinginkan
            int desiredLogoWidth = 250;
            int desiredLogoHeight = 250;

            // Scale logo bitmap
            Bitmap scaledLogo = Bitmap.createScaledBitmap(originalLogo, desiredLogoWidth, desiredLogoHeight, false);

            // Tempelkan logo di sudut kanan bawah
            int logoLeft = canvas.getWidth() - desiredLogoWidth;
            // Example: on a 3000 x 4250 canvas the logo's top-left corner is at x 2750, y 4000.
            int logoTop = canvas.getHeight() - desiredLogoHeight;

            canvas.drawBitmap(scaledLogo, logoLeft, logoTop, null);

            String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
            Paint paint = new Paint();
            Paint.FontMetrics fm = new Paint.FontMetrics();

            // Each text block first draws a backing box with a transparent paint, which leaves no
            // visible mark, and the same paint is then recolored for the text.
            paint.setColor(Color.TRANSPARENT);
            paint.setTextSize(30);
            paint.getFontMetrics(fm);

            float text11Width = paint.measureText(currentDateandTime);

            // Text starts 280 px from the left, to the right of the 250 px map area. keteranganX
            // is only the left edge of the backing box.
            float keteranganX = 45;
            float textX = 280;
            // The date baseline sits 210 px above the bottom, which is 40 px into the 250 px
            // footer.
            float keteranganY = canvas.getHeight() - 210;
            canvas.drawRect(keteranganX, keteranganY + fm.top - 5,
                    text11Width + 50 + 5, keteranganY + fm.bottom + 5, paint);

            paint.setColor(textcolor);
            canvas.drawText(currentDateandTime, textX, keteranganY, paint);

            String line1 = text1 + "   " + text2;
            paint = new Paint();
            fm = new Paint.FontMetrics();

            paint.setColor(Color.TRANSPARENT);
            paint.setTextSize(30);
            paint.getFontMetrics(fm);

            float text1Width = paint.measureText(line1);

            // The coordinates line sits 110 px plus the descent above the bottom: below the name
            // line at 155 and above the address at 60.
            float line1Y = (int) (canvas.getHeight() - paint.descent() - 110);
            canvas.drawRect(keteranganX, line1Y + fm.top - 5,
                    text1Width + 50 + 5, line1Y + fm.bottom + 5, paint);

            paint.setColor(textcolor);
            canvas.drawText(line1, textX, line1Y, paint);

            // The name is read again from preferences here, so it matches the stored value at
            // stamp time.
            String nama_mitra = pref.getString("nama_mitra","");
            nama_mitra = nama_mitra.toUpperCase();

            String line2 = nama_mitra;
            paint = new Paint();
            fm = new Paint.FontMetrics();

            paint.setColor(Color.TRANSPARENT);
            paint.setTextSize(30);
            paint.getFontMetrics(fm);

            float text2Width = paint.measureText(line2);

            float line2Y = (int) (canvas.getHeight() - paint.descent() - 155);
            canvas.drawRect(keteranganX, line2Y + fm.top - 5,
                    text2Width + 50 + 5, line2Y + fm.bottom + 5, paint);

            paint.setColor(textcolor);
            canvas.drawText(line2, textX, line2Y, paint);

            String line3 = text3;
            paint = new Paint();
            fm = new Paint.FontMetrics();

            paint.setColor(Color.TRANSPARENT);
            paint.setTextSize(30);
            paint.getFontMetrics(fm);

            Rect boundsLine3 = new Rect();
            // The width test uses the 30 px text size. Only when the whole address is at least the
            // canvas width minus 4 does the size change to 22 dp converted to pixels.
            paint.getTextBounds(line3, 0, line3.length(), boundsLine3);

            // Perkecil teks alamat jika lebih lebar dari gambar
            if(boundsLine3.width() >= canvas.getWidth() - 4)
                paint.setTextSize(convertToPixels(22));

            // The first address baseline is 60 px plus the descent above the bottom. Further lines
            // continue downward from there.
            int line3Y = (int) (canvas.getHeight() - paint.descent() - 60);

            paint.setColor(textcolor);

            // Pecah alamat menjadi beberapa baris
            String words[] = line3.split(" ");
            // Words are packed greedily while a line measures under the canvas width minus 500 px.
            // Example: on a 1000 px canvas the limit is 500 px. A word that alone exceeds the
            // limit still gets its own line; if the very first word overflows, an empty line is
            // added before it.
            StringBuilder currentLine = new StringBuilder();
            ArrayList<String> lines = new ArrayList<>();
            for (String word : words) {
                float lineWidth = paint.measureText(currentLine + word);
                if (lineWidth < canvas.getWidth() - 500) {
                    currentLine.append(word).append(" ");

                } else {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder().append(word).append(" ");
                }
            }

            // Add the last line
            lines.add(currentLine.toString());

            for(String lineSentence : lines) {
                canvas.drawText(lineSentence, textX, line3Y, paint);
                // Each further line moves down by the font height (descent minus ascent), so a
                // long address can run past the bottom edge of the canvas.
                line3Y = (int) (line3Y + (paint.descent() - paint.ascent()));
            }

            // Tempelkan logo map
            if(mapImage != null) {
                // The map covers the footer's left 250 x 250 area. Until a map arrives, that area
                // shows only the background color.
                canvas.drawBitmap(mapImage, 0, canvas.getHeight() - 250, null);
            }

        }catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;

    }
    //endregion

    private float convertToPixels(float dp) {
        // Standard dp-to-px conversion: dp times densityDpi over 160. Example: 22 dp at 320 dpi
        // gives 44 px.
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    @Override
    public void onTaskComplete(String task,String result, ObjectCheckIn _obj){

        // A successful "Check In" result ends the activity.
        if(result ==  "Success" && task == "Check In")
        {
            finish();
        }

        if(result == "Success" && task == "Get Check In"){

            obj = _obj;

            isUpdate = true;

            // This restores an existing check-in. After this, a check-out photo (foto_checkout
            // neither empty nor the text "null") locks the form, and the photo click listeners
            // also refuse a new photo.
            swIzin.setChecked(obj.isIzin > 0);

            if(obj.isIzin > 0) {
                // Keeping the server path lets submit accept the switch without a new file. The
                // name shown is the segment after the first slash, so url_surat must contain one
                // or split("/")[1] throws.
                oldFile = obj.url_surat;
                tvSelectedFile.setText("Selected File: " + obj.url_surat.split("/")[1]);
            }
            inputCatatan.setText(obj.catatan);

            // The downloaded check-in photo also becomes imageBitmap, so a later submit sends it
            // again unless a new photo is taken.
            new CheckInActivity.DownLoadImageTask(fotoCheckIn).execute("https://api.checkin.example/photos/" + obj.foto_checkin);

            // The controls are enabled first, so the check-out test below is the only step that
            // disables them.
            etJenisKerja.setEnabled(true);
            inputCatatan.setEnabled(true);
            swIzin.setEnabled(true);

            // This test requires foto_checkout to be non-null.
            if(!obj.foto_checkout.equals("") && !obj.foto_checkout.equals("null")) {
                etJenisKerja.setEnabled(false);
                inputCatatan.setEnabled(false);
                swIzin.setEnabled(false);
                btnSubmit.setVisibility(View.GONE);
            }

            selectedJenisKerja = obj.id_jenis_kerja;

            // The two requests can finish in either order. Only when the list is already loaded
            // does the restored id move the spinner.
            if(objJenisKerja != null) {
                for (int i = 0; i<objJenisKerja.size();i++) {
                    if(objJenisKerja.get(i).id_jenis_kerja.equals(obj.id_jenis_kerja)){
                        // Moving the selection leads to onItemSelected, which also sets
                        // objSelected and, once a fix exists, recomputes the distance.
                        etJenisKerja.setSelection(i);
                    }
                }
            }

            // Expects check_in as a date, a space and a time, and shows the first five characters
            // of the time. Example: a time part of 08:15:30 is shown as 08:15.
            lblCheckinVal.setText(obj.check_in.split(" ")[1].substring(0,5) + " WIB");
            lblCheckinVal.setTextColor(getResources().getColor(R.color.colorGreen));
        }
    }

    @Override
    public void onSecondTaskComplete(String task, String result, ArrayList<ObjectJenisKerja> _obj){

        if(result == "Success" && task == "Jenis Kerja"){
            objJenisKerja = _obj;

            for (int i = 0; i<_obj.size();i++) {
                dataval.add(_obj.get(i).nama_jenis_kerja);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dataval);
            etJenisKerja.setAdapter(dataAdapter);

            // An empty list makes get(0) throw. The first entry is the default selection until the
            // spinner reports one.
            objSelected = objJenisKerja.get(0);
            selectedJenisKerja = objJenisKerja.get(0).id_jenis_kerja;

            etJenisKerja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String id_jenis_kerja = objJenisKerja.get(i).id_jenis_kerja;
                    objSelected =  objJenisKerja.get(i);
                    selectedJenisKerja = id_jenis_kerja;

                    // The distance needs a fix, so it is skipped while lat is empty.
                    if(!lat.equals(""))
                        hitungJarak();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { }
            });

            // Location updates start only after the work types are known, so the first fix can
            // already compute the distance to the default site.
            getLocation();
        }
    }

    /**
     * The distance from the fix to the selected work site, kept in radius.
     */
    private void hitungJarak(){
        float[] meters = new float[1];
        // Skipped when no site is selected or the site has empty coordinates; radius then keeps
        // its old value. Non-numeric coordinates make parseDouble throw.
        if (objSelected != null && !objSelected.latitude.equals("") && !objSelected.longitude.equals("")) {
            Location.distanceBetween(Double.parseDouble(lat), Double.parseDouble(lng),
                    Double.parseDouble(objSelected.latitude), Double.parseDouble(objSelected.longitude), meters);
            // results[0] holds the distance in meters, for example "152.3".
            radius = Float.toString(meters[0]);
        }
    }

    //region "Class Load Map Image"
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Downloads and decodes on a background thread. Any failure yields null, and
            // onPostExecute then keeps the previous map.
            String imageUrl = strings[0];
            Bitmap bitmap = null;

            try {
                URL url = new URL(imageUrl);
                try (InputStream inputStream = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                mapImage = result;
            }
        }
    }

    private class DownLoadImageTask extends AsyncTask<String,Void, Bitmap> {
        /**
         * Fetches the restored check-in photo into the given view and into imageBitmap. isLoaded
         * is set only when the stream opened and decoding returned without an exception.
         */
        ImageView imageView;
        boolean isLoaded = false;
        public  DownLoadImageTask(ImageView imageView){
            this.imageView = imageView;
        }

        protected Bitmap doInBackground(String...urls){
            Bitmap bitmap = null;
            String urldisplay = urls[0];
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                isLoaded = true;
            }catch (Exception e) {
                e.printStackTrace();
            }
            return  bitmap;
        }

        protected void onPostExecute(Bitmap res) {
            // decodeStream can still return null after a successful open. imageBitmap then becomes
            // null, and submit asks for a new photo.
            if(isLoaded)
            {
                imageBitmap = res;

                imageView.setImageBitmap(res);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
    //endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are registered with this activity as the listener, so they are removed here.
        // locationManager stays null if getLocation never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
