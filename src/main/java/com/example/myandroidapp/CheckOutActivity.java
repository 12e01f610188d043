/*
 * Runs the check-out screen: it loads the logged-in user's data from the "UCLogin" preferences,
 * asks the server for today's check-in record, and listens for network location fixes. A camera or
 * gallery photo is stamped with the date, name, coordinates, address, a logo and a small static
 * map, then compressed to JPEG and posted with the coordinates. The pieces share state through
 * fields: onLocationChanged fills lat, lng and adrs, onTaskComplete fills obj, LoadImageTask fills
 * mapImage, dispatchTakePictureIntent or the gallery result sets fileUri, and ProcessingBitmap
 * reads all of them. A photo can only be taken after a first fix, and submitting needs a loaded
 * check-in record and a photo.
 */
package com.example.myandroidapp;

import android.Manifest;
import android.app.Activity;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncCheckOut;
import com.example.myandroidapp.Asynct.AsyncGetCheckIn;
import com.example.myandroidapp.Helper.Constant;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectCheckIn;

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
 * Acts as the LocationListener for its own updates and as the callback for both server tasks,
 * which report back through onTaskComplete and are told apart by task name.
 */
public class CheckOutActivity extends AppCompatActivity implements LocationListener, AsynTaskCompleteWithObject<ObjectCheckIn> {
    private String TAG = "MainActivity";
    /**
     * Assigned only in getLocation, so it stays null until the location permission result arrives;
     * onDestroy checks for that.
     */
    private LocationManager locationManager;
    private Button btnSubmit;
    private ImageView fotoCheckOut;
    private String currentPhotoPath;
    /**
     * The photo to upload. It is set to the stamped bitmap after a capture or pick, or to the
     * downloaded earlier check-out photo by DownLoadImageTask; submitting is refused while it is
     * null.
     */
    private Bitmap imageBitmap;
    /**
     * Content URI the photo is read from. Before a camera launch it is the FileProvider URI the
     * camera writes into; after a gallery pick it is the picked item.
     */
    private Uri fileUri;
    /**
     * JPEG quality (0 to 100) passed to Bitmap.compress on submit.
     */
    private int bitmap_size = 30;
    private String id_driver_mitra;
    private AsyncCheckOut taskInput; //perlu beda karena init ada di onCreate
    private AsyncGetCheckIn task_get;
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_BROWSE_PHOTO = 2;
    private ImageView btnFotoCheckout;
    private String aktif_jenis_kerja = "0";
    /**
     * lat, lng and adrs stay empty strings until the first location fix. An empty lat blocks photo
     * capture and postpones the distance calculation.
     */
    private String lat = "";
    private String lng = "";
    private String adrs = "";
    private String radius = "";
    ImageView imgBack;
    PermissionHelper permissionHelper;
    /**
     * Check-in record from the status request; null means it has not arrived. Its foto_checkout
     * value also gates the photo buttons.
     */
    private ObjectCheckIn obj;
    private TextView lblName, lblCheckoutVal;
    /**
     * Static map of the latest fix. It is drawn into the stamp only if the download finished
     * before the photo was processed.
     */
    private Bitmap mapImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the three click handlers first, then starts the status request only when a network
        // is present, and finally asks for the fine location permission, whose result starts
        // location updates.
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_check_out);
        lblName = findViewById(R.id.lblNama);
        lblCheckoutVal = findViewById(R.id.lblCheckoutVal);
        btnFotoCheckout = findViewById(R.id.btnFotoCheckout);
        fotoCheckOut = findViewById(R.id.fotoCheckout);
        btnFotoCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap once a record is loaded whose foto_checkout is null. While obj
                // is still null the tap goes on to the capture path.
                if (obj != null && obj.foto_checkout == null){
                    return;
                }
                // Without CAMERA permission the helper asks for it. The answer arrives in
                // onRequestPermissionsResult, which retries the capture when the first result is
                // granted.
                if (ContextCompat.checkSelfPermission(
                        CheckOutActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionHelper = new PermissionHelper(CheckOutActivity.this);
                    permissionHelper.checkAndRequestPermissions();

                } else {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Tapping the preview image behaves exactly like the photo button.
        fotoCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (obj != null && obj.foto_checkout == null){
                    return;
                }
                if (ContextCompat.checkSelfPermission(
                        CheckOutActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionHelper = new PermissionHelper(CheckOutActivity.this);
                    permissionHelper.checkAndRequestPermissions();

                } else {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnSubmit = findViewById(R.id.btnCheckOut);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: check-in record loaded, network available, photo
                // present. With no network, nothing happens and no message is shown.
                if (obj == null) {
                    Toast.makeText(CheckOutActivity.this, "Lakukan Check In terlebih dahulu", Toast.LENGTH_SHORT).show();
                } else {
                    if (GetNetworkInfo.NetworkInfo(getApplicationContext())) {
                        if (imageBitmap == null) {
                            Toast.makeText(CheckOutActivity.this, "Ambil Foto Check Out terlebih dahulu", Toast.LENGTH_SHORT).show();
                        } else {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Compresses in memory at quality bitmap_size. The bytes go out with
                            // the current lat and lng strings, which are still empty if no fix has
                            // arrived.
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos);

                            // When onTaskComplete reports a successful "Check Out", the activity
                            // finishes.
                            taskInput = new AsyncCheckOut(CheckOutActivity.this, id_driver_mitra, lat, lng, baos.toByteArray(), CheckOutActivity.this);
                            taskInput.execute("https://api.example/index.php/home/updatecheckout");
                        }
                    }
                }
            }
        });

        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Preferences are read only when a network is present, so offline the name label stays
        // blank and id_driver_mitra stays unset.
        if (GetNetworkInfo.NetworkInfo(CheckOutActivity.this)) {
            SharedPreferences sp = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            id_driver_mitra = sp.getString("id_driver_mitra", "");
            aktif_jenis_kerja = sp.getString("aktif_jenis_kerja", "");
            String nama = sp.getString("nama_mitra", "").toUpperCase();
            lblName.setText(nama);
            // Passes this activity as the listener, so the record comes back through
            // onTaskComplete as "Get Check In".
            task_get = new AsyncGetCheckIn(CheckOutActivity.this, id_driver_mitra, this);
            task_get.execute("https://api.example/index.php/home/checkinstatus");
        }

        //Location request
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(CheckOutActivity.this, Manifest.permission.CAMERA);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Check", "onStart");
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Registers for network-provider fixes at most every 5000 ms and 5 m apart. A missing
     * permission raises SecurityException, which is caught, so no updates are started.
     */
    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 is shared by the location request and the storage request in the gallery option, so a
     * storage grant also reaches getLocation. Only grantResults[0] is checked in both cases.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                break;
            // Camera permission answer from PermissionHelper. A grant resumes the capture that the
            // tap could not start.
            case PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Cannot open camera because camera service permission have not been granted", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Each fix overwrites lat and lng as decimal strings, starts a new map download,
     * reverse-geocodes the address, and recomputes the distance to the check-in site.
     */
    @Override
    public void onLocationChanged(Location location) {
        lat = Double.toString(location.getLatitude());
        lng = Double.toString(location.getLongitude());
        Log.d("Location didapat : ", lat + "," + lng);
        LoadImageTask loadImageTask = new LoadImageTask();
        // The map is centred on and marked at the fix at zoom 15 and 250x250 px, the same size as
        // the bottom band and the map slot in ProcessingBitmap.
        loadImageTask.execute("https://maps.googleapis.com/maps/api/staticmap?center="+lat+", "+lng+"&markers="+lat+", " + lng + "&zoom=15&size=250x250&key=" + "YOUR_GOOGLE_MAPS_API_KEY");

        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            // Blocking lookup on the main thread for at most one address. An empty list makes
            // get(0) throw; the catch swallows it, so adrs and radius keep their previous values.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Log.e(TAG, "" + addresses);
            String address = addresses.get(0).getAddressLine(0);
            adrs = address;
            hitungJarak();
        } catch (Exception e) {
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Called by the location manager when the provider it was registered with is turned off.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown by dispatchTakePictureIntent when no fix exists yet. The dialog only informs; the
     * getLocation call after it registers for updates again.
     */
    private void ShowWarning(){
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this); //Dialog Box
        builder.setTitle("Check Out");
        builder.setMessage("Lokasi belum didapat");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        getLocation();
    }

    /**
     * Both branches rebuild the stamped image from fileUri. The camera wrote its full-size output
     * there through EXTRA_OUTPUT, so data is not used in that branch. A cancelled result leaves
     * the previous imageBitmap untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "Result foto");
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            imageBitmap = ProcessingBitmap("Lat : " + lat, "Lng :" + lng, adrs);
            fotoCheckOut.setImageBitmap(imageBitmap);
            fotoCheckOut.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (requestCode == REQUEST_BROWSE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The gallery result supplies the URI, replacing any earlier camera file URI.
            fileUri = data.getData(); //Assign

            imageBitmap = ProcessingBitmap("Lat : " + lat, "Lng :" + lng, adrs);
            fotoCheckOut.setImageBitmap(imageBitmap);
            fotoCheckOut.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name prefix has the form JPEG_yyyyMMdd_HHmmss_, and createTempFile appends a unique
        // suffix and ".jpg", so two captures in the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures directory, so the file lives in this app's own storage.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    //Method untuk mengecek apakah sebuah package terinstal
    public boolean isPackageExists(String targetPackage) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        // Scans every application the package manager returns and compares package names exactly;
        // returns false when none match.
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Returns the package of the first activity that handles ACTION_IMAGE_CAPTURE and belongs to a
     * system app, or null when none does; null leads to the "camera not found" dialog.
     */
    private String findSystemCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        for (ResolveInfo res : getPackageManager().queryIntentActivities(intent, 0)) {
            if (isSystemApp(res.activityInfo.packageName)) {
                return res.activityInfo.packageName;
            }
        }
        return null;
    }

    /**
     * A package counts as a system app when it carries FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP. An
     * unknown package name is logged and yields false.
     */
    boolean isSystemApp(String pkgName) {
        boolean isSysApp = false;
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(pkgName, 0);
            isSysApp = (app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        return isSysApp;
    }

    /**
     * Needs a location fix first. Constant.IS_INTERN picks between a chooser dialog (camera or
     * gallery) and a direct capture pinned to a system camera. Each camera path creates the target
     * file and passes its FileProvider URI so that onActivityResult can read the full image back.
     */
    private void dispatchTakePictureIntent() throws IOException {
        // lat is still the initial empty literal until onLocationChanged replaces it, so this
        // branch is taken only before any fix.
        if (lat == "") {
            ShowWarning();
        } else {

            if (Constant.IS_INTERN) {
                final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
                builder.setTitle("Choose your profile picture");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Items are matched by their label text, so the labels in options and
                        // these comparisons must change together.
                        if (options[item].equals("Take Photo")) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // If no app can capture, nothing happens and no message is shown.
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
                                    // getUriForFile throws IllegalArgumentException when no
                                    // FileProvider with this authority covers the file's
                                    // directory.
                                    fileUri = FileProvider.getUriForFile(CheckOutActivity.this,
                                            getPackageName() + ".fileprovider",
                                            photoFile);

                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                                }
                            }
                        } else if (options[item].equals("Choose from Gallery")) {
                            // The storage request does not wait for an answer; the picker starts
                            // right away with request code REQUEST_BROWSE_PHOTO.
                            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(CheckOutActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_BROWSE_PHOTO);
                        } else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            } else {
                Intent takePictureIntent = new Intent();

                // The hard-coded camera package is preferred when installed; otherwise the first
                // system camera found is used.
                String sysCamApk = "com.google.android.camera";
                if (!isPackageExists(sysCamApk)) {
                    sysCamApk = findSystemCamera();
                }

                if (sysCamApk != null) {
                    Log.d(TAG, "System Camera: " + sysCamApk);
                    // Pinning the package restricts the capture intent to that one app, so other
                    // camera apps are not offered.
                    takePictureIntent.setPackage(sysCamApk);
                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Files are created only once an activity is known to handle the pinned
                    // intent, so no empty file is left when the capture cannot start.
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
                            fileUri = FileProvider.getUriForFile(CheckOutActivity.this,
                                    getPackageName() + ".fileprovider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                        }
                    }
                } else {
                    Log.d("Log", "Masuk 2");
                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this); //Dialog ketika tidak ditemuka aplikasi kamera
                    builder.setTitle("Check In");
                    builder.setMessage("Kamera tidak ditemukan !");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Decodes the photo at fileUri and draws it onto a canvas 250 px taller, filled with the
     * stored background colour. The text, a logo and the map go into that bottom band. Example: an
     * 800x1000 photo gives an 800x1250 canvas with the band from y=1000 to 1250, the logo at
     * (550,1000) and the map at (0,1000). Returns null if the URI cannot be opened.
     */
    private Bitmap ProcessingBitmap(String lat, String lng, String lokasi) {
        Bitmap bitmap = null;
        try {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            // Both stored colours are passed to Color.parseColor, so they must be in a form it
            // accepts, such as "#RRGGBB".
            String bg_photo_color = sharedPreferences.getString("bg_photo_color","");
            String txt_photo_color = sharedPreferences.getString("text_photo_color","");
            Bitmap src = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri));

            Bitmap.Config config = src.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }

            //create a new bitmap with larger size.
            bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight() + 250, config);
            Canvas canvas = new Canvas(bitmap);

            //background color
            canvas.drawColor(Color.parseColor(bg_photo_color));
            //photo
            canvas.drawBitmap(src, 0, 0, null);
            //make color text dynamic
            @ColorInt
            int textColor = Color.parseColor(txt_photo_color);

            // The logo is forced to 250x250 without filtering and placed flush in the bottom-right
            // corner.
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logoinmaps);
            logo = Bitmap.createScaledBitmap(logo, 250, 250, false);
            canvas.drawBitmap(logo, canvas.getWidth()-250, canvas.getHeight()-250, null);

