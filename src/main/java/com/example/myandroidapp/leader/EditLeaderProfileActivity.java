/*
 * Prefills the name, phone and email from the UCLogin preferences and sends the edited values
 * through AsyncLeaderEditProfile. On a "Success" answer it writes the same values back to UCLogin,
 * so other screens that read those keys see them. The submitted form stays in the obj field
 * between the click and the callback, and that field is the only place the sent values survive.
 */
package com.example.myandroidapp.leader;

import android.app.Activity;
import android.content.SharedPreferences;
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
 * Edits the leader's name, phone and email; on success the stored profile follows.
 */
public class EditLeaderProfileActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> {

    private EditText inputNama, inputHp, inputEmail;
    private ImageView imgBack;
    private Button btnSubmit;
    /**
     * Assigned on each submit before the request starts and read in onTaskComplete, which relies
     * on it being the form that was sent.
     */
    private ObjectSignUp obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadereditprofile);
        TextView titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText("Edit Profil");

        // Declared final so the click listener can read the leader id from it.
        final SharedPreferences profile = getSharedPreferences("UCLogin", MODE_PRIVATE);
        inputNama = (EditText) findViewById(R.id.nama);
        inputHp = (EditText) findViewById(R.id.hp);
        inputEmail = (EditText) findViewById(R.id.email);
        // The stored keys nama_leader, no_telp and email are the same ones onTaskComplete
        // overwrites after a successful save.
        inputNama.setText(profile.getString("nama_leader", ""));
        inputHp.setText(profile.getString("no_telp", ""));
        inputEmail.setText(profile.getString("email", ""));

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
                // Only the name is required. Phone and email may be blank and are sent as typed.
                if (inputNama.getText().toString().equals("")) {
                    Toast.makeText(EditLeaderProfileActivity.this, "Nama belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new form is made on each submit, so fields set by an earlier attempt do not
                // carry over.
                obj = new ObjectSignUp();
                // The leader's id travels in the form's id_driver_mitra field.
                obj.id_driver_mitra = profile.getString("id_leader", "");
                obj.nama_mitra = inputNama.getText().toString();
                obj.telp_wa = inputHp.getText().toString();
                obj.email = inputEmail.getText().toString();
                // Offline, the click does nothing visible and the form keeps its values.
                if (GetNetworkInfo.NetworkInfo(EditLeaderProfileActivity.this)) {
                    new AsyncLeaderEditProfile(EditLeaderProfileActivity.this, obj, EditLeaderProfileActivity.this)
                            .execute("https://api.example/index.php/Leader/editprofile");
                }
            }
        });
    }

    @Override
    public void onTaskComplete(String tag, String result, ArrayList<ObjectBidangMinat> list) {
        // Only "Success" updates the stored profile. Any other answer leaves UCLogin with the old
        // values.
        if (result.equals("Success")) {
            SharedPreferences.Editor editor = getSharedPreferences("UCLogin", MODE_PRIVATE).edit();
            editor.putString("nama_leader", obj.nama_mitra);
            editor.putString("no_telp", obj.telp_wa);
            editor.putString("email", obj.email);
            // commit writes synchronously before finish, so the screen shown next reads the new
            // values.
            editor.commit();
            Toast.makeText(this, "Profil tersimpan", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Any other answer leaves this screen open for another try with the typed values.
            Toast.makeText(this, "Gagal menyimpan profil", Toast.LENGTH_SHORT).show();
        }
    }
}
