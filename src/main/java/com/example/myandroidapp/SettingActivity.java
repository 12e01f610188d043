/*
 * Each row of the settings layout opens one screen. The profile row forwards the ObjectHome extra
 * that this activity received to ChangeProfileActivity unchanged. Sign out runs only after "Ya" in
 * a confirmation dialog. It clears every UCLogin preference, stops UpdateLocationService and
 * starts LoginActivity in a new task that replaces the whole back stack.
 */
package com.example.myandroidapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.myandroidapp.Setting.BantuanActivity;
import com.example.myandroidapp.Services.UpdateLocationService;
import com.example.myandroidapp.Setting.ListRekeningActivity;
import com.example.myandroidapp.ui.login.LoginActivity;

/**
 * The driver's settings, opened from the profile with the extra "ObjectHome": profile photo,
 * home location, bank accounts, help and sign out.
 */
public class SettingActivity extends AppCompatActivity {

    private LinearLayout lyProfile;
    private LinearLayout lyLocation;
    private LinearLayout lyRekening;
    private LinearLayout lyBantuan;
    private LinearLayout lyLogout;
    private ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own title bar (titleNav and a back icon), so the action bar is
        // hidden. This needs a theme that provides an action bar, so that getSupportActionBar is
        // not null.
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_setting);
        TextView titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText(R.string.title_setting);

        lyProfile = (LinearLayout) findViewById(R.id.layout_profile);
        lyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ChangeProfileActivity.class);
                // Passes the extra through as it is. If this activity was started without it,
                // ChangeProfileActivity receives null.
                intent.putExtra("ObjectHome", getIntent().getSerializableExtra("ObjectHome"));
                startActivity(intent);
            }
        });
        lyLocation = (LinearLayout) findViewById(R.id.layout_location);
        lyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ChangeLocationActivity.class);
                // The location screen is opened with no extras.
                startActivity(intent);
            }
        });
        lyRekening = (LinearLayout) findViewById(R.id.layout_rekening);
        lyRekening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ListRekeningActivity.class);
                startActivity(intent);
            }
        });
        lyBantuan = (LinearLayout) findViewById(R.id.layout_bantuan);
        lyBantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, BantuanActivity.class);
                startActivity(intent);
            }
        });

        lyLogout = (LinearLayout) findViewById(R.id.layout_logout);
        lyLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("Sign Out");
                builder.setMessage("Apakah anda yakin?");
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // clear removes every key in UCLogin, including id_driver_mitra, which the
                        // location service and the account screens read. apply writes to disk
                        // later, but the in-memory values are cleared at once, so the login screen
                        // already sees an empty store.
                        SharedPreferences.Editor editor = getSharedPreferences("UCLogin", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();
                        // stopService does not pass this intent to onStartCommand. The service
                        // ends whatever the action is, and its onDestroy removes the location
                        // updates.
                        Intent intent = new Intent(getApplicationContext(), UpdateLocationService.class);
                        intent.setAction("stopLocationService");
                        stopService(intent);
                        Intent mainIntent = new Intent(SettingActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity of the current
                        // task. Back from the login screen then cannot return to the signed-in
                        // screens.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
