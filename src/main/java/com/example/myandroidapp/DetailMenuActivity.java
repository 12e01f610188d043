/*
 * Builds and submits a per-store task form. onStart fetches the field list for the menu and store
 * passed in the intent. onTaskComplete then inflates one row per field into ll and adds each field
 * object to values, which listeners and photo results later update in place. Network location
 * updates fill lat, lng, the distance to the store and a geocoded address; these gate photo
 * capture and submission and are stamped onto camera photos. On submit every field is checked and
 * photos are compressed. The data is then posted, either at once or after an OCR call whose result
 * comes back through the same callback, which may also trigger a WhatsApp request before the
 * activity finishes.
 */
package com.example.myandroidapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetTaskDetails;
import com.example.myandroidapp.Asynct.AsyncGetTaskInput;
import com.example.myandroidapp.Asynct.AsyncGetTaskOCR;
import com.example.myandroidapp.Asynct.AsyncHitWhatsapp;
import com.example.myandroidapp.Helper.Constant;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectTaskDetails;
import com.example.myandroidapp.Object.ObjectTaskList;
import com.example.myandroidapp.Object.ObjectToko;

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
 * Acts as its own location listener and as the single completion callback for the details, input,
 * OCR and WhatsApp tasks, which tell their results apart by the extraMessage string.
 */
public class DetailMenuActivity extends AppCompatActivity implements LocationListener, AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> {

    /**
     * Tag for every Log call in this class that does not pass its own tag.
     */
    private String TAG = "MainActivity";
    /**
     * Absolute path of the temp file created for each camera capture, indexed like fotoView;
     * createImageFile writes only the slot at fotoActive.
     */
    private String[] currentPhotoPath;
    /**
     * Per-field image source: the FileProvider URI handed to the camera, or the content URI
     * returned by the gallery picker. ProcessingBitmap and the OCR branch decode from the slot at
     * fotoActive.
     */
    private Uri[] fileUri;
    /**
     * Per-field bitmap that is uploaded on submit. It stays null until a capture, a pick or a
     * download fills it, and the submit check rejects any photo field whose slot is still null.
     */
    private Bitmap [] imageBitmap;
    private LinearLayout ll, lIndicator;
    private ImageView [] fotoView;
    /**
     * Index of the photo field whose tap started the current capture or pick. onActivityResult
     * writes into this slot, so it must be set before the camera or picker is launched.
     */
    private int fotoActive = 0;
    private TextView textTitle;
    private AsyncGetTaskDetails task;
    private AsyncGetTaskInput taskInput;
    private AsyncGetTaskOCR taskOCR;
    private AsyncHitWhatsapp taskWhatsapp;
    private LocationManager locationManager;
    private ObjectToko toko;
    private ObjectTaskList objTask;
    /**
     * JPEG quality (0 to 100) used for ordinary photo fields on submit; the OCR photo uses the
     * higher quality below.
     */
    private int bitmap_size = 30;
    private int bitmap_size_ocr = 75;
    private ArrayList<ObjectTaskDetails> arrData;
    /**
     * Photo type of the last tapped field, kept so the camera permission result can resume the
     * capture with the right request code.
     */
    private String typePHOTO = "Foto";

    //Flag Location
    private String lat ="";
    /**
     * Latitude and longitude as Double.toString text. They stay as the initial empty string until
     * the first fix, and that empty state blocks both submit and capture.
     */
    private String lng ="";
    /**
     * Straight-line distance in metres from the current fix to the store, sent with the upload.
     */
    private String radius = "";
    /**
     * Address line, locality and admin area from the geocoder; they keep their previous values
     * when a lookup fails.
     */
    private String adrs = "";
    private String kota = "";
    private String prov = "";
    /**
     * Text returned by the OCR step. It is passed to the input upload, and is empty when the form
     * has no OCR photo.
     */
    private String ocrRaw = "";
    private ImageView imgBack;
    /**
     * Created on demand when a photo field is tapped without camera permission.
     */
    PermissionHelper permissionHelper;

