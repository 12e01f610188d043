/*
 * Collects one clearance detail (a nominal value, a note, a type picked from a server list, one
 * required photo and one optional photo) and posts it to an insert endpoint, or to an update
 * endpoint when the intent carries an ObjectDetailClearance. onCreate wires the views and asks for
 * fine location; once that is granted, network location updates fill lat, lng and adrs, and both
 * taking a photo and saving refuse to go on until lat is set. The two photo buttons share one
 * flow, told apart only by fotoActive, which picks the slot in currentPhotoPath, fileUri and
 * imageBitmap that the camera or gallery result lands in. Each result is decoded and stamped with
 * coordinates, address and time by ProcessingBitmap, and the save button compresses the stamped
 * bitmaps to JPEG for AsyncTambahClearanceDetails. onTaskComplete receives both the type list and
 * the save outcome.
 */
package com.example.myandroidapp.so;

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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetJenisClearance;
import com.example.myandroidapp.Asynct.AsyncTambahClearanceDetails;
import com.example.myandroidapp.Helper.Constant;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Helper.PermissionHelper;
import com.example.myandroidapp.Object.ObjectClearance;
import com.example.myandroidapp.Object.ObjectDetailClearance;
import com.example.myandroidapp.Object.ObjectJenisClearance;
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
 * The activity is its own LocationListener for network positions and the completion listener
 * passed to both async tasks, which onTaskComplete tells apart by task name.
 */