//                setText datetime
            String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
            // The paint starts transparent, so the rectangle drawn with it leaves no mark. Its
            // bounds run from 45 px to the text width plus 55, and from 5 px above fm.top to 5 px
            // below fm.bottom around the baseline.
            Paint textPaint = new Paint();
            Paint.FontMetrics fm = new Paint.FontMetrics();
            textPaint.setColor(Color.TRANSPARENT);
            textPaint.setTextSize(30);
            textPaint.getFontMetrics(fm);

//                invisible rect
            canvas.drawRect(45, canvas.getHeight()-210 + fm.top - 5, textPaint.measureText(currentDateandTime) + 50 + 5, canvas.getHeight()-210 + fm.bottom + 5, textPaint);

            //visible text
            textPaint.setColor(textColor);
            // Text starts at x=280, clear of the 250 px map on the left. The date baseline sits
            // 210 px above the bottom, 40 px into the band.
            canvas.drawText(currentDateandTime, 280, canvas.getHeight()-210, textPaint);
//                end dateTime

//                setText latlng
            String koordinat = lat + "   " + lng;
            Paint textPaint2 = new Paint();
            Paint.FontMetrics fm2 = new Paint.FontMetrics();
            textPaint2.setColor(Color.TRANSPARENT);
            textPaint2.setTextSize(30);
            textPaint2.getFontMetrics(fm2);
            // The stamp lines go top to bottom: date at height-210, name at height-155-descent,
            // coordinates at height-110-descent and address from height-60-descent.
            int y2 = (int) (canvas.getHeight() - textPaint2.descent() - 110);

