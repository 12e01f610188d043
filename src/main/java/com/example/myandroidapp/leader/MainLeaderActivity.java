/*
 * Serves as the leader's home screen. It sets bottom navigation over four top-level destinations
 * and two custom tabs that restyle themselves and switch the selected destination. onCreate logs
 * the Firebase instance token, sends users with no stored id_leader to LoginActivity, and
 * otherwise prompts for OneSignal push permission. Each onStart requests the server setup entries
 * through AsyncGetSetup. onTaskComplete takes the version and store URL from them and opens a
 * non-cancellable update dialog when the server version differs from versionName.
 * DownLoadImageTask2 loads a bitmap from a URL into an ImageView in the background.
 */
package com.example.myandroidapp.leader;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.example.myandroidapp.R;
import com.example.myandroidapp.ui.login.LoginActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.onesignal.OneSignal;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class MainLeaderActivity extends AppCompatActivity implements AsynTaskCompleteWithObject<ArrayList<ObjectSetup>> {
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;
    private String TAG = "MainLeaderActivity";

    /**
     * Becomes null when no login is stored, because the preference default read in onCreate is
     * null.
     */
    private String id_leader = "";
    private String id_mitra = "";

    private ArrayList<ObjectPesan> arrPesan;
    private AsyncGetPesan task_pesan;
    BottomNavigationView navView;
    FrameLayout menu1, menu3;
    ImageView imenu1, imenu3, iBirth;
    TextView lmenu1, lmenu3, cartBadge;

    /**
     * Compared to the server's mobile_version by exact string equality. A server value of "19.3.0"
     * shows no dialog, and any other string, older or newer, shows one.
     */
    String versionName = "19.3.0";
    Dialog dialog;
    /**
     * Both fields keep their values across onStart calls. An entry missing from a later response
     * therefore leaves the earlier value in place.
     */
    private String updated_version = "", app_url="";

    private Dialog dialogBirthday;
    private AsyncGetSetup task_setup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_main);
        navView = (BottomNavigationView) findViewById(R.id.nav_view);

        getSupportActionBar().hide();
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_pesan, R.id.navigation_profile, R.id.navigation_setting)
                .build();
        // The navigation graph lives in the nav_host_fragment container, and the bottom view and
        // action bar follow its destination.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        menu1 = findViewById(R.id.menu1);
        menu3 = findViewById(R.id.menu3);

        imenu1 = findViewById(R.id.imenu1);
        imenu3 = findViewById(R.id.imenu3);

        lmenu1 = findViewById(R.id.lmenu1);
        lmenu3 = findViewById(R.id.lmenu3);

        // The token is fetched asynchronously and only logged. A failed fetch logs a warning and
        // returns.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("MAIN", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Log the token
                        String msg = getString(R.string.msg_token_fmt, token);
                        Log.d("MAIN", msg);
                    }
                });

        SharedPreferences profile = getSharedPreferences("UCLogin", MODE_PRIVATE);
        id_leader = profile.getString("id_leader", null);
        Log.d("Do", "id_leader : "+id_leader);

        // The flags clear the whole current task, this activity included, so the login screen
        // becomes the only one left.
        if (id_leader == null) {
            Intent intent = new Intent(MainLeaderActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);
        } else {

            OneSignal.promptForPushNotifications();

        }

        // Highlights tab 1 in orange, greys tab 3, and switches the bottom navigation to home.
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imenu1.setImageResource(R.drawable.menu_1);
                imenu3.setImageResource(R.drawable.menu_3_grey);

                lmenu1.setTextColor(Color.parseColor("#F2A020"));
                lmenu3.setTextColor(Color.parseColor("#C3CBCB"));

                navView.setSelectedItemId(R.id.navigation_home);

            }
        });

        // The mirror image of tab 1: highlights tab 3 and switches to the settings destination.
        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imenu1.setImageResource(R.drawable.menu_1_gery);
                imenu3.setImageResource(R.drawable.menu_3);

                lmenu1.setTextColor(Color.parseColor("#C3CBCB"));
                lmenu3.setTextColor(Color.parseColor("#F2A020"));

                navView.setSelectedItemId(R.id.navigation_setting);
            }
        });

    }

    /**
     * The dialog cannot be cancelled. Its only button opens app_url, so it stays up until the user
     * leaves for the update, or a toast says that no app opens it. On return, onStart checks the
     * version again.
     */
    private void showUpdateDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("A New Update is Available");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainLeaderActivity.this, "Halaman update tidak dapat dibuka", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        // The shown dialog is kept in the activity field, which the click listener's own dialog
        // parameter shadows inside onClick.
        dialog = builder.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Check for a newer app version
        if (GetNetworkInfo.NetworkInfo(MainLeaderActivity.this)) {
            // This activity serves as both the context and the callback that receives the setup
            // list.
            task_setup = new AsyncGetSetup(MainLeaderActivity.this, MainLeaderActivity.this);
            task_setup.execute("https://api.example/index.php/Home/getversion");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onTaskComplete(String class_name, String param, ArrayList<ObjectSetup> item_data) {

        // Entries are scanned in order. If a name occurs twice, the later value wins.
        for(int i = 0 ; i<item_data.size(); i++) {
            ObjectSetup item = item_data.get(i);
            if(item.nama_setup.equals("mobile_version")){
                updated_version = item.value;
            }else if(item.nama_setup.equals("mobile_url")){
                app_url = item.value;
            }else if(item.nama_setup.equals("birthday_image")){

            }
        }
        // This runs even when no entries arrive. On the first load updated_version is then still
        // "", which differs from versionName and opens the dialog.
        if(!versionName.equals(updated_version)){
            showUpdateDialog();

        }
    }

    /**
     * Loads a bitmap from the URL passed to execute and puts it in the given ImageView. btm
     * decides whether a failed load still changes the image.
     */
    private class DownLoadImageTask2 extends AsyncTask<String,Void, Bitmap> {
        ImageView imageView;
        /**
         * Set in the background step and read in onPostExecute. AsyncTask makes the background
         * result visible to the main-thread step.
         */
        boolean isLoaded = false;
        int btm = 0;

        public DownLoadImageTask2(ImageView imageView, int btm){
            this.imageView = imageView;
            this.btm = btm;
        }

        @Override
        protected Bitmap doInBackground(String... urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                // The whole image is decoded from the URL stream on the background thread.
                InputStream is = new URL(urlOfImage).openStream();
                logo = BitmapFactory.decodeStream(is);

                isLoaded = true;
                Log.e(TAG, "Success load image " + urlOfImage);

            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
                Log.e(TAG, "Failed load image " + urlOfImage);
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            Log.e(TAG, "onPostExecute");
            // With btm 1 the result is always set, so a failed load clears the image. Otherwise
            // only a successful load replaces the current image.
            if (btm == 1) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (this.isLoaded) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }
}