    /**
     * Activity request codes, all distinct. ProcessingBitmap receives the camera code as typeFoto,
     * so 5 and 6 choose a rotation, while 1 and the 0 passed for gallery picks leave the image as
     * decoded.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_BROWSE_PHOTO = 2;
    static final int REQUEST_TAKE_PHOTO_OCR = 3;
    static final int REQUEST_TAKE_PHOTO_LANDSCAPE = 5;
    static final int REQUEST_TAKE_PHOTO_PORTRAIT = 6;

    /**
     * Field objects in form order. Listeners and result handlers mutate them in place, and the
     * whole list goes to AsyncGetTaskInput; the submit loop reads it with the same index as the
     * photo arrays.
     */
    private ArrayList<ObjectTaskDetails> values = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies its own title bar and back button, so the action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_detail_menu);

        //Start Init Component
        ll = (LinearLayout)findViewById(R.id.mainLayout);
        lIndicator = (LinearLayout)findViewById(R.id.location_indicator);
        textTitle = (TextView)findViewById(R.id.titleNav);
        //End Init Component

        lIndicator.setVisibility(View.VISIBLE);

        Button submit = findViewById(R.id.btnSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a fix arrives, submit only shows the location warning, which also
                // re-registers for updates.
                if(lat == "")
                {
                    ShowWarning();
                }
                else
                {
                    // Stays true only if the loop reaches the end without meeting an unfilled
                    // field.
                    Boolean execute = true;
                    //Menguji kelengkapan inputan
                    Boolean isOcr = false;
                    // Rebuilt on every tap so a second attempt does not append to the bytes from
                    // an earlier one.
                    imageBytes = new ArrayList<>();
                    String waNumber = "";
                    byte[] ocrBytes = null;
                    for (int i = 0; i< values.size(); i++)
                    {
                        // A photo item counts as filled only once its picture is there, taken or
                        // downloaded.
                        if(!values.get(i).value.equals("") && (imageBitmap[i] != null || !values.get(i).nama_tipe_input.startsWith("Foto")))
                        {
                            // The four non-OCR photo types are compressed at bitmap_size. Bytes
                            // are appended in form order, so imageBytes lines up with the order of
                            // the photo fields.
                            if(values.get(i).nama_tipe_input.equals("Foto") || values.get(i).nama_tipe_input.equals("Foto Portrait") || values.get(i).nama_tipe_input.equals("Foto Landscape") || values.get(i).nama_tipe_input.equals("Foto Gallery"))
                            {
                                Log.d("FOTO ",values.get(i).nama_tipe_input);
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                imageBitmap[i].compress(Bitmap.CompressFormat.JPEG, bitmap_size , bs);
                                imageBytes.add(bs.toByteArray());
                            }


                            // A later WhatsApp field overwrites an earlier one; the number is only
                            // logged here.
                            if(values.get(i).nama_tipe_input.equals("WhatsApp Number Blast"))
                            {
                                waNumber = values.get(i).value;
                            }

                            // OCR photos are compressed at the higher bitmap_size_ocr and are also
                            // appended to imageBytes, so the later upload carries them along with
                            // the other photos.
                            if(values.get(i).nama_tipe_input.equals("Foto OCR"))
                            {
                                isOcr = true;
                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                imageBitmap[i].compress(Bitmap.CompressFormat.JPEG, bitmap_size_ocr , bs);
                                imageBytes.add(bs.toByteArray());
                                // The first Foto OCR item's bytes go to OCR once the whole form
                                // has passed.
                                if(ocrBytes == null)
                                {
                                    ocrBytes = bs.toByteArray();
                                }
                            }
                        }
                        else
                        {
                            // Stops at the first empty value and nothing is uploaded.
                            execute = false;
                            AlertDialog.Builder builder = new AlertDialog.Builder(DetailMenuActivity.this);
                            builder.setTitle("Detail Menu");
                            builder.setMessage("Data belum lengkap !");
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            break;
                        }
                    }

                    // Uploads only when the network check passes and every field passed. Offline,
                    // the tap does nothing and shows no message.
                    if(GetNetworkInfo.NetworkInfo(getApplicationContext()) && execute)
                    {
                        Log.d(TAG, "waNumber : " +waNumber);
                        Log.d(TAG, "objTask.wa_status : " +objTask.wa_status);

                        // Without an OCR field the form is posted directly. With one, only the OCR
                        // call runs here, and the "OCR" branch of onTaskComplete posts the form
                        // afterwards with the returned text.
                        if(!isOcr)
                        {
                            taskInput = new AsyncGetTaskInput(DetailMenuActivity.this,lat,lng,radius,values, toko, objTask, imageBytes,ocrRaw,DetailMenuActivity.this);
                            taskInput.execute("https://api.example/index.php/Task/Input");
                        }
                        else
                        {
                            taskOCR = new AsyncGetTaskOCR(DetailMenuActivity.this,ocrBytes,DetailMenuActivity.this);
                            taskOCR.execute("https://ocr.example/api/ocrSubmit");
                        }
                    }
                }
            }
        });

        //Start Init Nav
        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes the activity; nothing entered is kept.
                finish();
            }
        });

        //Request Permission Location
        ActivityCompat.requestPermissions(DetailMenuActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        //On SDK 23 and above, check camera permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This call only checks the camera permission. The actual request happens when a photo
            // field is tapped.
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        }

    }
    /**
     * Compressed JPEGs from the last submit, in form order. It is kept as a field so the OCR
     * callback can pass the same bytes to the input upload.
     */
    ArrayList<byte[]> imageBytes = new ArrayList<>();

    @Override
    protected void onStart() {
        super.onStart();

        // The extras are read again on each start, including the return from the camera or
        // gallery, so toko and objTask are set before the fetch below and before any location
        // callback uses toko.
        if(getIntent().getExtras() != null)
        {
            toko = (ObjectToko) getIntent().getSerializableExtra("ObjectToko");
            objTask = (ObjectTaskList) getIntent().getSerializableExtra("ObjectTaskList");
            textTitle.setText(objTask.nama_menu);
        }

        // The form is fetched and built only while the layout is empty. Coming back from the
        // camera keeps the existing rows, edits and photos instead of refetching them.
        if(ll.getChildCount() == 0)
        {
            if(GetNetworkInfo.NetworkInfo(this))
            {
                // Passing this as the callback routes the fetched list to onTaskComplete, which
                // builds the rows.
                task = new AsyncGetTaskDetails(this,objTask.id_menu, toko.id_plot_driver,this);
                task.execute("https://api.example/index.php/Task/Detail");
            }
        }
    }

    /**
     * Registers this activity for network-provider updates at most every 5000 ms and 5 m of
     * movement. A SecurityException, thrown when location permission is missing, is only printed,
     * so lat stays empty.
     */
    void getLocation() {
        try {
            getApplicationContext();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        } catch(SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is used both for the location request in onCreate and for the storage
        // requests in the gallery paths. A grant under either one therefore starts location
        // updates.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }

                break;

            // Camera permission was asked through PermissionHelper. Only the first result is
            // checked, and on a grant the capture resumes for the type saved in typePHOTO.
            case PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast toast = Toast.makeText(this, "Cannot open camera because camera service permission have not been granted", Toast.LENGTH_SHORT);
                    toast.show();

                } else {
                    try {
                        dispatchTakePictureIntent(typePHOTO);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Stored as text; for example, a latitude of -6.2 becomes "-6.2".
        lat = Double.toString(location.getLatitude());
        lng = Double.toString(location.getLongitude());

        // Empty-provider Location objects serve only to hold coordinates for distanceTo.
        Location A = new Location("");
        A.setLatitude(Double.parseDouble(lat));
        A.setLongitude(Double.parseDouble(lng));

        Location B = new Location("");
        // The store coordinates arrive as strings and must parse as doubles, or parseDouble throws
        // here.
        B.setLatitude(Double.parseDouble(toko.latitude));
        B.setLongitude(Double.parseDouble(toko.longitude));

        // distanceTo returns metres, kept as text; 12.5 m becomes "12.5".
        radius = Double.toString(A.distanceTo(B));

        Log.e(TAG, "lat : "+lat);
        Log.e(TAG, "lng : "+lng);

        // lat was just assigned from Double.toString, so by this point a fix has arrived and the
        // indicator goes green.
        if(lat != "")
        {
            lIndicator.setBackgroundColor(Color.GREEN);
        }

        // Any failure is swallowed, including an I/O error from the geocoder or an empty result
        // making get(0) throw. The address fields then keep their previous values, which start
        // empty.
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Log.e(TAG, addresses+"");
            adrs = addresses.get(0).getAddressLine(0);
            kota = addresses.get(0).getLocality();
            prov = addresses.get(0).getAdminArea();
        }catch (Exception e){

        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Fires when the network location provider is switched off, so no fixes will arrive until
        // it is back on.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Result foto");
        if ((requestCode == REQUEST_TAKE_PHOTO ||requestCode == REQUEST_TAKE_PHOTO_PORTRAIT ||requestCode == REQUEST_TAKE_PHOTO_LANDSCAPE) && resultCode == RESULT_OK) {
            // The request code is passed on so ProcessingBitmap can rotate portrait and landscape
            // captures before stamping.
            imageBitmap[fotoActive] = ProcessingBitmap("Lat : "+lat ,"Lng :" + lng, adrs,requestCode);
            Log.d(TAG, "Result for index : "+fotoActive);
            Log.d(TAG, "fotoView count : "+fotoView.length);
            // Any non-empty value passes the first part of the submit check; the non-null bitmap
            // satisfies the second.
            values.get(fotoActive).value = "UCPick";
            fotoView[fotoActive].setImageBitmap(imageBitmap[fotoActive]);
            fotoView[fotoActive].setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
        else if (requestCode == REQUEST_TAKE_PHOTO_OCR && resultCode == RESULT_OK)
        {
            try {
                // OCR photos are decoded from the camera output without rotation or stamping. If
                // the file is missing the slot keeps its old bitmap, and if that is null, submit
                // still rejects the field.
                imageBitmap[fotoActive] = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri[fotoActive]));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "Result for index : "+fotoActive);
            Log.d(TAG, "fotoView count : "+fotoView.length);
            values.get(fotoActive).value = "UCPick";
            fotoView[fotoActive].setImageBitmap(imageBitmap[fotoActive]);
            fotoView[fotoActive].setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
        else if (requestCode == REQUEST_BROWSE_PHOTO && resultCode == RESULT_OK)
        {
            // The picked image's URI replaces the slot, so ProcessingBitmap decodes the gallery
            // image instead of a camera file.
            fileUri[fotoActive] = data.getData();
            // Code 0 matches neither rotation branch, so the picked image is stamped exactly as
            // decoded.
            imageBitmap[fotoActive] = ProcessingBitmap("Lat : "+lat ,"Lng :" + lng, adrs,0);
            values.get(fotoActive).value = "UCPick";
            fotoView[fotoActive].setImageBitmap(imageBitmap[fotoActive]);
            fotoView[fotoActive].setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
    }

    /**
     * Creates an empty temp file in the app's external Pictures directory. Its name is JPEG_, the
     * time to the second and _ followed by createTempFile's random part and .jpg, so two captures
     * in the same second still get distinct files. The path is recorded for the active field.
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
     * Shows the missing-location dialog and immediately asks for location updates again, so a
     * later tap can succeed once a fix arrives.
     */
    private void ShowWarning()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailMenuActivity.this);
        builder.setTitle("Detail Menu");
        builder.setMessage("Lokasi belum didapat");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        getLocation();
    }

    /**
     * Wraps getOutputMediaFile in a FileProvider URI under the authority package name plus
     * ".fileprovider".
     */
    public Uri getOutputMediaFileUri(){
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getOutputMediaFile());
    }

    /**
     * Linear scan of all installed applications; true on the first exact package-name match.
     */
    public boolean isPackageExists(String targetPackage){
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)) return true;
        }
        return false;
    }

    /**
     * Returns the package of the first ACTION_IMAGE_CAPTURE handler that is a system app, or null
     * when none is. A null result makes the capture path show the camera-not-found dialog.
     */
    private String findSystemCamera(){
        String cameraPackage = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

        for(final ResolveInfo app : activities) {
            if(isSystemApp(app.activityInfo.packageName)){
                cameraPackage = app.activityInfo.packageName;
                break;
            }
        }
        return cameraPackage;
    }

    /**
     * True for preinstalled apps, including ones updated since, via FLAG_SYSTEM or
     * FLAG_UPDATED_SYSTEM_APP. A package that cannot be found counts as not a system app.
     */
    boolean isSystemApp(String targetPackage) {

        PackageManager pm = getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(targetPackage, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return false;
        }

        // For example, flags with only FLAG_UPDATED_SYSTEM_APP set still give a non-zero mask and
        // so true.
        return (applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0;
    }

    /**
     * Launches a capture for the active field once a location fix exists. Constant.IS_INTERN picks
     * between a chooser dialog (camera or gallery) and a direct launch of a preinstalled camera.
     * The request code comes from typeFoto: "Foto OCR" gives 3, "Foto Portrait" 6, "Foto
     * Landscape" 5 and any other type 1.
     */
    private void dispatchTakePictureIntent(String typeFoto) throws IOException {
        if(lat == "")
        {
            ShowWarning();
        }
        else
        {
            if(Constant.IS_INTERN)
            {
                // The tapped item is identified by comparing its text, so these labels and the
                // checks below must stay in step.
                final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailMenuActivity.this);
                builder.setTitle("Choose your profile picture");
                builder.setItems(options, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Take Photo"))
                        {
                            Intent imageFileIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // With no camera app able to handle the intent, choosing Take Photo
                            // does nothing.
                            if(imageFileIntent.resolveActivity(getPackageManager()) != null)
                            {
                                File photoFile = null;
                                try {
                                    // If the temp file cannot be created, the failure is only
                                    // logged and no camera is launched.
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                    Log.d("FPG","Error photo");
                                }

                                if (photoFile != null)
                                {
                                    // The URI must be stored before launching: the camera writes
                                    // the full-size image to EXTRA_OUTPUT, and onActivityResult
                                    // decodes from this slot rather than from the returned intent.
                                    fileUri[fotoActive] = FileProvider.getUriForFile(DetailMenuActivity.this,getPackageName()+".fileprovider",photoFile);
                                    imageFileIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[fotoActive]);

                                    // A Foto OCR item's capture returns as an OCR result, which is
                                    // decoded without rotation or stamping.
                                    if(typeFoto.equals("Foto OCR"))
                                    {
                                        startActivityForResult(imageFileIntent, REQUEST_TAKE_PHOTO_OCR);
                                    }
                                    else
                                    {
                                        if(typeFoto.equals("Foto Portrait"))
                                        {
                                            startActivityForResult(imageFileIntent, REQUEST_TAKE_PHOTO_PORTRAIT);
                                        }
                                        else if(typeFoto.equals("Foto Landscape"))
                                        {
                                            startActivityForResult(imageFileIntent, REQUEST_TAKE_PHOTO_LANDSCAPE);
                                        }
                                        else
                                        {
                                            startActivityForResult(imageFileIntent, REQUEST_TAKE_PHOTO);
                                        }
                                    }
                                }
                            }
                        }
                        else if (options[item].equals("Choose from Gallery"))
                        {
                            // The permission request runs asynchronously, and the picker below is
                            // launched without waiting for its answer.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //Menggunakan ActivityCompat untuk mendapatkan permission
                                ActivityCompat.requestPermissions(DetailMenuActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }

                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(photoPickerIntent, REQUEST_BROWSE_PHOTO);
                        }
                        else if (options[item].equals("Cancel"))
                        {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
            else
            {
                // Prefers the named camera package when it is installed, and otherwise falls back
                // to the first preinstalled camera found.
                File photoFile = null;
                Intent takePictureIntent = new Intent();
                String pkg = "com.google.android.camera";
                Boolean isPkgExists = isPackageExists(pkg);

                if(!isPkgExists)
                {
                    pkg = findSystemCamera();
                }

                if(pkg != null)
                {
                    Log.d(TAG,"System Camera: "+pkg);
                    // Setting the package restricts the capture intent to that one app instead of
                    // letting the system offer a chooser.
                    takePictureIntent.setPackage(pkg);

                    takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                    // If the chosen package cannot handle the capture intent, nothing is launched
                    // and nothing is shown.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null)
                    {
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            Log.d("FPG","Error photo");
                        }

                        if (photoFile != null)
                        {
                            fileUri[fotoActive] = FileProvider.getUriForFile(DetailMenuActivity.this,getPackageName()+".fileprovider",photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[fotoActive]);

                            if(typeFoto.equals("Foto OCR"))
                            {
                                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_OCR);
                            }
                            else
                            {
                                if(typeFoto.equals("Foto Portrait"))
                                {
                                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_PORTRAIT);
                                }
                                else if(typeFoto.equals("Foto Landscape"))
                                {
                                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO_LANDSCAPE);
                                }
                                else
                                {
                                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Reached only when no preinstalled camera was found.
                    Log.d("Log","Masuk 2");
                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailMenuActivity.this);
                    builder.setTitle("Detail Menu");
                    builder.setMessage("Kamera tidak ditemukan !");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Opens the system image picker for the active field with request code 2, after the same
     * location gate as the camera path.
     */
    private void dispatchTakeGaleryIntent() throws IOException {
        if(lat == "")
        {
            ShowWarning();
        }
        else
        {
            // The storage request here is not waited on either; the picker opens straight away.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //Menggunakan ActivityCompat untuk mendapatkan permission
                ActivityCompat.requestPermissions(DetailMenuActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, REQUEST_BROWSE_PHOTO);
        }
    }

    /**
     * Builds a File for AppPhoto_ plus the current time and .jpg inside a public Pictures
     * subfolder, creating the folder if needed. The file itself is not created, only its path, and
     * null is returned when the folder cannot be made.
     */
    private static File getOutputMediaFile(){


        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MRUC");
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.e("Monitoring", "Oops! Failed create "
                        + "Monitoring" + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        String mImageName= "AppPhoto_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        Log.e("Monitoring", "File create : " + mediaFile.getPath());
        return mediaFile;
    }

    /**
     * Rotates 90 degrees clockwise only when the image is wider than tall, giving a new bitmap; a
     * 4000x3000 source becomes 3000x4000. Square or already portrait images come back as the same
     * object.
     */
    public static Bitmap RotatePortraitBitmap(Bitmap source)
    {
        Matrix matrix = new Matrix();
        if(source.getWidth() > source.getHeight()){
            matrix.postRotate(90);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        return source;
    }

    /**
     * Mirror of RotatePortraitBitmap: only a taller-than-wide image is turned, so a 3000x4000
     * source becomes 4000x3000.
     */
    public static Bitmap RotateLandscapeBitmap(Bitmap source)
    {
        Matrix matrix = new Matrix();
        if(source.getWidth() < source.getHeight()){
            matrix.postRotate(90);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        return source;
    }

    /**
     * Decodes the active field's image, applies the rotation chosen by typeFoto and draws four
     * stamped lines near the bottom left. From top to bottom they are the current time, the lat
     * label, the lng label and the street. The lat and lng parameters hide the fields and are
     * already-labelled text, and the method returns null when the image file is not found.
     */
    private Bitmap ProcessingBitmap(String lat, String lng, String street, int typeFoto){
        Bitmap source = null;
        Bitmap resultBitmap = null;
        try {
            Log.e("typeFoto ", "::# "+ typeFoto);
            source = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri[fotoActive]));

            if(typeFoto == REQUEST_TAKE_PHOTO_LANDSCAPE)
            {
                Log.e("Rotate ", "RotateLandscapeBitmap");
                source= RotateLandscapeBitmap(source);
            }
            else if(typeFoto == REQUEST_TAKE_PHOTO_PORTRAIT)
            {
                Log.e("Rotate ", "RotatePortraitBitmap");
                source= RotatePortraitBitmap(source);
            }

            // BitmapFactory returns an immutable bitmap, which a Canvas cannot draw on, so the
            // source is copied onto a new mutable one of the same size. getConfig can be null for
            // some decoded images, and ARGB_8888 then serves as the fallback.
            Bitmap.Config config = source.getConfig();
            if(config == null){
                config = Bitmap.Config.ARGB_8888;
            }
            resultBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
            Canvas newCanvas = new Canvas(resultBitmap);
            newCanvas.drawBitmap(source, 0, 0, null);

            // Text size in pixels for every line. Each background box starts at 45, 5 px left of
            // the text at x 50.
            int textHeight = 60;
            float xrect = 45;

//            LAT
            Paint paintText = new Paint();
            Paint.FontMetrics paintTextFontMetrics = new Paint.FontMetrics();
            // One Paint draws the semi-transparent white box (alpha 150 of 255) and is then
            // switched to blue for the text, so the box must be drawn before the colour changes.
            paintText.setColor(Color.argb(150, 255, 255, 255));
            paintText.setTextSize(textHeight);
            paintText.getFontMetrics(paintTextFontMetrics);
            // The baseline sits 600 px plus the descent above the bottom edge, truncated to whole
            // pixels; for a 4000 px tall image it lands near y 3400 minus the descent.
            float ytext = (int) (newCanvas.getHeight() - paintText.descent() - 600);
            float xtext = 50;
            // The box spans from the font's top metric (negative, so above the baseline) to its
            // bottom metric, with a 5 px margin on every side; text measuring 300 px gives a box
            // from x 45 to 355.
            newCanvas.drawRect(xrect, ytext + paintTextFontMetrics.top -(5), 50 + paintText.measureText(lat) +5, ytext + paintTextFontMetrics.bottom + (5), paintText);
            paintText.setColor(Color.BLUE);
            newCanvas.drawText(lat, xtext, ytext, paintText);

//            LNG
            Paint paintText1 = new Paint();
            Paint.FontMetrics paintText1FontMetrics = new Paint.FontMetrics();
            paintText1.setColor(Color.argb(150, 255, 255, 255));
            paintText1.setTextSize(textHeight);
            paintText1.getFontMetrics(paintText1FontMetrics);
            // 450 px up, so the lng line sits 150 px below the lat line.
            float ytext1 = (int) (newCanvas.getHeight() - paintText1.descent() - 450);
            float xtext1 = 50;
            newCanvas.drawRect(xrect, ytext1 + paintText1FontMetrics.top -(5), 50 + paintText1.measureText(lng) +5, ytext1 + paintText1FontMetrics.bottom +(5), paintText1);
            paintText1.setColor(Color.BLUE);
            newCanvas.drawText(lng, xtext1, ytext1, paintText1);


//            STREET
            Paint paintText2 = new Paint();
            Paint.FontMetrics paintText2FontMetrics = new Paint.FontMetrics();
            paintText2.setColor(Color.argb(150, 255, 255, 255));
            paintText2.setTextSize(textHeight);
            paintText2.getFontMetrics(paintText2FontMetrics);

            // Shrink the text when the address is wider than the image
            Rect rectText2 = new Rect();
            paintText2.getTextBounds(street, 0, street.length(), rectText2);
            // The check allows a 4 px margin; an address measuring 1000 px on a 1002 px wide image
            // already triggers the smaller size.
            if(rectText2.width() >= newCanvas.getWidth() - 4)
            {
                // convertToPixels(24) gives 24 px at 160 dpi and 48 px at 320 dpi, depending on
                // the screen density.
                paintText2.setTextSize(convertToPixels(24));
            }

            // 330 px up, which puts the street line lowest of the four.
            float ytext2 = (int) (newCanvas.getHeight() - paintText2.descent() - 330);
            float xtext2 = 50;
            newCanvas.drawRect(xrect, ytext2 + paintText1FontMetrics.top -5, 50 + paintText2.measureText(street) + 5, ytext2 + paintText2FontMetrics.bottom +(5), paintText2);
            paintText2.setColor(Color.BLUE);
            newCanvas.drawText(street, xtext2, ytext2, paintText2);



//            CURRENT TIME
            String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
            Paint paintText3 = new Paint();
            Paint.FontMetrics paintText3FontMetrics = new Paint.FontMetrics();
            paintText3.setColor(Color.argb(150, 255, 255, 255));
            paintText3.setTextSize(textHeight);
            paintText3.getFontMetrics(paintText3FontMetrics);
            // 750 px up, which puts the time line above the other three.
            float ytext3 = (int) (newCanvas.getHeight() - paintText.descent() - 750);
            float xtext3 = 50;
            newCanvas.drawRect(xrect, ytext3 + paintText3FontMetrics.top -(5), 50 + paintText3.measureText(timeStamp) + 5, ytext3 + paintText3FontMetrics.bottom + (5), paintText3);
            paintText3.setColor(Color.BLUE);
            newCanvas.drawText(timeStamp, xtext3, ytext3, paintText3);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return resultBitmap;
    }

    /**
     * Converts density-independent pixels using densityDpi / 160; for example, 24 dp at 480 dpi
     * gives 24 × 3 = 72 px.
     */
    private float convertToPixels(float dp) {
        float px = dp * (getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    @Override
    public void onTaskComplete(String extraMessage, String ocrRaw, ArrayList<ObjectTaskDetails> arrData) {
        Log.d("Do","Second Step" +arrData);

        if(extraMessage.equals("WA Sent"))
        {
            // Only the exact text "Success" closes the activity at once; any other status shows a
            // dialog whose Ok button also closes it.
            if(ocrRaw.equals("Success"))
            {
                finish();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(DetailMenuActivity.this);
                builder.setTitle("Detail Menu");
                builder.setMessage("Data tersimpan, namun gagal mengirimkan whatsapp");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        else if(extraMessage.equals("OCR"))
        {
            // Keeps the OCR text in the field and posts the whole form with the imageBytes built
            // during the submit that started the OCR call.
            this.ocrRaw = ocrRaw;
            taskInput = new AsyncGetTaskInput(DetailMenuActivity.this,lat,lng,radius,values, toko, objTask, imageBytes,this.ocrRaw ,DetailMenuActivity.this);
            taskInput.execute("https://api.example/index.php/Task/Input");
        }
        else
        {
            // A null list with any other message ends the flow: menus with wa_status "1" start the
            // WhatsApp request, and a later "WA Sent" message is handled by the first branch. Any
            // other menu closes straight away.
            if(arrData == null)
            {
//                JIKA MENU WA blast
                if(objTask.wa_status.equals("1"))
                {
                    taskWhatsapp = new AsyncHitWhatsapp (DetailMenuActivity.this,objTask.id_menu, toko.id_plot_driver,DetailMenuActivity.this);
                    taskWhatsapp.execute("https://api.example/index.php/Whatsapp/verifikasi_partner");
                }
                else
                {
                    finish();
                }
            }
            else
            {
                this.arrData = arrData;

                //        Initiate Array for Foto
                fotoView = new ImageView[arrData.size()];
                currentPhotoPath = new String[arrData.size()];
                imageBitmap = new Bitmap[arrData.size()];
                fileUri = new Uri[arrData.size()];
                for (int i = 0; i < arrData.size(); i++)
                {
                    final ObjectTaskDetails obj =  arrData.get(i);
//                Input Text
                    if(obj.nama_tipe_input.equals("Input"))
                    {
                        View view = getLayoutInflater().inflate(R.layout.item_comp_input, null);
                        view.setMinimumHeight(90);
                        TextView inputTitle = (TextView)view.findViewById(R.id.inputTitle);
                        inputTitle.setText(obj.nama_submenu);
                        // A field without a saved value starts from its default value.
                        if(obj.value == null)
                        {
                            obj.value = obj.default_value;
                        }
                        values.add(obj);
                        final EditText etx = (EditText)view.findViewById(R.id.inputValue);

                        if(obj.value != null)
                        {
                            etx.setText(obj.value);
                            etx.setHint(obj.value);
                        }
                        else
                        {
                            etx.setText(obj.default_value);
                            etx.setHint(obj.default_value);
                        }

                        // The tag stores the list position, and the listener uses it as the index
                        // into values when writing the edited field back.
                        etx.setTag(i);

                        etx.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                ObjectTaskDetails p = obj;
                                // The listener copies the whole current text into the shared field
                                // object on every change, so values always holds the latest text.
                                p.value = s.toString();
                                values.set((Integer) etx.getTag(), p);
                            }
                            @Override
                            public void afterTextChanged(Editable s) {}
                        });

                        ll.addView(view);
                    }
//                Input Text WA - Number Only
                    else if(obj.nama_tipe_input.equals("WhatsApp Number Blast"))
                    {
                        View view = getLayoutInflater().inflate(R.layout.item_comp_input, null);
                        view.setMinimumHeight(90);
                        TextView inputTitle = (TextView)view.findViewById(R.id.inputTitle);
                        inputTitle.setText(obj.nama_submenu);
                        if(obj.value == null)
                        {
                            obj.value = obj.default_value;
                        }
                        values.add(obj);
                        final EditText etx = (EditText)view.findViewById(R.id.inputValue);

                        if(obj.value != null)
                        {
                            etx.setText(obj.value);
                            etx.setHint(obj.value);
                        }
                        else
                        {
                            etx.setText(obj.default_value);
                            etx.setHint(obj.default_value);
                        }

                        etx.setTag(i);

                        // Limits the keyboard to digits; the value is still stored as a string.
                        etx.setInputType(InputType.TYPE_CLASS_NUMBER);
                        etx.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                ObjectTaskDetails p = obj;
                                p.value = s.toString();
                                values.set((Integer) etx.getTag(), p);
                            }
                            @Override
                            public void afterTextChanged(Editable s) {}
                        });

                        ll.addView(view);
                    }
//                Input Dropdown
                    else if(obj.nama_tipe_input.equals("Dropdown"))
                    {
                        View view = getLayoutInflater().inflate(R.layout.item_comp_dropdown, null);
                        TextView inputTitle = (TextView)view.findViewById(R.id.inputTitle);
                        inputTitle.setText(obj.nama_submenu);

                        final ArrayList<String> dataval = new ArrayList<>();
                        // Options come from the comma-separated default value without trimming, so
                        // "A,B" gives two options and "A, B" gives "A" and " B"; text without
                        // commas gives a single option.
                        String[] chunks = obj.default_value.split(",");
                        for (int j = 0; j < chunks.length; j++)
                        {
                            dataval.add(chunks[j]);
                        }
                        if(obj.value == null)
                        {
                            // An unsaved dropdown starts on its first option, so it always has a
                            // non-empty value as long as that option is non-empty.
                            obj.value = dataval.get(0);
                        }
                        values.add(obj);

                        final Spinner act = (Spinner) view.findViewById(R.id.inputValue);
                        act.setTag(i);
                        ArrayAdapter<String> state_list = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, dataval);
                        state_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        act.setAdapter(state_list);

                        if(obj.value != null)
                        {
                            // Shows the saved option as the current selection when it matches one
                            // of the parsed options.
                            act.setSelection(state_list.getPosition(obj.value));
                        }
                        act.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                            {
                                ObjectTaskDetails p = obj;
                                // The selected option text overwrites the field's value in place.
                                p.value = dataval.get(position);
                                values.set((Integer) act.getTag(), p);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {}
                        });
                        ll.addView(view);
                    }
//                Input Foto
                    else if(obj.nama_tipe_input.equals("Foto") || obj.nama_tipe_input.equals("Foto OCR") || obj.nama_tipe_input.equals("Foto Portrait") || obj.nama_tipe_input.equals("Foto Landscape"))
                    {
                        // The default photo layout is replaced by a portrait or landscape variant,
                        // and those two types also get the type name in their title.
                        View view = getLayoutInflater().inflate(R.layout.item_comp_foto, null);

                        if(obj.nama_tipe_input.equals("Foto Portrait"))
                        {
                            view = getLayoutInflater().inflate(R.layout.item_comp_foto_portrait, null);
                        }

                        if(obj.nama_tipe_input.equals("Foto Landscape"))
                        {
                            view = getLayoutInflater().inflate(R.layout.item_comp_foto_lanscape, null);
                        }

                        TextView inputTitle = (TextView)view.findViewById(R.id.inputTitleFoto);

                        if(obj.nama_tipe_input.equals("Foto Portrait") || obj.nama_tipe_input.equals("Foto Landscape"))
                        {
                            inputTitle.setText(obj.nama_submenu+" - ("+obj.nama_tipe_input+")");
                        }
                        else
                        {
                            inputTitle.setText(obj.nama_submenu);
                        }

                        fotoView[i] = (ImageView)view.findViewById(R.id.inputValueFoto);
                        fotoView[i].setTag(i);


                        if(obj.nama_tipe_input.equals("Foto Portrait"))
                        {
                            fotoView[i].setImageResource(R.drawable.foto_add_portrait);
                        }

                        if(obj.nama_tipe_input.equals("Foto Landscape"))
                        {
                            fotoView[i].setImageResource(R.drawable.foto_add_lanscape);
                        }

                        // A saved value marks a photo that was uploaded earlier. The text before
                        // the first "::SEPARATOR::" is taken as the file name and downloaded into
                        // this field's slot, so the field counts as filled without a new capture;
                        // "a.jpg::SEPARATOR::x" fetches photos/a.jpg.
                        if(obj.value != null)
                        {
                            Log.d(TAG,"value : "+obj.value);
                            String foto = obj.value.split("::SEPARATOR::")[0];

                            DownLoadImageTask downloadImage = new DownLoadImageTask(fotoView[i],i);
                            downloadImage.execute("https://api.example/photos/"+foto);
                        }
                        else
                        {
                            // An empty value keeps the field unfilled until a photo is taken.
                            obj.value = "";
                        }
                        values.add(obj);

                        // The loop index is copied into a final local because the anonymous
                        // listener cannot capture the changing loop variable.
                        final int finalI = i;
                        fotoView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                try {
                                    // The target slot and type are recorded first, because both
                                    // the permission result and onActivityResult read them later.
                                    // Location updates are also re-requested so the stamp can use
                                    // a fresh fix.
                                    fotoActive = finalI;
                                    getLocation();
                                    typePHOTO = obj.nama_tipe_input;
                                    //Check Autority Camera
                                    if (ContextCompat.checkSelfPermission(DetailMenuActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                    {
                                        permissionHelper = new PermissionHelper(DetailMenuActivity.this);
                                        permissionHelper.checkAndRequestPermissions();
                                    }
                                    else
                                    {
                                        dispatchTakePictureIntent(obj.nama_tipe_input);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        ll.addView(view);
                    }
//                Input Foto Gallery
                    else if(obj.nama_tipe_input.equals("Foto Gallery"))
                    {

                        View view = getLayoutInflater().inflate(R.layout.item_comp_foto, null);
                        TextView inputTitle = (TextView)view.findViewById(R.id.inputTitleFoto);
                        inputTitle.setText(obj.nama_submenu);

                        fotoView[i] = (ImageView)view.findViewById(R.id.inputValueFoto);
                        fotoView[i].setTag(i);

                        if(obj.value != null)
                        {
                            Log.d(TAG,"value : "+obj.value);
                            String foto = obj.value.split("::SEPARATOR::")[0];

                            DownLoadImageTask downloadImage = new DownLoadImageTask(fotoView[i],i);
                            downloadImage.execute("https://api.example/photos/"+foto);
                        }
                        else
                        {
                            obj.value = "";
                        }
                        values.add(obj);

                        final int finalI = i;
                        fotoView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    fotoActive = finalI;
                                    getLocation();
                                    typePHOTO = obj.nama_tipe_input;
                                    //Check Autority Camera
                                    if (ContextCompat.checkSelfPermission(DetailMenuActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                    {
                                        permissionHelper = new PermissionHelper(DetailMenuActivity.this);
                                        permissionHelper.checkAndRequestPermissions();
                                    }
                                    else
                                    {
                                        dispatchTakeGaleryIntent();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        ll.addView(view);
                    }
//                Input Url
                    else  if(obj.nama_tipe_input.equals("Url"))
                    {
                        View view = getLayoutInflater().inflate(R.layout.item_url, null);
                        Button btnUrl = (Button)view.findViewById(R.id.btnUrl);
                        btnUrl.setText(obj.nama_submenu);

                        // The URL stands in as the field's value, so the field passes the submit
                        // check whenever its default value is non-empty.
                        obj.value = obj.default_value;
                        values.add(obj);

                        btnUrl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the field's default value as a link inside WebActivity.
                                Intent intent = new Intent(DetailMenuActivity.this,WebActivity.class);
                                intent.putExtra("url",obj.default_value);
                                startActivity(intent);
                            }
                        });

                        ll.addView(view);
                    }
                }
            }
        }
    }

    // ASYNC TASK TO DOWNLOAD IMAGE FROM URL
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        /**
         * Target view and the field slot in imageBitmap that the downloaded photo fills.
         */
        ImageView imageView;
        int position;

        public DownLoadImageTask(ImageView imageView,int position){
            this.imageView = imageView;
            this.position = position;
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        @Override
        protected Bitmap doInBackground(String...urls){
            // Only the first URL is fetched; any failure, whether network or decoding, is printed
            // and gives a null result.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();

                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){

                e.printStackTrace();
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            // Runs on the main thread. A null result leaves the slot null and clears the image, so
            // the field fails the submit check until a new photo is taken.
            imageBitmap[position] = result;
            imageView.setImageBitmap(result);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops location callbacks into this activity after it is gone;
        // there is nothing to remove if getLocation never ran.
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