//                invisible rect
            canvas.drawRect(45, y2 + fm2.top - 5, textPaint2.measureText(koordinat) + 50 + 5, y2 + fm2.bottom + 5, textPaint2);

            //visible text
            textPaint2.setColor(textColor);
            canvas.drawText(koordinat, 280, y2, textPaint2);
//                end latlng

//                setText nama
            String nama = sharedPreferences.getString("nama_mitra","").toUpperCase();
            // The name is the stored nama_mitra in upper case, drawn with the same
            // transparent-box-then-text steps as the date.
            Paint textPaint3 = new Paint();
            Paint.FontMetrics fm3 = new Paint.FontMetrics();
            textPaint3.setColor(Color.TRANSPARENT);
            textPaint3.setTextSize(30);
            textPaint3.getFontMetrics(fm3);
            int y3 = (int) (canvas.getHeight() - textPaint3.descent() - 155);

//                invisible rect
            canvas.drawRect(45, y3 + fm3.top - 5, textPaint3.measureText(nama) + 50 + 5, y3 + fm3.bottom + 5, textPaint3);

            //visible text
            textPaint3.setColor(textColor);
            canvas.drawText(nama, 280, y3, textPaint3);
//                end nama

//                setText Alamat
            Paint textPaint4 = new Paint();
            Paint.FontMetrics fm4 = new Paint.FontMetrics();
            textPaint4.setColor(Color.TRANSPARENT);
            textPaint4.setTextSize(30);
            textPaint4.getFontMetrics(fm4);

