/*
 * Validates the three fields locally, then sends the current and new password through
 * AsyncLeaderEditProfile using the shared ObjectSignUp form. The screen closes on a "Success"
 * answer. The callback carries an ObjectBidangMinat list from the shared task, and this screen
 * ignores it.
 */
package com.example.myandroidapp.leader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncLeaderEditProfile;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectBidangMinat;
import com.example.myandroidapp.Object.ObjectSignUp;
import com.example.myandroidapp.R;

import java.util.ArrayList;

/**
 * Changes the leader's password: the current one, and the new one typed twice.
 */
public class EditLeaderPasswordActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> {

    /**
     * These fields are read only on submit and are never filled in advance.
     */
    private EditText inputPassword, inputNewPassword, inputConfirmPassword;
    private ImageView imgBack;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpassword);
        TextView titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText("Ubah Password");

        inputPassword = (EditText) findViewById(R.id.password);
        inputNewPassword = (EditText) findViewById(R.id.newpassword);
        inputConfirmPassword = (EditText) findViewById(R.id.confirmpassword);

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = inputNewPassword.getText().toString();
                // Checks run in order. First the current and new password must both be filled.
                // Then the confirmation must equal the new password exactly, spaces and case
                // included, so "abc1" and "abc1 " are refused.
                if (inputPassword.getText().toString().equals("") || newPassword.equals("")) {
                    Toast.makeText(EditLeaderPasswordActivity.this, "Password belum di isi", Toast.LENGTH_SHORT).show();
                } else if (!newPassword.equals(inputConfirmPassword.getText().toString())) {
                    Toast.makeText(EditLeaderPasswordActivity.this, "Konfirmasi password tidak sama", Toast.LENGTH_SHORT).show();
                } else if (GetNetworkInfo.NetworkInfo(EditLeaderPasswordActivity.this)) {
                    ObjectSignUp obj = new ObjectSignUp();
                    // The leader's id travels in the form's id_driver_mitra field. Every other
                    // field keeps its empty default.
                    obj.id_driver_mitra = getSharedPreferences("UCLogin", MODE_PRIVATE).getString("id_leader", "");
                    obj.password = inputPassword.getText().toString();
                    obj.newpassword = newPassword;
                    // The endpoint is given to execute, and EditLeaderProfileActivity uses the
                    // same task class with the profile endpoint.
                    new AsyncLeaderEditProfile(EditLeaderPasswordActivity.this, obj, EditLeaderPasswordActivity.this)
                            .execute("https://api.example/index.php/Leader/editpassword");
                }
            }
        });
    }

    @Override
    public void onTaskComplete(String tag, String result, ArrayList<ObjectBidangMinat> list) {
        // Only the exact text "Success" counts. Any other answer, including an error message, gets
        // the same generic failure toast, and the form stays open.
        if (result.equals("Success")) {
            Toast.makeText(this, "Password berhasil diubah", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "Gagal mengubah password", Toast.LENGTH_SHORT).show();
        }
    }
}
