package com.example.myandroidapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.myandroidapp.Setting.BantuanActivity;
import com.example.myandroidapp.Setting.ListRekeningActivity;
import com.example.myandroidapp.ui.login.LoginActivity;

/**
 * The driver's settings, opened from the profile with the extra "ObjectHome": profile photo,
 * home location, bank accounts, help and sign out.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_setting);
        ((TextView) findViewById(R.id.titleNav)).setText(R.string.title_setting);

        findViewById(R.id.layout_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ChangeProfileActivity.class);
                intent.putExtra("ObjectHome", getIntent().getSerializableExtra("ObjectHome"));
                startActivity(intent);
            }
        });
        openOnClick(R.id.layout_location, ChangeLocationActivity.class);
        openOnClick(R.id.layout_rekening, ListRekeningActivity.class);
        openOnClick(R.id.layout_bantuan, BantuanActivity.class);

        findViewById(R.id.layout_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("Sign Out");
                builder.setMessage("Apakah anda yakin?");
                builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = getSharedPreferences("UCLogin", MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();
                        Intent mainIntent = new Intent(SettingActivity.this, LoginActivity.class);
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

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openOnClick(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, screen));
            }
        });
    }
}
