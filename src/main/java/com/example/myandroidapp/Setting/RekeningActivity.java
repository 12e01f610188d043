/*
 * onCreate fills the form from the passed account, if there is one, and requests the bank list.
 * onTaskComplete receives both the bank list, tagged "Bank", and the save answer, and tells them
 * apart by the tag. Submit builds an ObjectRekening from the form and the selected bank and sends
 * it with AsyncAddRekening to the add endpoint in both modes. id_akun_bank is taken from the
 * edited account, or left empty when adding. The bank list must arrive before a submit can pass,
 * because the spinner position indexes arrBank.
 */
package com.example.myandroidapp.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncAddRekening;
import com.example.myandroidapp.Asynct.AsyncGetBank;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectBank;
import com.example.myandroidapp.Object.ObjectRekening;
import com.example.myandroidapp.R;

import java.util.ArrayList;

/**
 * Adds a bank account, or edits the one given as the extra "ObjectRekening".
 */
public class RekeningActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectBank>> {

    private Spinner spinnerBank;
    private EditText inputRekening, inputNama, inputCabang;
    private ImageView imgBack;
    private Button btnSubmit;
    /**
     * Starts empty and is replaced by the server's list. Spinner positions index into it, so the
     * two must stay in the same order.
     */
    private ArrayList<ObjectBank> arrBank = new ArrayList<>();
    /**
     * Null when the screen opens to add an account, and set when editing.
     */
    private ObjectRekening rekening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formrekening);

        spinnerBank = (Spinner) findViewById(R.id.bank);
        inputRekening = (EditText) findViewById(R.id.rekening);
        inputNama = (EditText) findViewById(R.id.nama);
        inputCabang = (EditText) findViewById(R.id.cabang);
        // When the screen opens to add, the fields start empty and the first bank is selected once
        // the list arrives.
        rekening = (ObjectRekening) getIntent().getSerializableExtra("ObjectRekening");
        if (rekening != null) {
            inputRekening.setText(rekening.no_rekening);
            inputNama.setText(rekening.atas_nama);
            inputCabang.setText(rekening.cabang);
        }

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
                // getSelectedItemPosition is -1 (AdapterView.INVALID_POSITION) while the spinner
                // has no items, for example before the bank list arrives or when the list is
                // empty. That case is refused here before arrBank.get can run. The branch field is
                // optional.
                if (spinnerBank.getSelectedItemPosition() < 0 || inputRekening.getText().toString().equals("")
                        || inputNama.getText().toString().equals("")) {
                    Toast.makeText(RekeningActivity.this, "Data belum lengkap", Toast.LENGTH_SHORT).show();
                    return;
                }
                ObjectRekening obj = new ObjectRekening();
                // An edit keeps the account's own id, and an add sends an empty one.
                obj.id_akun_bank = rekening == null ? "" : rekening.id_akun_bank;
                obj.id_driver_mitra = getSharedPreferences("UCLogin", MODE_PRIVATE).getString("id_driver_mitra", "");
                // The position is at least 0 here, and arrBank holds the same list the spinner
                // shows, so the lookup matches the bank name on screen.
                obj.id_bank = arrBank.get(spinnerBank.getSelectedItemPosition()).id_bank;
                obj.no_rekening = inputRekening.getText().toString();
                obj.atas_nama = inputNama.getText().toString();
                obj.cabang = inputCabang.getText().toString();
                // Without a connection the submit does nothing and the form stays filled.
                if (GetNetworkInfo.NetworkInfo(RekeningActivity.this)) {
                    new AsyncAddRekening(RekeningActivity.this, obj, RekeningActivity.this)
                            .execute("https://api.example/index.php/Rekening/add");
                }
            }
        });

        // The bank request starts last, after the listeners are set. Until it answers, submit is
        // refused by the position check.
        if (GetNetworkInfo.NetworkInfo(this)) {
            new AsyncGetBank(this, this).execute("https://api.example/index.php/Rekening/bank");
        }
    }

    @Override
    public void onTaskComplete(String tag, String result, ArrayList<ObjectBank> list) {
        // The tag separates the two callbacks, and it must not be null because equals is called on
        // it.
        if (tag.equals("Bank")) {
            arrBank = list;
            ArrayList<String> names = new ArrayList<>();
            int selected = 0;
            for (int i = 0; i < list.size(); i++) {
                names.add(list.get(i).nama_bank);
                // Preselects the edited account's bank by id. For example, banks [A, B, C] with
                // rekening.id_bank equal to C's id give selected = 2. With no match, or when
                // adding, position 0 stays selected.
                if (rekening != null && list.get(i).id_bank.equals(rekening.id_bank)) {
                    selected = i;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBank.setAdapter(adapter);
            spinnerBank.setSelection(selected);
        } else if (result.equals("Success")) {
            Toast.makeText(this, "Rekening tersimpan", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // An empty result gets a generic message, and any other text is shown as returned.
            Toast.makeText(this, result.equals("") ? "Gagal menyimpan" : result, Toast.LENGTH_SHORT).show();
        }
    }
}
