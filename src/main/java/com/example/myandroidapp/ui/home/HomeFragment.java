/*
 * Builds the home screen: the user's name, hit, missed and not-visited target counts, a banner
 * carousel, and today's check-in and check-out photos and times. onCreateView finds the views,
 * links each tile to an activity, and reads the "UCLogin" preferences for the name and for whether
 * the sales-order tile is enabled. Each onResume starts up to three background fetches, whose
 * results come back through the two callback interfaces. onTaskComplete tells the banner list from
 * the counts list by task name, and onSecondTaskComplete handles the check-in record. Photos are
 * fetched by a nested AsyncTask that downloads and decodes a bitmap off the main thread.
 */
package com.example.myandroidapp.ui.home;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.example.myandroidapp.Adapter.ViewPagerAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithSecondObject;
import com.example.myandroidapp.Asynct.AsyncGetBanner;
import com.example.myandroidapp.Asynct.AsyncGetCheckInSecond;
import com.example.myandroidapp.Asynct.AsyncGetRiwayat;
import com.example.myandroidapp.CheckInActivity;
import com.example.myandroidapp.CheckOutActivity;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.HitActivity;
import com.example.myandroidapp.MapsActivity;
import com.example.myandroidapp.MissedActivity;
import com.example.myandroidapp.NotVisitedActivity;
import com.example.myandroidapp.Object.ObjectBanner;
import com.example.myandroidapp.Object.ObjectCheckIn;
import com.example.myandroidapp.Object.ObjectHome;
import com.example.myandroidapp.PlanTaskActivity;
import com.example.myandroidapp.R;
import com.example.myandroidapp.TokoActivity;
import com.example.myandroidapp.so.SOHomeActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements two callback types so the background tasks can return list results (banners or
 * counts) and a single check-in record to this fragment.
 */
