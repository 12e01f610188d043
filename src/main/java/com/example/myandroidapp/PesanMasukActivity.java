/*
 * Shows one message from the admin, marks it as read, and lets the user send a single reply.
 * onStart takes the message from the intent and starts the detail and mark-read requests together.
 * All three tasks report to onTaskComplete, which tells them apart by act: "Balas" for the sent
 * reply, "Pesan Read" for the read flag, and anything else for the detail. When the detail already
 * contains a reply, the reply box is locked and the send button hidden, so only unanswered
 * messages can be answered.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.Context;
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

public class PesanMasukActivity extends Activity implements AsynTaskCompleteWithObject<ObjectPesan> {
    /**
     * pesan comes from the intent and supplies the id for every request; pesanResult holds the
     * fetched detail.
     */
    private ObjectPesan pesan;
    private ObjectPesan pesanResult;

    private EditText etPesan;
    private EditText etBalas;
    private Button btnKirim;
    private ImageView imgBack;

    private AsyncGetPesanDetail task_pesan;
    private AsyncKirimPesan task_action;
    private AsyncSetPesanRead task_pesan_read;

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pesan_masuk);

        ((TextView)findViewById(R.id.titleNav)).setText("Terima dari : Admin");
        etPesan = (EditText) findViewById(R.id.inputPesan);
        etBalas = (EditText) findViewById(R.id.inputBalas);

        btnKirim = (Button)findViewById(R.id.btnKirim);
        btnKirim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a completely empty reply is blocked; whitespace alone still gets sent.
                if (etBalas.getText().toString().equals("")) {
                    Toast.makeText(PesanMasukActivity.this, "Pesan belum di isi", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the message id and the reply text; the result comes back under the
                    // "Balas" act.
                    task_action = new AsyncKirimPesan(PesanMasukActivity.this, null, pesan.id_pesan, etBalas.getText().toString(), PesanMasukActivity.this);
                    task_action.execute("https://api.toko.example/index.php/pesan/balas");
                }
            }
        });

        imgBack = (ImageView)findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both requests start without waiting for each other, so their results can arrive in
        // either order; each is handled by its own branch.
        if(getIntent().getExtras() != null){
            pesan = (ObjectPesan) getIntent().getSerializableExtra("ObjectPesan");
            if(GetNetworkInfo.NetworkInfo(this)){
                task_pesan = new AsyncGetPesanDetail(this, pesan.id_pesan, this);
                task_pesan.execute("https://api.toko.example/index.php/Pesan/byid");

                task_pesan_read = new AsyncSetPesanRead(this, pesan.id_pesan, this);
                task_pesan_read.execute("https://api.toko.example/index.php/Pesan/updatestatus");
            }
        }
    }

    @Override
    public void onTaskComplete(String act, String status, ObjectPesan entity) {
        // "Balas" is the send result; a sent message closes the screen, a failed one stays.
        if(act.equals("Balas")){
            if(!status.equals("Success")){
                Toast.makeText(this, "Pesan gagal dikirim", Toast.LENGTH_SHORT).show();
                return;
            }
            Context context = this;
            CharSequence text = "Pesan terkirim";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            finish();
        }else if (act.equals("Pesan Read")){
            // The read result is only logged; its status is not checked.
            Log.d("Detail Pesan ", pesan.id_pesan+"Read ");
        }else{
            // Any act other than the two above is the detail response.
            pesanResult = entity;
            // On failure the fields stay empty and editable, so a reply can still be typed.
            if(status.equals("Success")){
                etPesan.setText(pesanResult.message);
                etPesan.setEnabled(false);

                Log.d("Pesan reply : ", pesanResult.reply);
                // An empty reply means the message is unanswered and stays open for sending;
                // otherwise the earlier reply is shown read-only and the send button is removed.
                if (!pesanResult.reply.equals("")){
                    Log.d("Pesan Here", pesanResult.reply);
                    etBalas.setText(pesanResult.reply);
                    etBalas.setEnabled(false);
                    btnKirim.setVisibility(View.GONE);
                }
            }
        }
    }
}