public class SODetailClearanceAddActivity extends Activity implements LocationListener,
        AsynTaskCompleteWithObject<ArrayList<ObjectJenisClearance>> {
    private String TAG = "ProfileFragment";
    private AsyncGetJenisClearance task_jenis;
    private AsyncTambahClearanceDetails task_tambah;
    private String id_driver_mitra;

    private TextView tNav;
    private ImageView imgBack;

    private Button btnSimpan;

    private EditText eNominal, eCatatan;

    private Spinner etJenisClearance;

    private LocationManager locationManager;

    /**
     * Set by onLocationChanged. While lat is still its initial empty string, no position has
     * arrived, so the save button and dispatchTakePictureIntent show ShowWarning instead. adrs
     * keeps its previous value, empty at first, when geocoding fails.
     */
    private String lat = "";
    private String lng = "";
    private String adrs = "";

    /**
     * Parent clearance from the intent extra; only its id_clearance_mitra is copied onto a new
     * detail at save time.
     */
    private ObjectClearance clearance = null;
    /**
     * Detail being edited. When it is non-null the screen is in update mode: UpdateView prefills
     * the form from it, save posts to the update URL with its ids (which overwrite those from
     * clearance), and the success toast changes wording.
     */
    private ObjectDetailClearance detailClearance = null;
    private ArrayList<ObjectProduk> listProduk = null;

    private ImageView imgClearance, imgClearanceAdditional;

    /**
     * Request codes matched in onActivityResult to tell a camera capture from a gallery pick.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_BROWSE_PHOTO = 2;

    /**
     * Two-slot arrays indexed by fotoActive: slot 0 is the required main photo and slot 1 the
     * optional additional one. imageBitmap holds the stamped bitmaps that save compresses, or in
     * update mode the downloaded photos; fileUri holds the source each stamp is read from.
     */
    private String[] currentPhotoPath = new String[2];
    private Bitmap[] imageBitmap = new Bitmap[2];

    private Uri[] fileUri = new Uri[2];

    /**
     * Spinner labels kept in the same order as the type list, so a spinner position maps straight
     * to objectList.get(position).
     */
    private ArrayList<String> dataval = new ArrayList<String>();

    private ArrayList<ObjectProduk> objectProduk = new ArrayList<>();

    /**
     * Selected type id, sent as jenis_clearance_id. UpdateView presets it from the edited detail
     * so the spinner can be preselected; the spinner listener overwrites it on every selection.
     */
    private String id_jenis_clearance = "";
    PermissionHelper permissionHelper;

    /**
     * Slot that the next camera or gallery result is written to. The two image buttons set it
     * before dispatching, and createImageFile, onActivityResult and ProcessingBitmap all read it,
     * so it must not change between launching the picker and handling its result.
     */
    private int fotoActive = 0;
    /**
     * JPEG quality, on the 0 to 100 scale of Bitmap.compress, used for both photos on save.
     */
    private int bitmap_size = 30;

    /**
     * onStart runs again each time the activity comes back to the foreground, including after the
     * camera or gallery closes. Without this flag UpdateView would run again then, resetting the
     * texts and starting downloads that later replace the freshly stamped bitmaps.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_clearance_add);

        tNav = (TextView) findViewById(R.id.titleNav);
        tNav.setText("Add Clearance");

        eNominal = (EditText) findViewById(R.id.judul);
        eCatatan = (EditText) findViewById(R.id.catatan);

        etJenisClearance = (Spinner) findViewById(R.id.jenisClearance);

        // Each photo button only records its slot in fotoActive and then shares one path. Without
        // camera permission it asks PermissionHelper to request it, and the
        // REQUEST_ID_MULTIPLE_PERMISSIONS branch of onRequestPermissionsResult later calls
        // dispatchTakePictureIntent, which still reads the fotoActive set here.
        imgClearance = (ImageButton) findViewById(R.id.foto);
        imgClearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    fotoActive = 0;
                    if (ContextCompat.checkSelfPermission(SODetailClearanceAddActivity.this, android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper = new PermissionHelper(SODetailClearanceAddActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    } else {
                        dispatchTakePictureIntent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same flow as the main photo button, but for slot 1, the optional additional photo.
        imgClearanceAdditional = (ImageButton) findViewById(R.id.fotoAdditional);
        imgClearanceAdditional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    fotoActive = 1;
                    if (ContextCompat.checkSelfPermission(SODetailClearanceAddActivity.this, android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper = new PermissionHelper(SODetailClearanceAddActivity.this);
                        permissionHelper.checkAndRequestPermissions();
                    } else {
                        dispatchTakePictureIntent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btnSimpan = (Button) findViewById(R.id.btnSave);
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, and the first failing one stops the save:
                // location, nominal, note, then main photo. Only the main photo is required; a
                // photo in slot 1 is sent only when slot 0 is also filled, otherwise the
                // missing-photo toast is shown.
                if (lat == "") {
                    ShowWarning();
                } else {
                    if (eNominal.getText().toString().equals("")){
                        Toast.makeText(SODetailClearanceAddActivity.this, "Nominal belum di isi", Toast.LENGTH_SHORT).show();
                    } else if (eCatatan.getText().toString().equals("")){
                        Toast.makeText(SODetailClearanceAddActivity.this, "Keterangan belum di isi", Toast.LENGTH_SHORT).show();
                    } else {
                        ObjectDetailClearance data = new ObjectDetailClearance();

                        // A new detail is linked to its parent through clearance. In update mode
                        // detailClearance is applied second, so its id_clearance_mitra wins when
                        // both extras are present.
                        if (clearance != null){
                            data.id_clearance_mitra = clearance.id_clearance_mitra;

                        }

                        if (detailClearance != null){
                            data.id_detail_clearance_mitra = detailClearance.id_detail_clearance_mitra;
                            data.id_clearance_mitra = detailClearance.id_clearance_mitra;

                        }

                        data.value = eNominal.getText().toString();
                        data.keterangan = eCatatan.getText().toString();
                        data.jenis_clearance_id = id_jenis_clearance;
                        
                        ArrayList<byte[]> arrayList = new ArrayList<>();

                        // Each bitmap is compressed separately, so the list holds one byte array
                        // for the main photo and, when present, a second one for the additional
                        // photo, in that order. In update mode without a new photo, the downloaded
                        // photos are recompressed and sent again.
                        if (imageBitmap[0] != null) {
                            ByteArrayOutputStream bs = new ByteArrayOutputStream();
                            imageBitmap[0].compress(Bitmap.CompressFormat.JPEG, bitmap_size, bs);
                            arrayList.add(bs.toByteArray());
                            
                            if (imageBitmap[1] != null) {
                                ByteArrayOutputStream bs2 = new ByteArrayOutputStream();
                                imageBitmap[1].compress(Bitmap.CompressFormat.JPEG, bitmap_size, bs2);
                                arrayList.add(bs2.toByteArray());
                            }
                            
                            // When no network is reported, nothing is sent and no message is
                            // shown; the screen simply stays open.
                            if (GetNetworkInfo.NetworkInfo(SODetailClearanceAddActivity.this)) {
                                String url = "https://api.clearance.example/index.php/Clearance/inputdetails";
                                // Editing posts to the update endpoint instead of the insert
                                // endpoint; the payload is built the same way apart from the extra
                                // id_detail_clearance_mitra.
                                if (detailClearance != null) {
                                    url = "https://api.clearance.example/index.php/Clearance/updatedetails";
                                }
                                // The activity is the completion listener. Its onTaskComplete
                                // branch for "Insert Clearance Details" closes the screen on
                                // "Success" for both insert and update, and otherwise shows the
                                // returned text.
                                task_tambah = new AsyncTambahClearanceDetails(SODetailClearanceAddActivity.this,
                                        data, arrayList, SODetailClearanceAddActivity.this);
                                task_tambah.execute(url);
                            }
                        } else {
                            Toast.makeText(SODetailClearanceAddActivity.this, "Foto belum di isi", Toast.LENGTH_SHORT).show();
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

        // Asks for fine location with request code 1; a grant reaches the case 1 branch of
        // onRequestPermissionsResult, which calls getLocation to start updates. The gallery option
        // also uses code 1 for its storage request, so granting that runs getLocation as well.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences preferences =
                getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
        id_driver_mitra = preferences.getString("id_driver_mitra", "");

        // The extras are read again on every start, so a returning activity gets the same
        // clearance and detail values as long as the intent is unchanged.
        if (getIntent().getExtras() != null){
            if (getIntent().hasExtra("ObjectClearance")){
                clearance = (ObjectClearance) getIntent().getSerializableExtra("ObjectClearance");
            }
        }

        if (getIntent().getExtras() != null){
            if (getIntent().hasExtra("ObjectDetailClearance")){
                detailClearance = (ObjectDetailClearance) getIntent().getSerializableExtra("ObjectDetailClearance");

                if (firstLoad) {
                    UpdateView();
                    firstLoad = false;
                }
            }
        }

        // The type list is fetched on every start, including returns from the camera.
        // onTaskComplete rebuilds the spinner each time and reselects the stored
        // id_jenis_clearance, so the choice survives the round trip.
        if (GetNetworkInfo.NetworkInfo(SODetailClearanceAddActivity.this)) {
            task_jenis = new AsyncGetJenisClearance(this, this);
            String url = "https://api.clearance.example/index.php/Clearance/jenis";

            task_jenis.execute(url);
        }
    }

    /**
     * Puts the form into update mode from detailClearance, which must be non-null, and starts
     * downloads that fill imageBitmap slots 0 and 1, so a save without new photos still has photos
     * to send. It then makes the form editable or read-only depending on the creation day.
     */
    private void UpdateView(){
        tNav.setText("Update Clearance");

        Log.d("detailClearance : ", detailClearance.jenis_clearance_id);
        id_jenis_clearance = detailClearance.jenis_clearance_id;

        eNominal.setText(detailClearance.value);
        eCatatan.setText(detailClearance.keterangan);

        // The main photo is always downloaded; the additional one only when foto_tambahan is
        // non-empty, and otherwise slot 1 stays as it was.
        new DownLoadImageTask(imgClearance,0).execute("https://api.clearance.example/photos/" + detailClearance.foto);

        if (detailClearance.foto_tambahan != null && !detailClearance.foto_tambahan.isEmpty()) {
            new DownLoadImageTask(imgClearanceAdditional,1).execute("https://api.clearance.example/photos/" + detailClearance.foto_tambahan);
        }

        // Both dates are formatted as yyyy-MM-dd in the Asia/Jakarta zone, so the comparison is by
        // calendar day there, whatever the device zone. For example, a record created at 23:50
        // yesterday Jakarta time gives yesterday's string and the form becomes read-only, while
        // one created at 00:10 today stays editable.
        SimpleDateFormat simpleDateFormatToday = new SimpleDateFormat("yyyy-MM-dd", new Locale("in", "ID"));
        simpleDateFormatToday.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

        String todayDate = simpleDateFormatToday.format(new Date());
        String clearanceDate = simpleDateFormatToday.format(detailClearance.created_at);

        // Only clearances created today can still be edited
        if (clearanceDate.equals(todayDate)){
            btnSimpan.setVisibility(View.VISIBLE);
        } else {
            // Read-only view: with the save button gone no request can be sent, and the disabled
            // photo buttons keep the downloaded bitmaps in place.
            tNav.setText("View Clearance");
            btnSimpan.setVisibility(View.GONE);

            etJenisClearance.setEnabled(false);
            eNominal.setEnabled(false);
            eCatatan.setEnabled(false);

            imgClearance.setEnabled(false);
            imgClearanceAdditional.setEnabled(false);
        }
    }

    /**
     * Downloads one photo on a background thread and, on the UI thread, stores it in
     * imageBitmap[btm] and shows it in the given view. btm is the slot index, 0 or 1, with the
     * same meaning as fotoActive.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;
        /**
         * True only when the stream opened and decoding finished without an exception.
         * decodeStream can still return null for data it cannot decode, so isLoaded can be true
         * with a null bitmap.
         */
        boolean isLoaded = false;
        int btm = 0;

        public DownLoadImageTask(ImageView imageView, int btm){
            this.imageView = imageView;
            this.btm = btm;
        }

        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            // Try-with-resources closes the stream on both paths; any failure, whether in the
            // network or in decoding, is logged and yields a null result.
            try(InputStream is = new URL(urlOfImage).openStream()){
                // Decode Bitmap
                logo = BitmapFactory.decodeStream(is);
                isLoaded = true;
                Log.e(TAG,"Success load image "+btm);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
                Log.e(TAG,"Failed load image "+ urlOfImage);
            }
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        protected void onPostExecute(Bitmap result){
            // Set the bitmap into ImageView
            imageBitmap[btm] = result;
            Log.e(TAG,"onPostExecute");
            // The slot is overwritten before this branch, so a failed download leaves
            // imageBitmap[btm] null. Slot 1 shows the result even when it is null, which clears
            // the view, while slot 0 keeps its current image unless the load succeeded. A null
            // slot 0 then makes save report a missing photo.
            if (btm == 1){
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
     * One callback for both tasks, dispatched on TaskName: the type-list branch reads objectList
     * and the save branch reads result.
     */
    @Override
    public void onTaskComplete(String TaskName, String result, ArrayList<ObjectJenisClearance> objectList) {
        if (TaskName.equals("Jenis Clearance")) {
            // Cleared first because this branch runs after every fetch in onStart; without it,
            // each return from the camera would append the list again.
            dataval.clear();

            String id = "";
            // Builds the labels in list order and, in the same pass, finds the label of the stored
            // id. With no match, or no stored id, id stays empty.
            for (int i = 0; i < objectList.size(); i++) {
                dataval.add(objectList.get(i).nama_jenis_clearance);

                if (id_jenis_clearance.equals(objectList.get(i).id_jenis_clearance)){
                    id = objectList.get(i).nama_jenis_clearance;
                }
            }

            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, dataval);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            etJenisClearance.setAdapter(dataAdapter);
            // Positions are the same in dataval and objectList, so the position picks the type id
            // directly. The spinner also reports its initial selection here, so id_jenis_clearance
            // follows whatever item ends up shown even if the user never touches it.
            etJenisClearance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = dataval.get(position);
                    id_jenis_clearance = objectList.get(position).id_jenis_clearance;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Preselection goes by label because the adapter holds labels; getPosition returns the
            // first equal label, so duplicate names resolve to the first one.
            if (id_jenis_clearance != ""){
                int spinnerPosition = dataAdapter.getPosition(id);
                etJenisClearance.setSelection(spinnerPosition);
            }

        } else if (TaskName.equals("Insert Clearance Details")) {
            // "Success" is compared exactly; any other result text is shown to the user and the
            // screen stays open for another try.
            if (result.equals("Success")) {
                if (detailClearance == null) {
                    Toast.makeText(getApplicationContext(), "Clearance berhasil ditambah", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Clearance berhasil diupdate", Toast.LENGTH_LONG).show();
                }
                finish();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registers this activity for network-provider positions, with a minimum of 5000 ms and 5
     * metres between updates. A SecurityException, thrown when location permission is missing, is
     * printed and leaves lat empty, so the warning keeps appearing.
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

    /**
     * The camera branch resumes the photo flow that the button handlers paused for permission,
     * using the slot they stored in fotoActive; a denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getLocation();

                }
                return;

            case PermissionHelper.REQUEST_ID_MULTIPLE_PERMISSIONS:
                // request for CAMERA_SERVICE
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Cannot open camera because camera service permission have not been granted", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Coordinates are kept as Double.toString text (a latitude of -6.2 becomes "-6.2") and are
     * used verbatim in the photo stamp. Reverse geocoding asks for one result; any failure,
     * including an empty result list where get(0) throws, is swallowed, and adrs keeps its
     * previous value.
     */
    @Override
    public void onLocationChanged(Location location) {
        lat = Double.toString(location.getLatitude());
        lng = Double.toString(location.getLongitude());

        Log.d("Location didapat : ", lat + "," + lng);

        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses;
            /* Here 1 represent max location result to returned, by documents it recommended 1 to 5 */
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            Log.e(TAG, "" + addresses);

            String address = addresses.get(0).getAddressLine(0);

            adrs = address;
        } catch (Exception e) {
        }

    }

    @Override
    public void onProviderDisabled(String s) {
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Shows the missing-location dialog and also calls getLocation again, so each blocked save or
     * photo attempt retries the registration, for example after the user grants permission later.
     */
    private void ShowWarning() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Clearance");
        dialog.setMessage("Lokasi belum didapat");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        getLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Result foto");

        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {

            imageBitmap[fotoActive] = ProcessingBitmap("Lat : " + lat, "Lng :" + lng, adrs);

            if (fotoActive == 0) {
                imgClearance.setImageBitmap(imageBitmap[fotoActive]);
                imgClearance.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imgClearanceAdditional.setImageBitmap(imageBitmap[fotoActive]);
                imgClearanceAdditional.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        } else {
            if (requestCode == REQUEST_BROWSE_PHOTO && resultCode == RESULT_OK) {
                fileUri[fotoActive] = data.getData();
                imageBitmap[fotoActive] = ProcessingBitmap("Lat : " + lat, "Lng :" + lng, adrs);
                if (fotoActive == 0) {
                    imgClearance.setImageBitmap(imageBitmap[fotoActive]);
                    imgClearance.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    imgClearanceAdditional.setImageBitmap(imageBitmap[fotoActive]);
                    imgClearanceAdditional.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
    }

    /**
     * The name holds a timestamp to the second, and createTempFile makes it unique, so two
     * captures in the same second still get distinct files. The file goes in the app-specific
     * pictures directory, and its path is recorded for the current slot.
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
     * Linear scan of getInstalledApplications with no flags; returns true on the first exact
     * package-name match.
     */
    public boolean isPackageExists(String targetPackage){
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = this.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Searches the camera apps for one that is installed as a system app.
     * @return package name of the system camera app, or null if none is found
     */
    private String findSystemCamera() {
        String ret = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        // Goes through the activities that can handle ACTION_IMAGE_CAPTURE in the order the
        // package manager returns them, and stops at the first system package.
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.packageName;
            if(isSystemApp(pkgName)){
                ret = pkgName;
                break;
            }
        }
        return ret;
    }

    /**
     * A package counts as system when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set, so a
     * preinstalled camera that later received an update still qualifies; an unknown package yields
     * false.
     */
    boolean isSystemApp(String packageName) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * Nothing starts until a location is known, because the stamp drawn later needs lat, lng and
     * adrs. With Constant.IS_INTERN a dialog offers camera or gallery; otherwise only a
     * preinstalled camera is launched, restricted by package name.
     */
    private void dispatchTakePictureIntent() throws IOException {
        if (lat == "") {
            ShowWarning();
        } else {

            if (Constant.IS_INTERN){
                final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose your profile picture");

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Options are matched by their label text, so changing a label in options
                        // needs the same change here.
                        if (options[item].equals("Take Photo"))
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // Ensure that there's a camera activity to handle the intent
                            if (intent.resolveActivity(getPackageManager()) != null) {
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
                                    // The authority, built here as the package name plus
                                    // ".fileprovider", must match a FileProvider declared in the
                                    // manifest for getUriForFile to return a URI the camera app
                                    // can write to.
                                    fileUri[fotoActive] = FileProvider.getUriForFile(SODetailClearanceAddActivity.this,
                                            getPackageName() + ".fileprovider",
                                            photoFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[fotoActive]);
                                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                                }
                            }
                        }
                        else if (options[item].equals("Choose from Gallery"))
                        {
                            // validate storage permission
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(SODetailClearanceAddActivity.this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }

                            // The picker starts right away, without waiting for the answer to the
                            // storage request above; the chosen URI comes back in onActivityResult
                            // as REQUEST_BROWSE_PHOTO.
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(intent, REQUEST_BROWSE_PHOTO);
                        }
                        else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            } else {
                // Prefers a fixed camera package name and falls back to the first system camera;
                // setPackage then keeps any other camera app from taking the capture. When neither
                // exists, a dialog reports that no camera was found.
                Intent intent = new Intent();
                String systemCamera = "com.google.android.camera";

                if (!isPackageExists(systemCamera)) {
                    systemCamera = findSystemCamera();
                }

                if (systemCamera != null) {
                    Log.d(TAG, "System Camera: " + systemCamera);
                    intent.setPackage(systemCamera);
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Ensure that there's a camera activity to handle the intent
                    if (intent.resolveActivity(getPackageManager()) != null) {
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
                            fileUri[fotoActive] = FileProvider.getUriForFile(SODetailClearanceAddActivity.this,
                                    getPackageName() + ".fileprovider",
                                    photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri[fotoActive]);
                            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        }
                    }
                } else {
                    Log.d("Log", "Masuk 2");

                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("Clearance");
                    dialog.setMessage("Kamera tidak ditemukan !");
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Draws four text lines onto a copy of the photo at fileUri[fotoActive]: the current date and
     * time, then text, text2 and text3, each in blue over a translucent white box. The baselines
     * are fixed pixel distances from the bottom (750, 600, 450 and 330, less the descent) and are
     * not scaled to the image, so on a photo 3000 px high the date sits near y 2250 and the
     * address near y 2670. Only IOException is caught, and it returns null.
     */
    private Bitmap ProcessingBitmap(String text, String text2, String text3) {
        try {
            Bitmap originalBitmap;
            try (InputStream photo = getContentResolver().openInputStream(fileUri[fotoActive])) {
                originalBitmap = BitmapFactory.decodeStream(photo);
            }

            // getConfig can return null for some decoded formats, and createBitmap needs a
            // non-null config, so ARGB_8888 is used then.
            Bitmap.Config config = originalBitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }

            // on below line we are creating our mutable bitmap
            Bitmap mutableBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), config);

            // on below line we are creating a bitmap and initializing
            // our canvas with our mutable bitmap.
            Canvas canvas = new Canvas(mutableBitmap);

            // on below line we are initializing our canvas
            // and drawing our image on our canvas.
            canvas.drawBitmap(originalBitmap, 0f, 0f, null);

            // left edge and padding of the background box behind each text line
            float left = 45;
            float padding = 5;
            // x is the text start, 5 px right of the box edge, so each box spans from 45 to 55
            // plus the text width.
            float x = 50;

            Paint paint = new Paint();
            Paint.FontMetrics fm = new Paint.FontMetrics();
            // Alpha 150 of 255 gives a box about 59 percent opaque; the same Paint is then
            // switched to blue for the text.
            paint.setColor(Color.argb(150, 255, 255, 255));
            paint.setTextSize(60F);
            paint.getFontMetrics(fm);

            // The int cast truncates the baseline to a whole pixel; fm.top is negative, so fm.top
            // + y reaches above the baseline to form the box top.
            float y = (int) (canvas.getHeight() - paint.descent() - 600F);

            canvas.drawRect(left, fm.top + y - padding, paint.measureText(text) + x + padding, fm.bottom + y + padding, paint);

            paint.setColor(Color.BLUE);
            canvas.drawText(text, x, y, paint);

            Paint paint2 = new Paint();
            Paint.FontMetrics fm2 = new Paint.FontMetrics();
            paint2.setColor(Color.argb(150, 255, 255, 255));
            paint2.setTextSize(60F);
            paint2.getFontMetrics(fm2);

            float y2 = (int) (canvas.getHeight() - paint2.descent() - 450F);

            canvas.drawRect(left, fm2.top + y2 - padding, paint2.measureText(text2) + x + padding, fm2.bottom + y2 + padding, paint2);

            paint2.setColor(Color.BLUE);
            canvas.drawText(text2, x, y2, paint2);

            Paint paint3 = new Paint();
            Paint.FontMetrics fm3 = new Paint.FontMetrics();
            paint3.setColor(Color.argb(150, 255, 255, 255));
            paint3.setTextSize(60F);
            paint3.getFontMetrics(fm3);

            // shrink the address text when it does not fit the image width
            Rect textBounds = new Rect();
            paint3.getTextBounds(text3, 0, text3.length(), textBounds);

            // The address is the line that may be too long. When its width at 60 px reaches the
            // canvas width minus 4, the size becomes 24 dp in pixels, for example 48 px on a 320
            // dpi screen.
            if (textBounds.width() >= canvas.getWidth() - 4) {
                paint3.setTextSize(convertToPixels(24f));
            }

            float y3 = (int) (canvas.getHeight() - paint3.descent() - 330F);

            canvas.drawRect(left, fm2.top + y3 - padding, paint3.measureText(text3) + x + padding, fm3.bottom + y3 + padding, paint3);

            paint3.setColor(Color.BLUE);
            canvas.drawText(text3, x, y3, paint3);

            // on below line we are creating a simple date variable
            // to format our date in required format.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

            // on below line we are getting current date as per the format.
            String date = dateFormat.format(new Date());
            Paint paint4 = new Paint();
            Paint.FontMetrics fm4 = new Paint.FontMetrics();
            paint4.setColor(Color.argb(150, 255, 255, 255));
            paint4.setTextSize(60F);
            paint4.getFontMetrics(fm4);

            float y4 = (int) (canvas.getHeight() - paint.descent() - 750F);

            canvas.drawRect(left, fm4.top + y4 - padding, paint4.measureText(date) + x + padding, fm4.bottom + y4 + padding, paint4);

            paint4.setColor(Color.BLUE);
            canvas.drawText(date, x, y4, paint4);

            return mutableBitmap;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Converts dp to pixels with the density factor densityDpi / 160; 24 dp at 320 dpi gives 24 ×
     * 2 = 48.
     */
    private float convertToPixels(float dp) {
        float pixels = dp * (getResources().getDisplayMetrics().densityDpi / 160f);

        return pixels;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so LocationManager stops calling into a destroyed activity;
        // locationManager is null only when getLocation never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
