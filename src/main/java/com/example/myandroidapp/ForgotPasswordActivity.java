/*
 * Collects an email address and asks the backend to start password recovery for it. The button
 * handler checks, in order, that the field is not empty, that it matches a simple email pattern
 * and that a network is available. It then sends an ObjectSignUp carrying only the email through
 * AsyncForgetPassword. The task's result string comes back in onTaskComplete, is shown as a toast
 * and, on "Success", closes the screen.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncForgetPassword;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectLogin;
import com.example.myandroidapp.Object.ObjectSignUp;

import java.util.ArrayList;

public class ForgotPasswordActivity extends Activity implements AsynTaskCompleteWithObject<ObjectLogin> {

    private EditText etEmail;
    private ObjectSignUp data;
    private AsyncForgetPassword task_action;
    private ImageView imgBack;
    private TextView textNavBack;

    private String id_bidang_minat = "";
    private Spinner etBidangMinat;
    private TextView tvTerm;
    private CheckBox cbTerm;

    private ArrayList<String> dataval = new ArrayList<String>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        Typeface Nunito = ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);
        etEmail = (EditText) findViewById(R.id.email);

        Button btnLogin = (Button) findViewById(R.id.signup);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Each failed check shows its own toast and stops, so the request goes out only
                // when both checks pass.
                if (etEmail.getText().toString().equals("")) {
                    Toast.makeText(ForgotPasswordActivity.this, "Email belum di isi", Toast.LENGTH_SHORT).show();
                } else {
                    // The pattern needs a local part of letters, digits, dot, underscore or
                    // hyphen, then @, then one or more dot-separated labels whose last one is
                    // letters only; a value with no dot after the @, or with a digit in the last
                    // label, is rejected.
                    if (!etEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                        Toast.makeText(ForgotPasswordActivity.this, "Email tidak valid", Toast.LENGTH_SHORT).show();

                    }else {

                        final ObjectSignUp dataLogin = new ObjectSignUp();
                        // Only the email is set on the request object.
                        dataLogin.email = etEmail.getText().toString();
                        Log.d("Do", "Forgot Password clicked");
                        // Without a connection the click ends here and the user gets no message.
                        if (GetNetworkInfo.NetworkInfo(ForgotPasswordActivity.this)) {
                            task_action = new AsyncForgetPassword(ForgotPasswordActivity.this, dataLogin, ForgotPasswordActivity.this);
                            task_action.execute("https://api.example/index.php/Login/lupapassword");
                        }
                    }
                }
            }
        });

        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onTaskComplete(String method, String result, ObjectLogin objData) {
        Log.d("Do", "Second Step"+objData);
        if (result.equals("Success")){
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            finish();
        }else{
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        }
    }
}