//                measure text
            Rect bounds = new Rect();
            // The address is measured at size 30; if it is at least the canvas width minus 4, the
            // size becomes 22 dp in pixels. That can be larger: at 480 dpi, 22 dp is 66 px.
            textPaint4.getTextBounds(lokasi, 0, lokasi.length(), bounds);
            int width = bounds.width();
            float px = convertToPixels(22);
            if (width >= canvas.getWidth() - 4) {
                textPaint4.setTextSize(px);
            }

            // Computed after the size change so that descent matches the final text size.
            int y4 = (int) (canvas.getHeight() - textPaint4.descent() - 60);
            //visible text
            textPaint4.setColor(textColor);

            /*New with word berputus*/
            String[] allwords = lokasi.split(" ");
            // Greedy word wrap: a word joins the current line while the line plus that word
            // measures under canvas width minus 500, otherwise it starts a new line. On an 800 px
            // canvas lines stay under 300 px, and a first word that is too wide alone pushes an
            // empty line first.
            StringBuilder line = new StringBuilder();
            ArrayList<String> sentence = new ArrayList<>();
            for (String temp : allwords) {
                if (textPaint4.measureText(line + temp) < canvas.getWidth() - 500) {
                    line.append(temp).append(" ");

                } else {
                    sentence.add(line.toString());
                    line = new StringBuilder();
                    line.append(temp).append(" ");

                }
            }
            // The last, partly filled line is added after the loop, so there is always at least
            // one line.
            sentence.add(line.toString()); //end of loop
            int initialy = y4;
            for (String s : sentence){
                canvas.drawText(s, 280, initialy, textPaint4);
                // Each next baseline moves down by descent minus ascent, one line height; lines
                // pushed past the bitmap bottom do not show.
                initialy += (int) (textPaint4.descent() - textPaint4.ascent());
            }
