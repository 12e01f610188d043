/*
 * Shows a driver's profile screen. onCreateView binds the layout views, fills in the name from the
 * "UCLogin" preferences and links six rows to other activities. On each onResume with a network
 * connection, an AsyncGetPoint request is started with the stored driver id, and its ObjectHome
 * reply comes back through onTaskComplete. That reply is kept in objHome for the settings and
 * income rows. It also sets the level progress bar, the five step indicators and labels, and the
 * point and rating texts, and starts DownLoadImageTask for the profile and level images.
 */
package com.example.myandroidapp.ui.profile;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPoint;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.HistoryActivity;
import com.example.myandroidapp.NotVisitedActivity;
import com.example.myandroidapp.Object.ObjectHome;
import com.example.myandroidapp.PendapatanActivity;
import com.example.myandroidapp.PresensiActivity;
import com.example.myandroidapp.R;
import com.example.myandroidapp.SettingActivity;
import com.example.myandroidapp.WebActivity;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

public class ProfileFragment  extends Fragment implements AsynTaskCompleteWithObject<ObjectHome> {

    private ProfileViewModel profileViewModel;
    private String TAG = "ProfileFragment";
    private ImageView imgProfile;
    ImageView imgLevel;
    ProgressBar progressBar2;
    ImageView imageView,imageView2,imageView3,imageView4,imageView5;
    TextView textView2,textView3,textView4,textView5,textView6;
    TextView textLevel,textPoints;
    private LinearLayout layoutSetting,layoutCetakProfile, layoutPresensi, layoutHistory, layoutPendapatan,layoutBelumdikunjungi;
    private TextView tvPoint;
    private TextView tvRating;
    /**
     * Latest profile reply: null until the first onTaskComplete, then replaced by each later
     * reply.
     */
    private ObjectHome objHome;
    /**
     * Replaced by a new request on every resume that finds a connection.
     */
    private AsyncGetPoint task_point;
    private Date dateToday = new Date();
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        profileViewModel =
                ViewModelProviders.of(this).get(ProfileViewModel.class);
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_profile, container, false);

        imgProfile = (ImageView) root.findViewById(R.id.profile_image);
        tvPoint= (TextView) root.findViewById(R.id.point);
        tvRating = (TextView) root.findViewById(R.id.rating);
        TextView namadriver = (TextView) root.findViewById(R.id.namadriver);
        progressBar2 = (ProgressBar) root.findViewById(R.id.progressBar2);
        imageView = (ImageView) root.findViewById(R.id.imageView);
        imageView2 = (ImageView) root.findViewById(R.id.imageView2);
        imageView3 = (ImageView) root.findViewById(R.id.imageView3);
        imageView4 = (ImageView) root.findViewById(R.id.imageView4);
        imageView5 = (ImageView) root.findViewById(R.id.imageView5);
        imgLevel = (ImageView) root.findViewById(R.id.imgLevel);
        textView2 = (TextView) root.findViewById(R.id.textView2);
        textView3 = (TextView) root.findViewById(R.id.textView3);
        textView4 = (TextView) root.findViewById(R.id.textView4);
        textView5 = (TextView) root.findViewById(R.id.textView5);
        textView6 = (TextView) root.findViewById(R.id.textView6);
        textLevel = (TextView) root.findViewById(R.id.levelName);
        textPoints = (TextView) root.findViewById(R.id.levelPoint);



        // The listeners below read their keys inside onClick, so they use the values stored at tap
        // time, not at view creation.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UCLogin", getActivity().MODE_PRIVATE);
        layoutSetting = (LinearLayout) root.findViewById(R.id.layout_pengaturan);
        layoutCetakProfile = (LinearLayout) root.findViewById(R.id.layout_cetakprofile);
        layoutPresensi = (LinearLayout) root.findViewById(R.id.layout_presensi);
        layoutHistory = (LinearLayout) root.findViewById(R.id.layout_history);
        layoutPendapatan = (LinearLayout) root.findViewById(R.id.layout_pendapatan);
        layoutBelumdikunjungi = (LinearLayout) root.findViewById(R.id.layout_belumdikunjungi);

        layoutCetakProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webintent = new Intent(getActivity(), WebActivity.class);
                String kodemitra = sharedPreferences.getString("kode_mitra", "");
                String id = sharedPreferences.getString("id_driver_mitra", "");
                // The card address ends with the Base64 of kode_mitra and id_driver_mitra joined
                // by a bar. For kode "K1" and id "7", the encoded text is "K1|7". Missing keys
                // default to empty strings, so the encoded text is then just "|".
                webintent.putExtra("url", "https://web.example/mitra-card/".concat(new String(Base64.getEncoder().encode((kodemitra+"|"+id).getBytes()))));
                startActivity(webintent);
            }
        });
        layoutPresensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PresensiActivity.class);
                startActivity(intent);
            }
        });
        layoutHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(intent);
            }
        });
        layoutPendapatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PendapatanActivity.class);
                // Forwards objHome as it stands, which is null until the first reply has arrived.
                intent.putExtra("ObjectHome",objHome);
                startActivity(intent);
            }
        });
        layoutBelumdikunjungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NotVisitedActivity.class);
                startActivity(intent);
            }
        });
        layoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings opens only after a reply has been stored; before that, a tap does
                // nothing.
                if(objHome != null){
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("ObjectHome",objHome);
                    startActivity(intent);
                }

            }
        });
        // Upper-cased with the default locale; a missing name shows an empty label.
        namadriver.setText(sharedPreferences.getString("nama_mitra", "").toUpperCase());


        return root;
    }

    /**
     * Fetches one image address off the UI thread and shows the result in the given view. The type
     * picks the display rule: onTaskComplete passes 0 for the profile photo and 1 for the level
     * badge.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {

        ImageView imageView;
        /**
         * Set on the background thread once the stream opened and decoding returned without
         * throwing; decodeStream can still return null for data it cannot decode.
         */
        boolean isLoaded = false;
        int type;

        public DownLoadImageTask(ImageView imageView, int type){
            this.imageView = imageView;
            this.type = type;
        }



        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try(InputStream is = new URL(urlOfImage).openStream()){
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap.
                 */
                logo = BitmapFactory.decodeStream(is);
                isLoaded = true;
                Log.e(TAG, "Success load image "+ type);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
                Log.e(TAG, "Failed load image "+ type);
            }
            // Null on any exception; onPostExecute decides whether a null may reach the view.
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        protected void onPostExecute(Bitmap result){
            Log.e(TAG, "onPostExecute" );
            // Type 1 always replaces the image, so a failed badge download clears it, and
            // CENTER_INSIDE fits it without cropping. Other types keep the current picture unless
            // the download worked, then fill the view with CENTER_CROP.
            if(type == 1){
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else if(isLoaded){
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume of Fragment");
        super.onResume();
        // While offline no request is made, so the screen keeps whatever the last reply showed.
        if(GetNetworkInfo.NetworkInfo(getActivity())){
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UCLogin", getActivity().MODE_PRIVATE);
            String mitra_id = sharedPreferences.getString("id_driver_mitra", "");
            // This fragment is the listener, so the reply arrives in onTaskComplete.
            task_point = new AsyncGetPoint(getActivity(), mitra_id, ProfileFragment.this);
            // Runs on every resume, so coming back from settings or any other opened activity
            // refreshes the profile.
            task_point.execute("https://api.example/index.php/Home/Profile");
        }

    }

    @Override
    public void onTaskComplete(String o, String res, ObjectHome obj) {
        Log.e(TAG, "Result : " + obj);
        // A reply that arrives after the tab was left is dropped; the next resume fetches again.
        if (!isAdded()) {
            return;
        }
        // Stored before the views are updated, so the settings and income rows can forward it.
        objHome = obj;

        // An empty file name skips the download and leaves the picture already shown; otherwise
        // the name is appended to the photo path.
        if(!obj.foto.equals(""))
            new DownLoadImageTask(imgProfile,0).execute("https://api.example/photos/profile/"+obj.foto);
        if(!obj.image.equals(""))
            new DownLoadImageTask(imgLevel,1).execute("https://api.example/asset/"+obj.image);
        // Maps the five level names, in order, to progress 0, 25, 50, 75 or 100. Steps before the
        // current one get indicator2, the current step indicator1 and later steps indicator0.
        // Labels up to and including the current step take colorMain and the rest colorDarkGrey.
        // For "Grandmaster", the third step, this gives progress 50, indicators 2,2,1,0,0 and
        // textView2 to textView4 coloured. Matching is exact and case-sensitive; any other name
        // leaves the bar, indicators and colours as they were.
        switch (obj.level){
            case "Warrior":
                progressBar2.setProgress(0);
                imageView.setImageResource(R.drawable.indicator1);
                imageView2.setImageResource(R.drawable.indicator0);
                imageView3.setImageResource(R.drawable.indicator0);
                imageView4.setImageResource(R.drawable.indicator0);
                imageView5.setImageResource(R.drawable.indicator0);
                textView2.setTextColor(getResources().getColor(R.color.colorMain));
                textView3.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                textView4.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                textView5.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                textView6.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                break;
            case "Elit":
                progressBar2.setProgress(25);
                imageView.setImageResource(R.drawable.indicator2);
                imageView2.setImageResource(R.drawable.indicator1);
                imageView3.setImageResource(R.drawable.indicator0);
                imageView4.setImageResource(R.drawable.indicator0);
                imageView5.setImageResource(R.drawable.indicator0);
                textView2.setTextColor(getResources().getColor(R.color.colorMain));
                textView3.setTextColor(getResources().getColor(R.color.colorMain));
                textView4.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                textView5.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                textView6.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                break;
            case "Grandmaster":
                progressBar2.setProgress(50);
                imageView.setImageResource(R.drawable.indicator2);
                imageView2.setImageResource(R.drawable.indicator2);
                imageView3.setImageResource(R.drawable.indicator1);
                imageView4.setImageResource(R.drawable.indicator0);
                imageView5.setImageResource(R.drawable.indicator0);
                textView2.setTextColor(getResources().getColor(R.color.colorMain));
                textView3.setTextColor(getResources().getColor(R.color.colorMain));
                textView4.setTextColor(getResources().getColor(R.color.colorMain));
                textView5.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                textView6.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                break;
            case "Epic":
                progressBar2.setProgress(75);
                imageView.setImageResource(R.drawable.indicator2);
                imageView2.setImageResource(R.drawable.indicator2);
                imageView3.setImageResource(R.drawable.indicator2);
                imageView4.setImageResource(R.drawable.indicator1);
                imageView5.setImageResource(R.drawable.indicator0);
                textView2.setTextColor(getResources().getColor(R.color.colorMain));
                textView3.setTextColor(getResources().getColor(R.color.colorMain));
                textView4.setTextColor(getResources().getColor(R.color.colorMain));
                textView5.setTextColor(getResources().getColor(R.color.colorMain));
                textView6.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                break;
            case "Legend":
                progressBar2.setProgress(100);
                imageView.setImageResource(R.drawable.indicator2);
                imageView2.setImageResource(R.drawable.indicator2);
                imageView3.setImageResource(R.drawable.indicator2);
                imageView4.setImageResource(R.drawable.indicator2);
                imageView5.setImageResource(R.drawable.indicator1);
                textView2.setTextColor(getResources().getColor(R.color.colorMain));
                textView3.setTextColor(getResources().getColor(R.color.colorMain));
                textView4.setTextColor(getResources().getColor(R.color.colorMain));
                textView5.setTextColor(getResources().getColor(R.color.colorMain));
                textView6.setTextColor(getResources().getColor(R.color.colorMain));
                break;
            default:
        }
        textLevel.setText(obj.level);
        // %.2f follows the default locale, so the decimal separator may be a comma.
        textPoints.setText(String.format("%.2f Points", obj.point));
        // Shows the same value as the level line, without the suffix.
        tvPoint.setText(String.format("%.2f",obj.point));

        // Counts a hit as 1 and a miss as half, divided by total_plot. With hit 8, missed 4 and
        // total_plot 20, this gives (8 + 2) / 20 = 0.5, shown as "0.50". The 0.5 factor makes the
        // sum a double, so the division keeps its fraction.
        Double rating = (obj.hit+(obj.missed*0.5))/obj.total_plot;
        tvRating.setText(String.format("%.2f" ,rating));



        Calendar cal = Calendar.getInstance();
        cal.setTime(dateToday);
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");
        String strDate = dateFormat.format(dateToday);
        DecimalFormat formatter = new DecimalFormat("#,###");
    }


}