public class HomeFragment extends Fragment
        implements AsynTaskCompleteWithObject<ArrayList<ObjectHome>>, AsynTaskCompleteWithSecondObject<ObjectCheckIn> {

    private HomeViewModel homeViewModel;
    /**
     * Static so the static nested download task can log under the same tag.
     */
    private static String TAG="HomeFragment";

    private ImageView imgCheckin,imgCheckout;
    private LinearLayout btnTask,btnToko,btnCall,btnArea,layoutCheckin,layoutCheckout,layoutHit,layoutMissed,layoutNotvisited;
    /**
     * Task references are replaced with new instances on every resume; a finished AsyncTask cannot
     * be executed again.
     */
    private AsyncGetRiwayat task_point;
    private TextView lblHit,lblMissed,lblNotVisited,lblCheckin,lblCheckout;
    private AsyncGetBanner task_banner;

    private AsyncGetCheckInSecond task_checkin;
    private String checkinStatus;
    /**
     * Decides at click time whether the sales-order tile opens its screen; true only when the
     * stored so_status is exactly "1".
     */
    private Boolean soStatus=false;

    ViewPager mViewPager;
    ViewPagerAdapter mViewPagerAdapter;

    /**
     * Rebuilt on each banner reply, with one slide per item in the reply.
     */
    private ObjectBanner[] oCarousel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        mViewPager = (ViewPager) root.findViewById(R.id.viewPagerMain);
        // The adapter field is still null on first creation; the real adapter is attached in
        // onTaskComplete when the banner reply arrives.
        mViewPager.setAdapter(mViewPagerAdapter);

        // Dots indicator
        TabLayout tabLayout = (TabLayout)root.findViewById(R.id.tab_layout);
        // Passing true makes the dot tabs refresh when the pager's adapter is replaced, so the
        // dots match the banners that are set later.
        tabLayout.setupWithViewPager(mViewPager,true);


        lblHit= (TextView) root.findViewById(R.id.CountHit);
        lblMissed= (TextView) root.findViewById(R.id.CountMissed);
        lblNotVisited= (TextView) root.findViewById(R.id.CountNotVisited);

        layoutHit= (LinearLayout) root.findViewById(R.id.layout_hit);
        layoutMissed= (LinearLayout) root.findViewById(R.id.layout_missed);
        layoutNotvisited= (LinearLayout) root.findViewById(R.id.layout_notvisited);

        layoutCheckin = (LinearLayout) root.findViewById(R.id.lyCheckin);
        layoutCheckout = (LinearLayout) root.findViewById(R.id.lyCheckout);
        imgCheckin = (ImageView) root.findViewById(R.id.imgCheckin);
        imgCheckout = (ImageView) root.findViewById(R.id.imgCheckout);
        lblCheckin = (TextView) root.findViewById(R.id.lblCheckin);
        lblCheckout = (TextView) root.findViewById(R.id.lblCheckout);

        // Each tile below starts its screen with a plain intent that carries no extras.
        layoutCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), CheckInActivity.class);
                startActivity(myIntent);
            }
        });

        layoutCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), CheckOutActivity.class);
                startActivity(myIntent);
            }
        });

        layoutHit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), HitActivity.class);
                startActivity(myIntent);
            }
        });

        layoutMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), MissedActivity.class);
                startActivity(myIntent);
            }
        });

        layoutNotvisited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), NotVisitedActivity.class);
                startActivity(myIntent);
            }
        });


        btnTask= (LinearLayout) root.findViewById(R.id.btnTasklist);
        btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(getActivity(), PlanTaskActivity.class);
                startActivity(myIntent);

            }
        });
        btnToko= (LinearLayout) root.findViewById(R.id.bt1);
        btnToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), TokoActivity.class);
                startActivity(myIntent);
            }
        });
        btnArea= (LinearLayout) root.findViewById(R.id.bt2);
        btnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), MapsActivity.class);
                startActivity(myIntent);

            }
        });
        btnCall= (LinearLayout) root.findViewById(R.id.bt3);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // soStatus is set in onCreateView from preferences, so a change to so_status only
                // takes effect when the view is created again.
                if(soStatus) {
                    Intent myIntent = new Intent(getActivity(), SOHomeActivity.class);
                    startActivity(myIntent);
                } else {
                    Toast.makeText(getActivity(),"You can't use this feature",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Missing keys fall back to an empty string, so the name label shows blank rather than
        // failing on toUpperCase.
        SharedPreferences prefs = getActivity().getSharedPreferences("UCLogin", getActivity().MODE_PRIVATE);
        AppCompatTextView lblUsername = (AppCompatTextView) root.findViewById(R.id.txUsername);
        lblUsername.setText(prefs.getString("nama_mitra", "").toUpperCase());

        String sostatus = prefs.getString("so_status", "");
        checkinStatus = prefs.getString("absensi_status", "");

        // Any other stored value, including empty, disables the sales-order tile.
        if (sostatus.equals("1")){
            soStatus = true;
        } else {
            soStatus = false;
        }


        return root;
    }

    @Override
    public void onResume(){
        Log.e(TAG,"onResume of Fragment");
        super.onResume();

        SharedPreferences prefs = getActivity().getSharedPreferences("UCLogin", getActivity().MODE_PRIVATE);
        String driverId = prefs.getString("id_driver_mitra", null );

        // The counts and banner requests need both a stored driver id and a network connection; if
        // either is missing, both are skipped and the labels keep their previous text.
        if(driverId!=null) {
            if (GetNetworkInfo.NetworkInfo(getActivity())){

                String urlHome = "https://api.sales.example/index.php/Home/hometmp";
                task_point = new AsyncGetRiwayat(getActivity(),driverId,this);
                task_point.execute(urlHome);

                String urlBanner = "https://api.sales.example/index.php/Home/getbanner";
                task_banner = new AsyncGetBanner(getActivity(),this);
                task_banner.execute(urlBanner);

            }

        }

        // This request is guarded only by the network check, so it runs whether or not the driver
        // id was found.
        if (GetNetworkInfo.NetworkInfo(getActivity())){
            String urlcheckin = "https://api.sales.example/index.php/home/checkinstatus";
            task_checkin = new AsyncGetCheckInSecond(getActivity(),driverId,this);
            task_checkin.execute(urlcheckin);

        }

    }


    @Override
    public void onTaskComplete(String taskname,String message,ArrayList<ObjectHome> result) {

        Log.e(TAG,"Result : "+result);
        // A reply that arrives after the tab was left is dropped; the next resume fetches again.
        if (!isAdded()) {
            return;
        }

        if (taskname.equals("Banner")){
            // For example, a reply with three items gives a three-slide carousel, each slide taken
            // from the item's banner field.
            oCarousel = new ObjectBanner[result.size()];
            int i = 0;
            for (ObjectHome c : result) {
                oCarousel[i] = c.banner;
                i++;
            }

            mViewPagerAdapter = new ViewPagerAdapter(getActivity(),oCarousel);
            mViewPager.setAdapter(mViewPagerAdapter);
            // The listener's methods are all empty, so swiping triggers no extra work.
            mViewPager.addOnPageChangeListener(viewListener);

        } else{
            //Set Hit Missed & not visited
            SharedPreferences prefs = getActivity().getSharedPreferences("UCLogin", getActivity().MODE_PRIVATE);
            // Each item is dispatched by its Type string, matched exactly and case-sensitively.
            // PLAN and Checkin items, and unknown types, are ignored. If a type appears twice, the
            // later item overwrites the label.
            for (ObjectHome c : result) {
                Log.e(TAG,c.Type+" : "+c.NamaToko);

                if (c.Type.equals("HIT")) {
                    // The count is shown with a fixed suffix; a Count of 4 displays "4 Target".
                    lblHit.setText(c.Count+" Target");
                } else if (c.Type.equals("MISSED")) {
                    lblMissed.setText(c.Count+" Target");
                } else if (c.Type.equals("NOT Visited")) {
                    lblNotVisited.setText(c.Count+" Target");
                } else if (c.Type.equals("PLAN")) {
                } else if (c.Type.equals("Checkin")) {
                } else if (c.Type.equals("bg_photo_color")) {
                    Log.e(TAG,"bg_photo_color : "+c.NamaToko);
                    // Colour items carry their value in the NamaToko field. It is saved to the
                    // shared preferences, and commit writes it synchronously before the loop
                    // continues.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("bg_photo_color", c.NamaToko);
                    editor.commit();
                } else if (c.Type.equals("text_photo_color")) {
                    Log.e(TAG,"text_photo_color : "+c.NamaToko);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("text_photo_color", c.NamaToko);
                    editor.commit();
                }
            }
        }

    }

    @Override
    public void onSecondTaskComplete(String taskname,String message,ObjectCheckIn result){
        if(message == "Success" && taskname == "Get Check In") {
            if (!result.foto_checkin.equals("null")) {
                // The flag value 0 means the image view is only updated if the download succeeded,
                // so a failed fetch keeps whatever image was showing.
                new DownLoadImageTask2(imgCheckin, 0).execute("https://api.sales.example/photos/" + result.foto_checkin);

                // Takes the part after the first space and keeps its first five characters; a
                // value whose time part is 08:15:30 shows as "08:15" followed by the suffix.
                String waktu = result.check_in.split(" ")[1].substring(0, 5) + " WIB";
                lblCheckin.setText(waktu);
                lblCheckin.setTextColor(getResources().getColor(R.color.colorGreen));
            }

            Log.e(TAG, "foto_checkout : " + result.foto_checkout);
            if (!result.foto_checkout.equals("null")){
                new DownLoadImageTask2(imgCheckout, 0).execute("https://api.sales.example/photos/" + result.foto_checkout);

                // Same parsing as the check-in time, applied to the check-out timestamp.
                String waktu = result.check_out.split(" ")[1].substring(0, 5) + " WIB";
                lblCheckout.setText(waktu);
                lblCheckout.setTextColor(getResources().getColor(R.color.colorGreen));
            }
        }
    }


    //  View pager on scroll listener
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    /**
     * Declared static so a running download holds only the target ImageView, not the fragment.
     */
    public static class DownLoadImageTask2 extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;
        /**
         * Set on the background thread in doInBackground and read in onPostExecute, which
         * AsyncTask runs afterwards on the main thread.
         */
        boolean isLoaded =false;
        /**
         * Flag value 1 always sets the result on the view, even when it is null. Any other value
         * sets it only when the download completed.
         */
        int btm;

        public DownLoadImageTask2(ImageView imageView, int btm){
            this.imageView = imageView;
            this.btm = btm;
        }

        /**
         * Runs on a background thread and reads only the first URL passed to execute.
         * Try-with-resources closes the stream whether decoding succeeds or throws.
         */
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try(InputStream is = new URL(urlOfImage).openStream()){
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap. If the input stream is null, or
                        cannot be used to decode a bitmap, the function returns null.
                        The stream's position will be where ever it was after the encoded data
                        was read.

                    param
                        is InputStream containing compressed data.
                    return
                        The decoded bitmap, or null if the image data could not be decoded.
                */
                logo = BitmapFactory.decodeStream(is);
                // Marked true once decodeStream returns without throwing, even though the decoded
                // bitmap can still be null for unreadable data.
                isLoaded = true;
                Log.e(TAG, "Success load image "+urlOfImage);
            }catch(Exception e){ // Catch the download exception
                // Any exception, such as a bad URL or network failure, leaves the bitmap null and
                // isLoaded false.
                e.printStackTrace();
                Log.e(TAG, "Failed load image "+urlOfImage);
            }
            return logo;
        }
        /*
            show the image to image view
        */
        protected void onPostExecute(Bitmap result){
            // Runs on the main thread, where touching the ImageView is allowed.
            Log.e(TAG, "onPostExecute");
            if (btm == 1)
                imageView.setImageBitmap(result);
            else {
                if (isLoaded)
                    imageView.setImageBitmap(result);
            }
        }
    }

}
