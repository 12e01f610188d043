/*
 * Main screen for a logged-in driver. On creation it routes by stored session ids: to the leader
 * screen, to login, or stays and asks for push permission. It may also start a foreground location
 * service once fine-location permission is held. It wires three custom tab views to a bottom
 * navigation bar. Each start fetches server setup values when online; onTaskComplete then compares
 * the app version, loads a birthday image and, once per day and year, shows a greeting dialog
 * built in onStart.
 */
package com.example.myandroidapp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPesan;
import com.example.myandroidapp.Asynct.AsyncGetSetup;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectPesan;
import com.example.myandroidapp.Object.ObjectSetup;
import com.example.myandroidapp.Services.UpdateLocationService;
import com.example.myandroidapp.leader.MainLeaderActivity;
import com.example.myandroidapp.ui.login.LoginActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.onesignal.OneSignal;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the setup list through onTaskComplete because it passes itself as the listener to
 * AsyncGetSetup.
 */
public class MainActivity extends AppCompatActivity implements AsynTaskCompleteWithObject<ArrayList<ObjectSetup>> {

    private AsyncGetSetup task_setup;
    /**
     * Must match the code checked in onRequestPermissionsResult, or a granted permission would not
     * start the service.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;
    /**
     * Rebuilt on every onStart so that iBirth and the greeting text exist before the async setup
     * result tries to use them.
     */
    private Dialog dialogBirthday;
    ImageView iBirth;

    TextView cartBadge;

    BottomNavigationView navView;
    FrameLayout menu1,menu2,menu3;
    ImageView imenu1,imenu2,imenu3;
    TextView lmenu1,lmenu2,lmenu3;

    private String TAG = "MainActivity";
    private String id_driver_mitra = "";
    private String id_mitra = "";

    private AsyncGetPesan task_pesan;
    private ArrayList<ObjectPesan> arrPesan;

    Dialog dialog;
    /**
     * Filled from the "mobile_version" setup entry and compared with versionName after the setup
     * list has been processed.
     */
    private String updated_version = "";
    private String app_url = "";
    /**
     * Compared by exact string equality with the server's value, so any mismatch, newer or older,
     * triggers the update dialog.
     */
    String versionName = "19.3.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navView = findViewById(R.id.nav_view);

