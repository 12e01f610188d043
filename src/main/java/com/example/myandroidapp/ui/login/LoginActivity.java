/*
 * Logs a driver in by sending the typed username and password through AsyncGetLogin and handling
 * the reply in onTaskComplete. The action bar is hidden, and three labels open the
 * forgotten-password, sign-up and leader-login screens. After a successful login, MainActivity
 * starts with flags that clear the task, so pressing Back there does not lead back to this screen.
 */
package com.example.myandroidapp.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetLogin;
import com.example.myandroidapp.ForgotPasswordActivity;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.MainActivity;
import com.example.myandroidapp.Object.ObjectLogin;
import com.example.myandroidapp.R;
import com.example.myandroidapp.SignUpActivity;
import com.example.myandroidapp.leader.LoginLeaderActivity;

/**
 * Logs a driver in. On "Success" it stores the returned profile in the "UCLogin" preferences and
 * opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity implements AsynTaskCompleteWithObject<ObjectLogin> {

    private EditText usernameEditText, passwordEditText;
    private TextView lblForgetPassword, lblDaftar, loginLeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_login);

        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);

        final Button loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network no login request is sent.
                if (GetNetworkInfo.NetworkInfo(LoginActivity.this)) {
                    // Both fields are read at tap time and sent as typed, empty strings included.
                    new AsyncGetLogin(LoginActivity.this, usernameEditText.getText().toString(),
                            passwordEditText.getText().toString(), LoginActivity.this)
                            .execute("https://api.example/index.php/Login");
                }
            }
        });

        lblForgetPassword = (TextView) findViewById(R.id.lblForgetPassword);
        lblForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
        lblDaftar = (TextView) findViewById(R.id.lblDaftar);
        lblDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
        loginLeader = (TextView) findViewById(R.id.loginLeader);
        loginLeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LoginLeaderActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTaskComplete(String class_name, String param, ObjectLogin item_data) {
        if (param.equals("Success")) {
            // The other screens read these keys from "UCLogin".
            SharedPreferences.Editor editor = getSharedPreferences("UCLogin", MODE_PRIVATE).edit();
            // These twelve keys are all that is written. Keys left from an earlier session that
            // are not in this list keep their old values, because the editor is not cleared first.
            editor.putString("id_driver_mitra", item_data.id_driver_mitra);
            editor.putString("kode_mitra", item_data.kode_mitra);
            editor.putString("nama_mitra", item_data.nama_mitra);
            editor.putString("tgl_lahir", item_data.tgl_lahir);
            editor.putString("alamat", item_data.alamat);
            editor.putString("lat", item_data.lat);
            editor.putString("lang", item_data.lang);
            editor.putString("absensi_status", item_data.absensi_status);
            editor.putString("report_location_status", item_data.report_location_status);
            editor.putString("so_status", item_data.so_status);
            editor.putString("promo_status", item_data.promo_status);
            editor.putString("aktif_jenis_kerja", item_data.aktif_jenis_kerja);
            // commit writes synchronously, so the values are stored before MainActivity starts and
            // reads them.
            editor.commit();
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes this login screen and everything beneath it, so
            // MainActivity becomes the root of the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // The reply text follows "Login ": a reply of "Fail" shows "Login Fail", which
            // AccountTest expects.
            Toast.makeText(getApplicationContext(), "Login " + param, Toast.LENGTH_LONG).show();
        }
    }
}
