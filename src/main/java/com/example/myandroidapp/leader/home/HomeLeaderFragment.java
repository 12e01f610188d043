/*
 * Leader home screen. onCreateView inflates the layout, wires one button to the QR scanner
 * (request code 2, tagged "Leader Scan") and one to the scanned-products list, and reads the
 * "UCLogin" preferences for the greeting, the so_status flag and the attendance status. onResume
 * re-reads id_leader from the same preferences, and the scan button later sends that value. When
 * the id is present and a network is available, onResume also starts AsyncGetBanner with this
 * fragment as the callback. onTaskComplete routes results by their type string: scan results
 * become dialogs and banner results are copied into oCarousel. DownLoadImageTask2 fetches a bitmap
 * off the main thread and applies it afterwards.
 */
package com.example.myandroidapp.leader.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetBanner;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectBanner;
import com.example.myandroidapp.Object.ObjectHome;
import com.example.myandroidapp.QRScannerActivity;
import com.example.myandroidapp.R;
import com.example.myandroidapp.leader.ListProductScannedActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class HomeLeaderFragment  extends Fragment implements AsynTaskCompleteWithObject<ArrayList<ObjectHome>> {

    private HomeLeaderViewModel homeViewModel;
    private String TAG = "HomeLeaderFragment";
    /**
     * Filled in onResume, not in onCreateView, and stays null while the preference key is absent.
     */
    private String id_leader = null;
    private ImageButton btnScanProduct;

    private ImageButton btnTask;
    private ImageButton btnScannedProducts;
    private ImageButton btnCall;
    /**
     * Banner payloads taken from the last "Banner" response; null until one arrives.
     */
    private ObjectBanner oCarousel[];
    private AsyncGetBanner task_banner;
    private String checkinStatus;
    private Boolean soStatus = false;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeLeaderViewModel.class);

        View root = inflater.inflate(R.layout.fragment_leader_home, container, false);
        btnScanProduct = (ImageButton) root.findViewById(R.id.bt1);

        btnScanProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), QRScannerActivity.class);
                i.putExtra("Type","Leader Scan");
                // id_leader is assigned in onResume, which runs before the user can tap, so this
                // carries the value read on the latest resume, or null if the key was absent.
                i.putExtra("id_user",id_leader);
                startActivityForResult(i,2);
            }
        });
        btnScannedProducts = (ImageButton) root.findViewById(R.id.bt2);
        btnScannedProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ListProductScannedActivity.class);
                startActivity(i);
            }
        });
        SharedPreferences prefUser = getActivity().getSharedPreferences("UCLogin",getActivity().MODE_PRIVATE);
        AppCompatTextView txUser = (AppCompatTextView) root.findViewById(R.id.txUsername);

        String str = prefUser.getString("nama_leader","");

        // Shows only the first word of the uppercased name, so "budi santoso" becomes "Hi, BUDI".
        // A missing name gives the empty default, split then returns one empty element, and the
        // text is just "Hi, ".
        txUser.setText("Hi, " + str.toUpperCase().split(" ")[0]);
        String status_so = prefUser.getString("so_status","");
        checkinStatus = prefUser.getString("absensi_status","");
        // Any other value, including the empty default when the key is missing, leaves soStatus
        // false.
        if(status_so.equals("1")) soStatus = true;
        else soStatus = false;

        return root;
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to [Activity.onResume] of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        Log.e(TAG,"onResume of Fragment");
        super.onResume();
        SharedPreferences prefUser = getActivity().getSharedPreferences("UCLogin",getActivity().MODE_PRIVATE);
        // Read on every resume, so a change to the stored login is picked up when the user comes
        // back to this screen.
        String valueID = prefUser.getString("id_leader",null);
        id_leader = valueID;
        // No banner request is made without a leader id or without a network, and oCarousel then
        // keeps whatever it already held.
        if(valueID != null){
            if(GetNetworkInfo.NetworkInfo(getActivity())){
                task_banner = new AsyncGetBanner(getActivity(),this);
                task_banner.execute("https://api.fieldapp.example/index.php/Home/getbanner");
            }
        }
    }

    /**
     * Downloads one image from the URL given to execute: the stream is decoded on a background
     * thread and the bitmap is set on the target view in onPostExecute on the main thread.
     */
    private class DownLoadImageTask2 extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;
        int mode;
        boolean isLoaded = false;


        public DownLoadImageTask2(ImageView imageView,int mode){
            this.imageView = imageView;
            this.mode=mode;

        }

        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();
                logo = BitmapFactory.decodeStream(is);
                // Set only after decoding returns without throwing, so a stream that decodes to
                // null still counts as loaded.
                isLoaded = true;
                Log.e(TAG,"Success load image " + urlOfImage);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
                Log.e(TAG,"Failed load image " + urlOfImage);
            }
            return logo;
        }

        protected void onPostExecute(Bitmap result){
            Log.e(TAG,"onPostExecute");
            // Mode 1 applies the result even when the download failed, so a null bitmap clears the
            // view. Any other mode leaves the previous image in place unless the download
            // succeeded.
            if(mode == 1){
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else if(this.isLoaded == true){
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

        }
    }

    /**
     * Modal message box that back presses and outside taps cannot cancel, so the Close button,
     * which AlertDialog dismisses by itself, is the only way out.
     */
    void showMessage(String str){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Fieldapp");
        builder.setMessage(str);
        builder.setCancelable(false);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onTaskComplete(String tipe, String result,ArrayList<ObjectHome> object) {
        Log.e(TAG,"tipe : " + tipe);
        Log.e(TAG,"Result : " + result);
        // "Success" maps to a fixed confirmation message, and any other result string is shown to
        // the user as it came.
        if(tipe.equals("Leader Scanned")){
            Log.e(TAG,"Result : " + result);
            if(result.equals("Success")){
                showMessage("Produk berhasil ditambahkan");
            }else{
                showMessage(result);
            }
        }

        if(tipe.equals("Banner")){
            // The array is sized to the response list and filled in list order with each item's
            // banner field, replacing any earlier array; an empty list yields a zero-length array.
            oCarousel = new ObjectBanner[object.size()];
            int i = 0;
            for(ObjectHome o : object){
                oCarousel[i] = o.banner;
                i++;
            }
        }
    }
}
