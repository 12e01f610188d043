/*
 * Runs a form for adding or editing a store suggestion record. It collects store details, a
 * network location fix and two photos, a store photo and a receipt photo, and then uploads
 * everything through AsyncTambahOrder. The fields lat, lng and adrs are filled by
 * onLocationChanged. They must be set before a photo can be taken or the form submitted, and they
 * are drawn onto each photo together with the current date. fotoActive picks which of the two
 * photo slots the click handlers, the camera and gallery callbacks and ProcessingBitmap read and
 * write, so it must stay unchanged from the click until onActivityResult. When the intent carries
 * an ObjectSaranOrder, the form switches to edit mode: it prefills the fields, downloads both
 * existing photos into the slots and posts to the update endpoint instead of the add endpoint.
 */
package com.example.myandroidapp;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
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
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncTambahOrder;
import com.example.myandroidapp.Helper.Constant;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectSaranOrder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own location listener, and as the callback that AsyncTambahOrder reports to through
 * onTaskComplete. The two-element arrays below are indexed by fotoActive.
 */
public class TambahSaranOrderActivity extends Activity implements LocationListener, AsynTaskCompleteWithObject<ArrayList<ObjectSaranOrder>> {
    private String TAG = "MainActivity";
    /**
     * Both stay as empty strings until the first location fix arrives, and that empty value is
     * what blocks photo capture and submission.
     */
    private String lat = "";
    private String lng = "";
    /**
     * Loaded in onStart from the "UCLogin" preferences, and becomes "" when the key is absent.
     */
    private String id_driver_mitra = null;
    private LocationManager locationManager;
    /**
     * These request codes let onActivityResult tell a camera capture apart from a gallery pick.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_BROWSE_PHOTO = 2;

    /**
     * null means add mode. Non-null means edit mode, which copies the record id into the upload,
     * picks the update URL and changes the success toast.
     */
    private ObjectSaranOrder saran_order = null;
    private ImageView imgNota, imgToko;
    /**
     * Slot 0 holds the store photo and slot 1 the receipt photo, matching the values that
     * fotoActive takes.
     */
    private String currentPhotoPath[] = new String[2];
    private Bitmap imageBitmap[] = new Bitmap[2];
    private Uri fileUri[] = new Uri[2];
    private EditText eNamaToko,eNamaPemilik,eAlamat,eJamBuka,eJamTutup,ePhone,eCatatan;
    private TimePickerDialog timePickerDialog;
    private ImageView imgBack;
    private Button btnSubmit;
    /**
     * Set by the photo click handlers before any permission or camera step. It is read again much
     * later in asynchronous callbacks.
     */
    private int fotoActive=0;
    private AsyncTambahOrder task_tambah;
    private ArrayList<ObjectSaranOrder> arrData;
    PermissionHelper permissionHelper;
    /**
     * Holds the first address line from the geocoder. It keeps its previous value, "" at first,
     * when geocoding fails, and is then stamped onto photos as an empty line.
     */
    private String adrs="";
    /**
     * Passed as the JPEG quality (0 to 100) to Bitmap.compress, so uploads are encoded at quality
     * 30.
     */
    private int  bitmap_size = 30;
    /**
     * onStart runs again each time the activity returns to the foreground, for example after the
     * camera. This flag limits prefilling from the intent to the first run, so edits the user has
     * typed are not overwritten.
     */
    private boolean firstLoad= true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saran_order);
        // A VmPolicy built from an empty builder enables no detections or penalties, and it
        // replaces whatever VM policy was active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ((TextView)findViewById(R.id.titleNav)).setText("Saran Order");
        eNamaToko = (EditText) findViewById(R.id.namaToko);
        eNamaPemilik = (EditText) findViewById(R.id.namaPemilik);
        eAlamat = (EditText) findViewById(R.id.alamat);
        ePhone = (EditText) findViewById(R.id.hp);
        eCatatan = (EditText) findViewById(R.id.catatan);
        imgToko =  (ImageView) findViewById(R.id.inputValueFoto);
        imgNota =  (ImageView) findViewById(R.id.inputValueFotoNota);
        eJamBuka = (EditText) findViewById(R.id.jambuka);
        // Both hour fields open a time picker instead of taking typed input. The chosen time is
        // written back into the tapped field.
        eJamBuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowTimePicker(eJamBuka);
            }
        });
        eJamTutup = (EditText) findViewById(R.id.jamtutup);
        eJamTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            ShowTimePicker(eJamTutup);
            }
        });
        // Selects slot 0 first. If camera permission is missing, PermissionHelper asks for it, and
        // the REQUEST_ID_MULTIPLE_PERMISSIONS branch of onRequestPermissionsResult starts the
        // capture once the first result is granted.
        imgToko.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                try {
                    fotoActive = 0 ;
                    if (ContextCompat.checkSelfPermission(
                            TambahSaranOrderActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        permissionHelper = new PermissionHelper(TambahSaranOrderActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    }else{
                        dispatchTakePictureIntent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }});
        // Same flow as the store photo, but it selects slot 1 for the receipt.
        imgNota .setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                try {
                    fotoActive =  1 ;
                    if (ContextCompat.checkSelfPermission(
                            TambahSaranOrderActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        permissionHelper = new PermissionHelper(TambahSaranOrderActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    }else{
                        dispatchTakePictureIntent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }});
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Location is checked before any field, so without a fix the user sees the warning
            // dialog, which also retries getLocation. Only then do the field checks run.
            if (lat=="")
            {
                ShowWarning();
            }
            else
            {
                // The fields are checked in a fixed order, and only the first empty one is
                // reported per click. A field holding only spaces counts as filled.
                if (eNamaToko.getText().toString().equals(""))
                {
                    Toast.makeText(TambahSaranOrderActivity.this,"Nama Toko belum di isi",Toast.LENGTH_SHORT).show();
                }
                else
                if (eNamaPemilik.getText().toString().equals(""))
                {
                    Toast.makeText(TambahSaranOrderActivity.this,"Nama Pemilik belum di isi",Toast.LENGTH_SHORT).show();
                }
                else
                if (eAlamat.getText().toString().equals(""))
                {
                    Toast.makeText(TambahSaranOrderActivity.this,"Alamat belum di isi",Toast.LENGTH_SHORT).show();
                }
                else
                if (eJamBuka.getText().toString().equals(""))
                {
                    Toast.makeText(TambahSaranOrderActivity.this,"Jam Buka belum di isi",Toast.LENGTH_SHORT).show();
                }
                else
                if (eJamTutup.getText().toString().equals(""))
                {
                    Toast.makeText(TambahSaranOrderActivity.this,"Jam Tutup belum di isi",Toast.LENGTH_SHORT).show();
                }
                else
                if (ePhone.getText().toString().equals(""))
                {
                    Toast.makeText(TambahSaranOrderActivity.this,"No. Handphone belum di isi",Toast.LENGTH_SHORT).show();
                }
                else
                if (eCatatan.getText().toString().equals(""))
                {
                    Toast.makeText(TambahSaranOrderActivity.this,"Catatan belum di isi",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Both branches fill the same fields. Only edit mode also copies
                    // id_saran_order, so the server can tell which record to update.
                    ObjectSaranOrder show = new ObjectSaranOrder();
                    if ( saran_order == null)
                    {
                        show.id_driver_mitra = id_driver_mitra;
                        show.nama_toko = eNamaToko.getText().toString();
                        show.nama_pemilik = eNamaPemilik.getText().toString();
                        show.alamat = eAlamat.getText().toString();
                        show.jam_buka = eJamBuka.getText().toString();
                        show.jam_tutup = eJamTutup.getText().toString();
                        show.telp  = ePhone.getText().toString();
                        show.lat = lat;
                        show.lang  = lng;
                        show.catatan = eCatatan.getText().toString();
                    }
                    else
                    {
                        show.id_saran_order = saran_order.id_saran_order;
                        show.id_driver_mitra = id_driver_mitra;
                        show.nama_toko = eNamaToko.getText().toString();
                        show.nama_pemilik = eNamaPemilik.getText().toString();
                        show.alamat = eAlamat.getText().toString();
                        show.jam_buka = eJamBuka.getText().toString();
                        show.jam_tutup = eJamTutup.getText().toString();
                        show.telp  = ePhone.getText().toString();
                        show.lat = lat;
                        show.lang  = lng;
                        show.catatan = eCatatan.getText().toString();

                    }
                    // The upload list keeps the order store then receipt. The receipt is only
                    // checked after the store photo exists, so a missing store photo is reported
                    // first.
                    ArrayList<byte[]> upload = new ArrayList<>();
                    if (imageBitmap[0]!=null) {
                        ByteArrayOutputStream bos_toko = new ByteArrayOutputStream();
                        imageBitmap[0].compress(Bitmap.CompressFormat.JPEG, bitmap_size, bos_toko);
                        upload.add(bos_toko.toByteArray());
                        if (imageBitmap[1] != null) {
                            ByteArrayOutputStream bos_nota = new ByteArrayOutputStream();
                            imageBitmap[1].compress(Bitmap.CompressFormat.JPEG, bitmap_size, bos_nota);
                            upload.add(bos_nota.toByteArray());
                            // When GetNetworkInfo.NetworkInfo returns false, the click ends here
                            // with no message and nothing is sent.
                            if (GetNetworkInfo.NetworkInfo(TambahSaranOrderActivity.this)) {

                                String host_url = "";
                                if ( saran_order == null)
                                    host_url = "https://service.example/index.php/SaranOrder/tambahsaran";
                                else
                                    host_url = "https://service.example/index.php/SaranOrder/updatesaran";
                                // The activity is passed both as the context and as the completion
                                // callback. The outcome arrives in onTaskComplete.
                                task_tambah = new AsyncTambahOrder(TambahSaranOrderActivity.this,show,upload,TambahSaranOrderActivity.this);
                                task_tambah.execute(host_url);
                            }
                        }
                        else
                        {
                            Toast.makeText(TambahSaranOrderActivity.this, "Foto Nota belum di isi", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(TambahSaranOrderActivity.this, "Foto Toko belum di isi", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            }
        });
        // The back arrow just finishes the activity, so anything entered on the form is dropped.
        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The location permission is requested with request code 1 on every creation. A grant
        // leads to getLocation, and until a fix arrives lat stays "".
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        }
    }

    /**
     * Opens a picker that starts at the current time, using 24-hour mode when the device setting
     * says so.
     */
    private void ShowTimePicker(final EditText editText) {
            final Calendar cldr = Calendar.getInstance();


        // time picker dialog
            timePickerDialog = new TimePickerDialog(TambahSaranOrderActivity.this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                            // Hour and minute are joined without zero padding. For example, 9 and
                            // 5 give "9:5", and 14 and 30 give "14:30".
                            editText.setText(sHour+":"+sMinute);
                        }
                    }, cldr.get(Calendar.HOUR_OF_DAY), cldr.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(TambahSaranOrderActivity.this));
            timePickerDialog.show();
        }


    @Override
    protected void onStart() {

        super.onStart();
        // id_driver_mitra is reloaded on every start, so it follows the login currently stored in
        // preferences.
        SharedPreferences PrefLogin = getSharedPreferences("UCLogin", MODE_PRIVATE);
        id_driver_mitra = PrefLogin.getString("id_driver_mitra","");
        if(getIntent().getExtras() != null) {
            // Edit mode: the serialized record replaces saran_order on each start, but the fields
            // are filled from it only once.
            if (getIntent().hasExtra("ObjectSaranOrder")) {
                saran_order = (ObjectSaranOrder) getIntent().getSerializableExtra("ObjectSaranOrder");
                if (firstLoad) {
                    UpdateView();
                    firstLoad = false;
                }
            }
            // Prefill mode fills only name, owner, address and phone. When both extras are
            // present, the edit branch has already cleared firstLoad, so this branch changes
            // nothing.
            if (getIntent().hasExtra("Nama Toko")) {
                String nama_toko = (String) getIntent().getSerializableExtra("Nama Toko");
                String nama_pemilik = (String) getIntent().getSerializableExtra("Nama Pemilik");
                String alamat = (String) getIntent().getSerializableExtra("Alamat");
                String no_hp = (String) getIntent().getSerializableExtra("No Hp");
                if (firstLoad)
                {
                    eNamaToko.setText(nama_toko);
                    eNamaPemilik.setText(nama_pemilik);
                    eAlamat.setText(alamat);
                    ePhone.setText(no_hp);
                    firstLoad=false;
                }
            }
        }
    }

    /**
     * Copies the record's text fields into the form. It then downloads both stored photos into
     * slots 0 and 1, so an edit can be resubmitted without taking new photos. Location is not
     * taken from the record, so a fresh fix is still required.
     */
    private void UpdateView() {

        eNamaToko.setText(saran_order.nama_toko);
        eNamaPemilik.setText(saran_order.nama_pemilik);
        eAlamat.setText(saran_order.alamat);
        eJamBuka.setText(saran_order.jam_buka);
        eJamTutup.setText(saran_order.jam_tutup);
        ePhone.setText(saran_order.telp);
        eCatatan.setText(saran_order.catatan);
        // Each photo URL is built from a fixed base plus the file name stored in the record.
        new DownLoadImageTask(imgToko,0).execute("https://service.example/photos/" + saran_order.foto_toko);
        new DownLoadImageTask(imgNota,1).execute("https://service.example/photos/" + saran_order.foto_nota);
    }


    /**
     * Downloads one image on a background thread and puts it into both a photo slot and its
     * ImageView on the UI thread.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void, Bitmap> {
        ImageView imageView ;
        int index;
        public DownLoadImageTask(ImageView imageView, int index){
            this.imageView = imageView;
            this.index = index;
        }

        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            // Any failure, such as a bad URL, a network error or an undecodable stream, is caught
            // and yields null. A null bitmap leaves the slot empty, so submit will then report
            // that photo as missing.
            try(InputStream is = new URL(urlOfImage).openStream()){
                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){
                e.printStackTrace();
            }
            return logo;
        }

        protected void onPostExecute(Bitmap result){
            // Writing into the slot lets a downloaded photo be uploaded again exactly like a
            // freshly taken one.
            imageBitmap[index] = result;
            imageView.setImageBitmap(result);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }


    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Called when the network location provider is switched off. It only shows a reminder.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskComplete(String taskName, String result, ArrayList<ObjectSaranOrder> data) {

        if(result.equals("Success")) {
            if ( saran_order == null)
                Toast.makeText(getApplicationContext(), "Saran Order berhasil ditambah", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getApplicationContext(), "Saran Order berhasil diupdate", Toast.LENGTH_LONG).show();
            finish();
        }
        else
            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
    }

    /**
     * Subscribes to network-provider fixes at most every 5000 ms and after at least 5 m of
     * movement. Without the location permission, the SecurityException is caught and only logged.
     * It is called both after the permission grant and from ShowWarning.
     */
    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        }
        catch(SecurityException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the location request. The gallery branch also requests storage permission
            // under code 1, so granting storage likewise calls getLocation.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
            }
            break;
            case PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Camera permission result. A grant restarts the capture for the slot already
                // chosen in fotoActive.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Cannot open camera because camera service permission have not been granted", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Double.toString produces strings such as "-6.2" and "106.8". Once set, they unlock
        // submission and photo capture.
        lat = Double.toString(location.getLatitude());
        lng = Double.toString(location.getLongitude());

        Log.d("Location didapat : ", lat + "," + lng);

        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one address. An empty list makes get(0) throw, and that is
            // swallowed along with any geocoder error, leaving adrs unchanged.
            List<Address> address = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Log.e(TAG, "" + address);
            adrs = address.get(0).getAddressLine(0);
        } catch (Exception e) {

        }
    }

    /**
     * Tells the user no location has been found yet, then calls getLocation again so a later tap
     * can succeed.
     */
    private void ShowWarning()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TambahSaranOrderActivity.this);
        alertDialogBuilder.setTitle("Saran Order");
        alertDialogBuilder.setMessage("Lokasi belum didapat");
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        getLocation();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Result foto");
        // The camera wrote its image to the URI stored in fileUri[fotoActive] before launch, so
        // ProcessingBitmap reads the photo from there.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The labels are built as "Lat : " and "Lng :" plus the current strings. They are
            // stamped together with whatever address is cached at this moment.
            imageBitmap[fotoActive] = ProcessingBitmap("Lat : " + lat, "Lng :" + lng,adrs);
            if (fotoActive==0) {
                imgToko.setImageBitmap(imageBitmap[fotoActive]);
                imgToko.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else
            {
                imgNota.setImageBitmap(imageBitmap[fotoActive]);
                imgNota.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else if (requestCode == REQUEST_BROWSE_PHOTO && resultCode == RESULT_OK) {
            // For a gallery pick, the chosen content URI replaces the slot's URI, so the same
            // processing step reads the picked image.
            Uri File = data.getData();
            fileUri[fotoActive] = File;
            imageBitmap[fotoActive] = ProcessingBitmap("Lat : " + lat, "Lng :" + lng,adrs);
            if (fotoActive==0) {
                imgToko.setImageBitmap(imageBitmap[fotoActive]);
                imgToko.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else
            {
                imgNota.setImageBitmap(imageBitmap[fotoActive]);
                imgNota.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Creates a uniquely named empty .jpg in the app-specific pictures directory. The prefix uses
     * a yyyyMMdd_HHmmss timestamp, and createTempFile adds a random part. The absolute path is
     * recorded in the active slot.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        currentPhotoPath[fotoActive] = image.getAbsolutePath();
        return image;
    }

    /**
     * Scans every installed application and returns true on the first exact package-name match.
     */
    public boolean isPackageExists(String packageName) {
        for (ApplicationInfo ai : getPackageManager().getInstalledApplications(0)) {
            if (ai.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks which activities handle image capture and returns the package of the first one that is
     * a system app. It returns null when none is, and the caller then shows the "camera not found"
     * dialog.
     */
    private String findSystemCamera() {
        String defaultCameraPackage = "";
        // finds all camera apps
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final List<ResolveInfo> cameras = getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo camera : cameras) {
            if (isSystemApp(camera.activityInfo.packageName)) {
                defaultCameraPackage =  camera.activityInfo.packageName;
                return defaultCameraPackage;
            }
        }
        return null;
    }

    /**
     * Counts both preinstalled and updated system apps. An unknown package name is logged and
     * reported as false.
     */
    boolean isSystemApp(String pkgName) {
        boolean isSysApp = false;
        try {
            ApplicationInfo pkgInfo = getPackageManager().getApplicationInfo(pkgName, 0);
            isSysApp = (pkgInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSysApp;
    }

    /**
     * Refuses to start any capture until a location fix exists, because the fix is stamped onto
     * the photo. Constant.IS_INTERN chooses between a take-or-pick dialog and launching a system
     * camera directly.
     */
    private void dispatchTakePictureIntent() throws IOException {

        if (lat == "") {
            ShowWarning();
        } else {
            if (Constant.IS_INTERN)
            {
                final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(TambahSaranOrderActivity.this);
                builder.setTitle("Choose your profile picture");
                builder.setItems(options, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int item)
                    {
                        if (options[item].equals("Take Photo"))
                        {
                            // The capture path only continues when some activity can handle the
                            // intent and the target file was created. Otherwise the tap does
                            // nothing.
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (i.resolveActivity(getPackageManager()) != null) {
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
                                    // getUriForFile needs a FileProvider registered under the
                                    // authority packageName + ".fileprovider". The resulting
                                    // content URI lets the camera app write into this app's
                                    // private file.
                                    fileUri[fotoActive] = FileProvider.getUriForFile(TambahSaranOrderActivity.this,
                                            getPackageName() + ".fileprovider",
                                            photoFile);
                                    i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[fotoActive]);
                                    startActivityForResult(i, REQUEST_TAKE_PHOTO);
                                }
                            }
                        }
                        else
                        if (options[item].equals("Choose from Gallery"))
                        {
                            // The permission request does not block the next step, so the gallery
                            // opens at once, whatever the user answers.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(TambahSaranOrderActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }

                            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(gallery, REQUEST_BROWSE_PHOTO);
                        }
                        else
                        if (options[item].equals("Cancel"))
                        {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
            else {

                // Prefers the named camera package when it is installed and otherwise looks for a
                // system camera.
                Intent i = new Intent();
                String packageName = "com.google.android.camera";
                if (!isPackageExists(packageName)) {
                    packageName = findSystemCamera(); // find system camera app
                }

                if (packageName != null) {
                    Log.d(TAG, "System Camera: " + packageName);

                    // Pinning the package sends the capture to that single app instead of showing
                    // a chooser.
                    i.setPackage(packageName);
                    i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                    // When the pinned app cannot handle image capture, nothing is launched and no
                    // message is shown.
                    if (i.resolveActivity(getPackageManager()) != null) {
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
                            fileUri[fotoActive] = FileProvider.getUriForFile(TambahSaranOrderActivity.this,
                                    getPackageName() + ".fileprovider",
                                    photoFile);
                            i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[fotoActive]);
                            startActivityForResult(i, REQUEST_TAKE_PHOTO);
                        }
                    }
                } else {
                    Log.d("Log", "Masuk 2");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TambahSaranOrderActivity.this);
                    alertDialogBuilder.setTitle("Tambah Saran Order");
                    alertDialogBuilder.setMessage("Kamera tidak ditemukan !");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Builds a timestamped .jpg path in the public pictures directory under a subfolder. It
     * returns null when the folder is missing and cannot be created. The file itself is not
     * created here.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MRUC");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.e("Monitoring", "Oops! Failed create "
                    + "Monitoring" + " directory");
            return null;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;

        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "ExampleCo_" + timeStamp + ".jpg");

        Log.e("Monitoring", "File create : " + mediaFile.getPath());

        return mediaFile;
    }


    /**
     * Decodes the image at fileUri[fotoActive], copies it onto a new bitmap and stamps four lines
     * near the bottom-left: date, latitude, longitude and address. Each line is blue text over a
     * translucent white box. It returns null if opening the stream throws an IOException.
     */
    private Bitmap ProcessingBitmap(String esLat, String esLong,String adrs) {
        Bitmap src = null;
        Bitmap dest = null;
        try {
            try (InputStream is = getContentResolver().openInputStream(fileUri[fotoActive])) {
                src = BitmapFactory.decodeStream(is);
            }
        // Some decoded bitmaps report no config, so ARGB_8888 is used as the fallback.
        Bitmap.Config config = src.getConfig();
        if (config == null)
            config = Bitmap.Config.ARGB_8888;
        // A Canvas can only draw into a mutable bitmap. createBitmap returns one, and the source
        // is then painted into it at full size.
        dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);

        Canvas cs = new Canvas(dest);
        cs.drawBitmap(src, 0f, 0f, null);
        Paint tPaint = new Paint();
        Paint.FontMetrics fm = new Paint.FontMetrics();
        // An alpha of 150 out of 255 makes the background box roughly 59% opaque white, so the
        // photo still shows through.
        tPaint.setColor(Color.argb(150, 255, 255, 255));
        tPaint.setTextSize(60);

        tPaint.getFontMetrics(fm);
        // The baseline sits about 600 px above the bottom edge, whatever the image size. On a 3000
        // px tall photo it lands near y = 2400 minus the descent.
        int row1 = (int) (cs.getHeight() - tPaint.descent() - 600);
        // The box runs from x = 45 to the text width + 55 and spans the font's top to bottom plus
        // 5 px. The text is drawn at x = 50, which leaves 5 px of padding on each side.
        cs.drawRect(45, row1 + fm.top - 5, tPaint.measureText(esLat) + 50 + 5, row1 + fm.bottom + 5, tPaint);
        tPaint.setColor(Color.BLUE);
        cs.drawText(esLat, 50, row1, tPaint);

        Paint longTPaint = new Paint();
        Paint.FontMetrics longFm = new Paint.FontMetrics();
        longTPaint.setColor(Color.argb(150, 255, 255, 255));
        longTPaint.setTextSize(60);

        longTPaint.getFontMetrics(longFm);
        // Longitude goes 450 px above the bottom, 150 px below the latitude line.
        int row2 = (int) (cs.getHeight() - longTPaint.descent() - 450);
        cs.drawRect(45, row2 + longFm.top - 5, longTPaint.measureText(esLong) + 50 + 5, row2 + longFm.bottom + 5, longTPaint);
        longTPaint.setColor(Color.BLUE);
        cs.drawText(esLong, 50, row2, longTPaint);



        Paint adrsTPaint = new Paint();
        Paint.FontMetrics adrsFm = new Paint.FontMetrics();
        adrsTPaint.setColor(Color.argb(150,255,255,255));
        adrsTPaint.setTextSize(60);

        adrsTPaint.getFontMetrics(adrsFm);

        Rect bounds = new Rect();
        // Measures the address at 60 px. If it is at least as wide as the canvas minus 4 px, the
        // size becomes 24 dp converted to pixels. At 320 dpi that is 48 px.
        adrsTPaint.getTextBounds(adrs,0,adrs.length(),bounds);

        if(bounds.width() >= (cs.getWidth() - 4))
            adrsTPaint.setTextSize(convertToPixels(24));

        // The address line goes 330 px above the bottom, and its descent follows the possibly
        // reduced text size.
        int row3 = (int) (cs.getHeight() - adrsTPaint.descent() - 330);
        cs.drawRect(45,row3 + longFm.top - 5,adrsTPaint.measureText(adrs) + 50 + 5,row3 + adrsFm.bottom +5,adrsTPaint);
        adrsTPaint.setColor(Color.BLUE);
        cs.drawText(adrs, 50, row3 , adrsTPaint);

        // The stamped date is the processing time, in dd-MM-yyyy HH:mm format, not the time the
        // photo was taken.
        String dt = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
        Paint dTPaint = new Paint();
        Paint.FontMetrics dfm = new Paint.FontMetrics();
        dTPaint.setColor(Color.argb(150, 255, 255, 255));
        dTPaint.setTextSize(60);

        dTPaint.getFontMetrics(dfm);
        // The date goes highest, 750 px above the bottom. tPaint has the same 60 px size, so its
        // descent matches dTPaint's.
        int row = (int) (cs.getHeight() - tPaint.descent() - 750);
        cs.drawRect(45, row + dfm.top - 5, dTPaint.measureText(dt) + 50 + 5, row + dfm.bottom + 5, dTPaint);
        dTPaint.setColor(Color.BLUE);
        cs.drawText(dt, 50, row, dTPaint);
    } catch (IOException e) {
        e.printStackTrace();
    }
        return dest;
}

    /**
     * Scales dp by densityDpi / 160. For example, 24 dp at 480 dpi gives 72 px, and at 160 dpi
     * gives 24 px.
     */
    private float convertToPixels(float dp){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return dp * ((float)displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing updates stops the location manager from calling back into this activity after
        // it is destroyed. The null check covers the case where getLocation never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