//                end alamat

            if (mapImage != null) {
                // Drawn last, over the band, in the bottom-left 250 px slot that the text at x=280
                // leaves clear.
                canvas.drawBitmap(mapImage,0, canvas.getHeight()-250,null);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    private float convertToPixels(float dp)
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scales dp by density relative to 160 dpi; for example 22 dp at 320 dpi gives 44 px.
        float pixels = dp * (metrics.densityDpi / 160f);
        return pixels;
    }

    @Override
    public void onTaskComplete(String nameTask, String result, ObjectCheckIn o) {
        // A successful check-out closes the screen; a successful status load stores the record and
        // updates the screen.
        if (result == "Success" && nameTask == "Check Out") {
            finish();
        } else if (result == "Success" && nameTask == "Get Check In"){
            obj = o;
            // If a fix came before the record, the distance is computed here; otherwise
            // onLocationChanged computes it when the fix arrives.
            if (!lat.equals("")){
                hitungJarak();
            }
            // A foto_checkout that is neither empty nor the text "null" means a check-out photo
            // already exists, so it is downloaded into the preview and the time is shown.
            if (!obj.foto_checkout.equals("") && !obj.foto_checkout.equals("null")){
                DownLoadImageTask downloadTask = new DownLoadImageTask(fotoCheckOut);
                downloadTask.execute("https://api.example/photos/" + obj.foto_checkout);
                // check_out must hold a space and then a time; the first five characters of the
                // part after the space (HH:mm) get the suffix shown. Fewer parts throw
                // ArrayIndexOutOfBoundsException.
                String checkout = obj.check_out.split(" ")[1].substring(0, 5) + " WIB";
                lblCheckoutVal.setText(checkout);
                lblCheckoutVal.setTextColor(getResources().getColor(R.color.colorGreen));
            }
        }
    }

    /**
     * The distance from the fix to the work site of today's check-in, kept in radius.
     */
    private void hitungJarak(){
        // distanceBetween writes the distance in meters into result[0]. lat and lng must already
        // be numeric strings, or parseDouble throws NumberFormatException, which is why both
        // callers run it only after a fix.
        float[] meters = new float[1];
        if (obj != null && !obj.latitude.equals("") && !obj.latitude.equals("null") && !obj.longitude.equals("null")) {
            Location.distanceBetween(Double.parseDouble(lat), Double.parseDouble(lng),
                    Double.parseDouble(obj.latitude), Double.parseDouble(obj.longitude), meters);
            radius = Float.toString(meters[0]);
        }
    }

    /**
     * Fetches the map bitmap off the main thread and stores it on the main thread. A failed or
     * undecodable download keeps the earlier map.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bitmap = null;
            try {
                URL imageUrl = new URL(url);
                InputStream inputStream = imageUrl.openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                mapImage = bitmap;
            }
        }
    }

    /**
     * Downloads the stored check-out photo into the given ImageView and makes it the photo a
     * submit would send.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        boolean isLoaded = false;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap downloaded = null;
            try {
                InputStream in = new URL(url).openStream();
                downloaded = BitmapFactory.decodeStream(in);
                // Set as soon as the stream opened and decoding returned, even when decodeStream
                // gave null for data it could not read.
                isLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloaded;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (isLoaded){
                // Sets imageBitmap, so a submit works without a new capture.
                imageBitmap = result;
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing updates stops the location manager from calling back into this finished
        // activity; the null check covers a permission that was never granted.
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
