/*
 * Scans QR codes with the camera and acts on the text according to the "Type" extra the launcher
 * passes. Saran Order and Plan Order codes are Base64 text holding four fields separated by "!!".
 * Saran Order opens TambahSaranOrderActivity with those fields, while Plan Order hands the raw
 * code back to the caller when the second field matches the expected id_toko. Cek Toko opens a
 * store web page with the caller's coordinates appended, and Leader Scan and Mitra Scan post the
 * code to the server and show its answer in onTaskComplete. Rejections and answers go through
 * showMessage, whose Close button resumes the camera preview so scanning can continue.
 */
package com.example.myandroidapp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncLeaderScanned;
import com.example.myandroidapp.Asynct.AsyncMitraScanned;
import com.example.myandroidapp.Object.ObjectHome;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Base64;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler, AsynTaskCompleteWithObject<ArrayList<ObjectHome>> {
    private ZXingScannerView mScannerView;
    /**
     * tipe selects the branch in handleResult; it stays empty when no extras were passed, and then
     * no branch matches.
     */
    private String TAG = "HomeLeaderFragment",id_user="",tipe="";
    AsyncLeaderScanned task_leader;
    AsyncMitraScanned task_mitra;
    private String lat="",lng="";
    private String id_toko="",id_so_plan="";

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view

        // Asks for camera permission only when it is currently denied; the scanner view is created
        // either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

    }

    @Override
    protected void onStart() {
        super.onStart();

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // onStart runs before onResume starts the camera, so tipe and the coordinates are in
            // place before any scan reaches handleResult. Lat and Lng are read only for the Cek
            // Toko and Plan Order modes.
            tipe = (String) getIntent().getSerializableExtra("Type");
            id_user = (String) getIntent().getSerializableExtra("id_user");

            if(tipe.equals("Cek Toko")){
                lat = (String) getIntent().getSerializableExtra("Lat");
                lng = (String) getIntent().getSerializableExtra("Lng");
            }

            if(tipe.equals("Plan Order")){
                id_toko = (String) getIntent().getSerializableExtra("id_toko");
                id_so_plan = (String) getIntent().getSerializableExtra("id_so_plan");
                lat = (String) getIntent().getSerializableExtra("Lat");
                lng = (String) getIntent().getSerializableExtra("Lng");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handler and camera are set up on each resume and the camera is stopped in onPause, so
        // scanning runs only while the activity is in the foreground.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {

        Log.v("TAG", rawResult.getText());
        // Prints scan results
        Log.v("TAG", rawResult.getBarcodeFormat().toString());

        if(tipe.equals("Saran Order")){
            String result = rawResult.getText();
            byte[] valueDecoded;
            try {
                // Text that is not valid Base64 throws IllegalArgumentException and is rejected
                // before any parsing.
                valueDecoded = Base64.getDecoder().decode(result);
            } catch (IllegalArgumentException e) {
                showMessage("QR Code tidak valid !");
                return;
            }
            // Decoded with the platform default charset.
            String value = new String(valueDecoded);
            Log.v("TAG", value);

            // Expected payload: nama toko!!nama pemilik!!alamat!!no hp
            String[] parts = value.split("!!");

            if(parts.length==4) {
                Intent detailIntent = new Intent(this, TambahSaranOrderActivity.class);
                detailIntent.putExtra("Nama Toko", parts[0]);
                detailIntent.putExtra("Nama Pemilik", parts[1]);
                detailIntent.putExtra("Alamat", parts[2]);
                detailIntent.putExtra("No Hp", parts[3]);
                startActivity(detailIntent);
            }else{
                showMessage("QR Code tidak valid !");
            }

        }else if(tipe.equals("Cek Toko")){
            // Only codes with this URL prefix are accepted; the page URL gets the coordinates as
            // two extra path segments, e.g. lat "-6.2" and lng "106.8" append "/-6.2/106.8".
            if(rawResult.getText().startsWith("https://web.retail-app.example/toko")) {
                Intent detailIntent = new Intent(this, WebActivity.class);
                detailIntent.putExtra("url", rawResult.getText() + "/" + lat + "/" + lng);
                startActivity(detailIntent);
            }else{
                showMessage("QR Code tidak valid !");
            }

        }else if(tipe.equals("Plan Order")){

            String result = rawResult.getText();
            byte[] valueDecoded;
            try {
                valueDecoded = Base64.getDecoder().decode(result);
            } catch (IllegalArgumentException e) {
                showMessage("QR Code tidak valid !");
                return;
            }
            String value = new String(valueDecoded);

            String[] parts = value.split("!!");

            // The second field must equal the id_toko given by the caller; the original Base64
            // text, not the decoded one, is returned with id_so_plan and the coordinates under
            // RESULT_OK.
            if(parts.length==4 && parts[1].equals(id_toko)) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", result);
                returnIntent.putExtra("id_so_plan",id_so_plan);
                returnIntent.putExtra("lat",lat);
                returnIntent.putExtra("lng",lng);
                setResult(RESULT_OK,returnIntent);
                finish();
            }else{
                showMessage("QR Code tidak valid !");
            }

        }else if(tipe.equals("Leader Scan")) {

            String result = rawResult.getText();
            // The raw scanned text is sent undecoded together with id_user; the outcome is handled
            // in onTaskComplete.
            task_leader = new AsyncLeaderScanned(QRScannerActivity.this,id_user,result,QRScannerActivity.this);
            task_leader.execute("https://api.retail-app.example/index.php/Leader/scannedqr");

        }else if(tipe.equals("Mitra Scan")) {

            String result = rawResult.getText();
            task_mitra = new AsyncMitraScanned(QRScannerActivity.this,id_user,result,QRScannerActivity.this);
            task_mitra.execute("https://api.retail-app.example/index.php/Leader/mitrascannedqr");

        }

    }

    /**
     * Non-cancelable, so the user must press Close, which restarts the preview that stopped after
     * the scan result.
     */
    void showMessage(String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("QR Scanner");
        builder.setMessage(text);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mScannerView.resumeCameraPreview(QRScannerActivity.this);
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public void onTaskComplete(String jenis, String result, ArrayList<ObjectHome> arrData) {

        // "Success" becomes a fixed confirmation message; any other result string is shown as the
        // server sent it. Both jenis values are handled the same way.
        if(jenis.equals("Leader Scanned")){
            Log.e(TAG,"Result : "+result);

            if(result.equals("Success")){
                showMessage("Produk berhasil di-scan");
            }else{
                showMessage(result);
            }

        }

        if(jenis.equals("Mitra Scanned")){
            Log.e(TAG,"Result : "+result);

            if(result.equals("Success")){
                showMessage("Produk berhasil di-scan");
            }else{
                showMessage(result);
            }

        }

    }

}
