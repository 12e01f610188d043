/*
 * Logs a leader in. The login button, when the network is available, passes the typed username and
 * password to AsyncLeaderLogin, with this activity as the callback. onTaskComplete either stores
 * the returned profile in the "UCLogin" preferences and opens MainLeaderActivity, or shows the
 * returned status in a toast.
 */
package com.example.myandroidapp.leader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncLeaderLogin;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectLeaderLogin;
import com.example.myandroidapp.R;
import com.example.myandroidapp.ui.login.LoginViewModel;
import com.example.myandroidapp.ui.login.LoginViewModelFactory;

public class LoginLeaderActivity extends AppCompatActivity implements AsynTaskCompleteWithObject<ObjectLeaderLogin>{

    private String TAG = "MainActivity";

    private LoginViewModel loginViewModel;
    private ProgressDialog pDialog;
    private AsyncLeaderLogin task_login;
    private EditText usernameEditText, passwordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_leader_login);

        loginViewModel = ViewModelProviders.of(this, new LoginViewModelFactory())
                .get(LoginViewModel.class);

        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);

        final Button loginButton = findViewById(R.id.login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Do", "Login clicked");

                // With no network, the click does nothing.
                if (GetNetworkInfo.NetworkInfo(LoginLeaderActivity.this)) {
                    Log.d("Do", "LoginLeaderActivity");
                    // The fields are read at click time, so each click sends the current text.
                    task_login = new AsyncLeaderLogin(LoginLeaderActivity.this, usernameEditText.getText().toString(), passwordEditText.getText().toString(), LoginLeaderActivity.this);
                    task_login.execute("https://api.example/index.php/Leader");
                }
            }
        });

    }

    @Override
    public void onTaskComplete(String class_name, String param, final ObjectLeaderLogin item_data) {
        Log.d("Do", "Second Step"+item_data);

        // param carries the login status. Only the exact, case-sensitive "Success" counts as a
        // login.
        if(param.equals("Success")) {
            // Saving shared preference
            SharedPreferences profile = getSharedPreferences("UCLogin", MODE_PRIVATE);
            SharedPreferences.Editor editor = profile.edit();

            // These keys form the login state. The other leader screens read id_leader from the
            // same "UCLogin" file.
            editor.putString("id_leader", item_data.id_leader);
            editor.putString("nama_leader", item_data.nama_leader);
            editor.putString("no_telp", item_data.no_telp);
            editor.putString("email", item_data.email);
            editor.putString("id_admin", item_data.id_admin);
            // commit writes synchronously, so the profile is saved before the main screen starts.
            editor.commit();
            Intent intent = new Intent(LoginLeaderActivity.this, MainLeaderActivity.class);
            // These flags clear the task, so Back from the main screen does not return to this
            // login form.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }else{
            // The status is shown after "Login". For example, a param of "Failed" gives the toast
            // "Login Failed".
            Toast.makeText(getApplicationContext(), "Login "+param, Toast.LENGTH_LONG).show();
        }
    }
}
