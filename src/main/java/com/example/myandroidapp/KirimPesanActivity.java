/*
 * Either composes a new message to the admin or shows an existing message with its reply. onStart
 * picks the mode from the launching intent. With extras, it reads an ObjectPesan and starts two
 * requests, one loading the message detail and one marking it read. Without extras, it enables the
 * input and the send button and hides the reply fields. The send button posts the text with the
 * stored driver id through AsyncKirimPesan, and all three tasks report to the same onTaskComplete,
 * which tells them apart by the method string.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPesanDetail;
import com.example.myandroidapp.Asynct.AsyncKirimPesan;
import com.example.myandroidapp.Asynct.AsyncSetPesanRead;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectPesan;

public class KirimPesanActivity  extends Activity implements AsynTaskCompleteWithObject<ObjectPesan> {

    private ImageView imgBack;

    private EditText etPesan;
    private EditText etBalas;
    private TextView tvBalas;
    private Button btnKirim;

    private AsyncGetPesanDetail task_pesan;
    private AsyncSetPesanRead task_pesan_read;
    private AsyncKirimPesan task_action;

    /**
     * The message passed in by the intent; it is set only when extras exist and is read again when
     * the read-status result arrives.
     */
    private ObjectPesan pesan;
    /**
     * The detail returned by the server, which fills the read-only view.
     */
    private ObjectPesan pesanResult;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirim_pesan);

        final TextView textTitle = (TextView) findViewById(R.id.titleNav);
        textTitle.setText("Kirim ke : Admin");

        etPesan = (EditText) findViewById(R.id.inputPesanKirim);
        etBalas = (EditText) findViewById(R.id.inputBalasKirim);
        tvBalas = (TextView) findViewById(R.id.lblBalasKirim);

        btnKirim = (Button) findViewById(R.id.btnKirim);
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an empty field is rejected; no network check is made before sending.
                if (etPesan.getText().toString().equals("")) {
                    Toast.makeText(KirimPesanActivity.this, "Pesan belum di isi", Toast.LENGTH_SHORT).show();
                } else {

                    // The sender id is read at click time from the login preferences, and is an
                    // empty string when absent.
                    SharedPreferences LoginSettings = getSharedPreferences("UCLogin", MODE_PRIVATE);
                    String id_driver_mitra = LoginSettings.getString("id_driver_mitra", "");

                    task_action = new AsyncKirimPesan(KirimPesanActivity.this, id_driver_mitra, null, etPesan.getText().toString(),KirimPesanActivity.this);
                    task_action.execute("https://api.example/index.php/pesan/baru");
                }
            }
        });

        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on every start, so in view mode the detail load and the read update repeat each time
     * the screen returns to the foreground.
     */
    protected void onStart() {
        super.onStart();

        // Any extras at all select view mode, and the ObjectPesan extra is then expected to be
        // present.
        if (getIntent().getExtras() != null) {
            pesan = (ObjectPesan) getIntent().getSerializableExtra("ObjectPesan");
            // Both requests start back to back, so their results can arrive in either order;
            // onTaskComplete routes each one separately.
            if (GetNetworkInfo.NetworkInfo(this)) {

                task_pesan = new AsyncGetPesanDetail(this, pesan.id_pesan ,this);
                task_pesan.execute("https://api.example/index.php/Pesan/byid");

                task_pesan_read = new AsyncSetPesanRead(this, pesan.id_pesan ,this);
                task_pesan_read.execute("https://api.example/index.php/Pesan/updatestatus");

            }
        } else {
            // Compose mode: the message field is editable and the reply fields are hidden, since
            // there is no reply to show.
            etPesan.setEnabled(true);
            btnKirim.setVisibility(View.VISIBLE);

            etBalas.setVisibility(View.GONE);
            tvBalas.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskComplete(String method, String result, ObjectPesan obj) {
        // "Balas" comes after a send and closes the screen once sent. "Pesan Read" comes after the status
        // update. Anything else is taken as the detail result.
        if (method.equals("Balas")) {
            if (!result.equals("Success")) {
                Toast.makeText(KirimPesanActivity.this, "Pesan gagal dikirim", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(KirimPesanActivity.this, "Pesan terkirim", Toast.LENGTH_SHORT).show();
            finish();
        }else if (method.equals("Pesan Read")) {
            // Only logged; the read update changes nothing on screen.
            Log.d("Detail Pesan ",pesan.id_pesan+"Read ");
        } else {
            pesanResult = obj;
            // On a failed detail load nothing below runs, and the views keep their layout state.
            if (result.equals("Success")) {
                // Hiding the button and locking the field turns the screen into a read-only view.
                btnKirim.setVisibility(View.GONE);

                etPesan.setText(pesanResult.message);
                etPesan.setEnabled(false);

                // An empty reply hides both reply views; otherwise the reply is shown locked.
                if (!pesanResult.reply.equals("")){
                    etBalas.setText(pesanResult.reply);
                    etBalas.setEnabled(false);

                    etBalas.setVisibility(View.VISIBLE);
                    tvBalas.setVisibility(View.VISIBLE);
                }else{
                    etBalas.setVisibility(View.GONE);
                    tvBalas.setVisibility(View.GONE);
                }
            }
        }
    }
}