        getSupportActionBar().hide();

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_pesan, R.id.navigation_profile, R.id.navigation_setting)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        menu1 = findViewById(R.id.menu1);
        menu2 = findViewById(R.id.menu2);
        menu3 = findViewById(R.id.menu3);

        imenu1 = findViewById(R.id.imenu1);
        imenu2 = findViewById(R.id.imenu2);
        imenu3 = findViewById(R.id.imenu3);

        lmenu1 = findViewById(R.id.lmenu1);
        lmenu2 = findViewById(R.id.lmenu2);
        lmenu3 = findViewById(R.id.lmenu3);

        cartBadge = findViewById(R.id.cart_badge);

        // Fetches the Firebase instance token asynchronously; the result is only logged, and a
        // failure is logged and ignored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("MAIN", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Log it
                        String msg = getString(R.string.msg_token_fmt, token);
                        Log.d("MAIN", msg);
                    }
                });
        // "UCLogin" holds the session ids and flags read below.
        SharedPreferences sf = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
        String id_driver = sf.getString("id_driver_mitra", null);
        String id_leader = sf.getString("id_leader", null);
        String report_location_status = sf.getString("report_location_status", "0");
        // A stored leader id takes precedence over a driver id. The clear-task flags replace this
        // activity's task with the target screen. The rest of onCreate still runs after
        // startActivity, including the location check and the click listeners.
        if(id_leader!=null){
            Intent intent = new Intent(this, MainLeaderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else {

            // With no driver id the user is sent to login. Only when a driver id exists is the
            // push-notification prompt shown.
            if(id_driver==null) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else {
                OneSignal.promptForPushNotifications();
            }
        }

        // Location reporting is enabled by a stored flag, and only "1" (ignoring surrounding
        // spaces) turns it on. Without fine-location permission, the permission is requested and
        // the service starts from onRequestPermissionsResult once it is granted.
        if(report_location_status.trim().equals("1")){
            // if not granted
            if (android.content.pm.PackageManager.PERMISSION_GRANTED !=
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_CODE_LOCATION_PERMISSION);
                Log.d("Service", "Request location");
            } else {
                Log.d("Service", "Service start");
                startLocationService();

            }

        }


        // Each of the three tabs highlights its own icon and label in orange, greys the other two,
        // and drives the hidden bottom navigation by selecting the matching destination.
        // navigation_setting has no custom tab here.
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imenu1.setImageResource(R.drawable.menu_1);
                imenu2.setImageResource(R.drawable.menu_2_grey);
                imenu3.setImageResource(R.drawable.menu_3_grey);
                lmenu1.setTextColor(Color.parseColor("#F2A020"));
                lmenu2.setTextColor(Color.parseColor("#C3CBCB"));
                lmenu3.setTextColor(Color.parseColor("#C3CBCB"));
                navView.setSelectedItemId(R.id.navigation_home);
            }
        });

        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imenu1.setImageResource(R.drawable.menu_1_gery);
                imenu2.setImageResource(R.drawable.menu_2);
                imenu3.setImageResource(R.drawable.menu_3_grey);
                lmenu1.setTextColor(Color.parseColor("#C3CBCB"));
                lmenu2.setTextColor(Color.parseColor("#F2A020"));
                lmenu3.setTextColor(Color.parseColor("#C3CBCB"));
                navView.setSelectedItemId(R.id.navigation_pesan);
            }
        });

        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imenu1.setImageResource(R.drawable.menu_1_gery);
                imenu2.setImageResource(R.drawable.menu_2_grey);
                imenu3.setImageResource(R.drawable.menu_3);
                lmenu1.setTextColor(Color.parseColor("#C3CBCB"));
                lmenu2.setTextColor(Color.parseColor("#C3CBCB"));
                lmenu3.setTextColor(Color.parseColor("#F2A020"));
                navView.setSelectedItemId(R.id.navigation_profile);
            }
        });
    }

    /**
     * Shows the count when it is positive, for example 3 shows "3". Zero or a negative count hides
     * the badge with INVISIBLE, so it still takes up layout space.
     */
    public void updateBadge(int counts) {
        if (counts > 0) {
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText(counts + "");
        } else {
            cartBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The dialog cannot be cancelled and has only an Update button. If no activity can handle
     * app_url, a toast is shown instead, and the dialog is dismissed in either case.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("A New Update is Available");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
                try {
                    startActivity(playStoreIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "Halaman update tidak dapat dibuka", Toast.LENGTH_SHORT).show();
                }
                dialog1.dismiss();
            }
        });

        builder.setCancelable(false);

        dialog = builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The version request is made only when GetNetworkInfo reports a connection. Offline, no
        // setup result arrives, so neither the update check nor the birthday check runs on this
        // start.
        if (GetNetworkInfo.NetworkInfo(this)) {
            task_setup = new AsyncGetSetup(this, this);
            task_setup.execute("https://backend.example/index.php/Home/getversion");
        }

        // Takes the first space-separated word of the stored name in upper case for the greeting.
        // A missing name gives an empty string, so the greeting reads "Hi, ".
        String[] nama_mitra = getSharedPreferences("UCLogin", Context.MODE_PRIVATE).getString("nama_mitra", "").toUpperCase().split(" ");

        dialogBirthday = new Dialog(this);
        dialogBirthday.setContentView(R.layout.birthday_dialog);
        dialogBirthday.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialogBirthday.setCancelable(false);
        // Sets the dialog's window animation style through its layout attributes. The dialog is
        // only shown later, from onTaskComplete.
        dialogBirthday.getWindow().getAttributes().windowAnimations = R.style.animation;
        ImageView btnClose = (ImageView) dialogBirthday.findViewById(R.id.btnClose);
        iBirth = (ImageView) dialogBirthday.findViewById(R.id.imageView);
        TextView textview = (TextView) dialogBirthday.findViewById(R.id.textview);
        textview.setText("Hi, "+nama_mitra[0]);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogBirthday.dismiss();
            }
        });

    }

    /**
     * Downloads one image URL off the main thread and places it into the given ImageView. With
     * fitMode 1 the result is set even when the download failed and returned null. With any other
     * mode the view changes only after a successful decode.
     */
    private class DownLoadImageTask2 extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;
        boolean isLoaded = false;
        int fitMode = 0;

        public DownLoadImageTask2(ImageView imageView, int mode) {
            this.imageView = imageView;
            fitMode = mode;
        }

        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            // The try-with-resources closes the stream on both success and failure. Any exception
            // leaves logo null and isLoaded false.
            try (InputStream is = new URL(urlOfImage).openStream()) {
                logo = BitmapFactory.decodeStream(is);
                isLoaded = true;
                Log.e(TAG, "Success load image " + urlOfImage);
            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
                Log.e(TAG, "Failed load image " + urlOfImage);
            }
            return logo;
        }

        /**
         * Runs on the main thread after doInBackground, so it can touch the view and read isLoaded
         * set during the download.
         */
        protected void onPostExecute(Bitmap result) {
            Log.e(TAG, "onPostExecute");
            if (fitMode == 1) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (isLoaded) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns true only when an entry for UpdateLocationService is found and it runs in the
     * foreground. A matching background-only entry, an empty list or a missing ActivityManager all
     * give false.
     */
    private boolean isLocationServiceRunning(){
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager != null){
            for(ActivityManager.RunningServiceInfo service  :
                    activityManager.getRunningServices(Integer.MAX_VALUE)){
                Log.d("Service","Request " + service.service.getClassName());
                if(UpdateLocationService.class.getName().equals(service.service.getClassName())){
                    Log.d("Service","Request " + service.service.getClassName());
                    if(service.foreground){
                        return true;
                    }
                }
            }
            Log.d("Service","Request 1");
            return false;
        }
        Log.d("Service","Request 2");
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because only fine location is requested with this
        // code. An empty result array, as when the request is interrupted, starts nothing.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION && grantResults.length > 0
                && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        }
    }

    private void startLocationService(){
        // LocationService was running, not start

        Log.d("Service", "Request started");
        // Skips the start when the service is already in the foreground, so repeated onCreate
        // calls do not stack start requests. The "startLocationService" action tags the intent for
        // the service.
        if(!isLocationServiceRunning()){
            Intent intent = new Intent(getApplicationContext(), UpdateLocationService.class);
            intent.setAction("startLocationService");
            ApiCompat.startForegroundService(this,intent);
            Toast.makeText(this, "Location service started",Toast.LENGTH_SHORT)
                    .show();
        }
        else {
            Log.d("Service", "Request else");
        }
    }

    /**
     * Sends the stop action and stops the service through stopService. The toast is shown whether
     * or not the service was running.
     */
    public void stopLocationService(){
        Intent intent = new Intent(getApplicationContext(),UpdateLocationService.class);
        intent.setAction("stopLocationService");
        stopService(intent);
        Toast.makeText(this,
                "Location service stopped",Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Does nothing below API 26. On newer versions it registers a default-importance channel named
     * "FleetLocation" with the NotificationManager.
     */
    private void createNotificationChannel() {
        // create channel for notification to be stayed in background to service
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            NotificationChannel notificationChannel = ApiCompat.newNotificationChannel("",
                    "FleetLocation",NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Update location driver");
            NotificationManager notificationManager = (NotificationManager)
                    ApiCompat.getSystemService(this, NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onTaskComplete(String string, String message, ArrayList<ObjectSetup> arrayList) {
        // Handles entries by name. "mobile_version" and "mobile_url" fill the fields used by the
        // update check after the loop. "birthday_image" starts the image download into the dialog
        // and runs the birthday check. Other names are ignored.
        for(int i=0; i < arrayList.size(); i++) {
            ObjectSetup os = arrayList.get(i);
            if(os.nama_setup.equals("mobile_version")) {
                updated_version = os.value;
            }
            else if(os.nama_setup.equals("mobile_url")) {
                app_url = os.value;
            }
            else if(os.nama_setup.equals("birthday_image")) {
                DownLoadImageTask2 imgtask = new DownLoadImageTask2(iBirth, 0);
                imgtask.execute(os.value);

                Date currentTime = Calendar.getInstance().getTime();
                System.out.println("Current time => " + currentTime);

                SimpleDateFormat df = new SimpleDateFormat("dd-MMM", Locale.getDefault());
                String formattedDate = df.format(currentTime);

                SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate2 = df2.format(currentTime);

                SharedPreferences sf = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
                String tgl_lahir = sf.getString("tgl_lahir", "00-00-0000");
                String last_birthday = sf.getString("last_birthday", null);

                // Compares today's "dd-MMM" text with the first six characters of the stored birth
                // date, which is expected in "dd-MMM-yyyy" form. "last_birthday" stores today's
                // full "dd-MMM-yyyy" string, so the dialog appears at most once per calendar day
                // and year. The default birth date cannot match a real month name.
                if(formattedDate.equals(tgl_lahir.substring(0,6)) && !formattedDate2.equals(last_birthday)) {
                    SharedPreferences.Editor editor = sf.edit();
                    editor.putString("last_birthday",formattedDate2);
                    // Uses commit, which writes synchronously, so the stored date is set before
                    // the dialog is shown.
                    editor.commit();

                    dialogBirthday.show();
                }
            }
        }

        // If no "mobile_version" entry arrived, updated_version keeps its previous value; on the
        // first check that is still its initial value, which differs from versionName, so the
        // dialog is shown.
        if(!versionName.equals(updated_version)) {
            showUpdateDialog();
        }
    }
}
