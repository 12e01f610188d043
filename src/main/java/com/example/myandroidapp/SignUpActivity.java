/*
 * Collects a driver's registration details, checks them on the device and sends them to the server
 * in the background. Each time the activity starts, it requests the list of interest fields
 * (bidang minat). When that list arrives in onTaskComplete, it fills the spinner, whose selection
 * sets id_bidang_minat, while the birth date picker stores its result in myCalendar. The sign-up
 * button reads both of these shared values, so a submission only goes out once a field has been
 * selected and every input passes. The same onTaskComplete callback also receives the registration
 * outcome, and it tells the two tasks apart by task name and result text.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetBidangMinat;
import com.example.myandroidapp.Asynct.AsyncRegisterDriver;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectBidangMinat;
import com.example.myandroidapp.Object.ObjectSignUp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as the completion callback for both background tasks it starts, which is why the callback's
 * list type is the interest-field list even when the registration task reports back.
 */
public class SignUpActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> {

    private EditText etEmail;
    private EditText etNik;
    private EditText etHP;
    private EditText etNama;
    private EditText etTglLahir;
    private EditText etUsername;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Spinner etBidangMinat;

    private CheckBox cbTerm;
    private TextView tvTerm;
    DatePickerDialog datePickerDialog;


    private AsyncRegisterDriver task_action;
    private AsyncGetBidangMinat task_bidangminat;


    private TextView textNavBack;
    private ImageView imgBack;

    /**
     * Server id of the chosen interest field. It stays empty until the spinner reports a
     * selection, and the sign-up check refuses to submit while it is empty.
     */
    private String id_bidang_minat = "";
    /**
     * Spinner labels, built in the same order as the fetched list so that a spinner position
     * points to the matching entry in both.
     */
    private ArrayList<String> dataval = new ArrayList<>();

    /**
     * Holds the picked birth date. This is the value actually sent; the text field only shows a
     * formatted copy of it.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);

        etEmail = (EditText)findViewById(R.id.email);
        etNik = (EditText)findViewById(R.id.nik);
        etHP = (EditText)findViewById(R.id.hp);
        etNama = (EditText)findViewById(R.id.nama);
        etTglLahir = (EditText)findViewById(R.id.tglLahir);
        etUsername = (EditText)findViewById(R.id.username);
        etPassword = (EditText)findViewById(R.id.password);
        etConfirmPassword = (EditText)findViewById(R.id.confirmPassword);
        etBidangMinat = (Spinner)findViewById(R.id.bidangminat);
        cbTerm = (CheckBox)findViewById(R.id.termcheck);
        tvTerm = (TextView) findViewById(R.id.termcondition);

        // Tapping the birth date field opens a picker preset to today's date, and a chosen date is
        // passed on to updateLabel.
        etTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                // Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so the
                // year, month and day pass between them unchanged.
                datePickerDialog = new DatePickerDialog(SignUpActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                updateLabel(year, monthOfYear, dayOfMonth);


                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        Button button =(Button) findViewById(R.id.signup);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run from top to bottom and only the first failing one shows a toast; for
                // example, if both email and NIK are empty, only the email message appears.
                // Password equality is checked after all the emptiness checks, and the terms box
                // is checked last.
                if(etEmail.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "Email belum di isi", Toast.LENGTH_SHORT).show();
                }else if(etNik.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "NIK belum di isi", Toast.LENGTH_SHORT).show();
                }else if(etHP.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "No. HP belum di isi", Toast.LENGTH_SHORT).show();
                }else if(etNama.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "Nama belum di isi", Toast.LENGTH_SHORT).show();
                }else if(etTglLahir.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "Tanggal lahir belum di isi", Toast.LENGTH_SHORT).show();
                }else if(etUsername.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "Username belum di isi", Toast.LENGTH_SHORT).show();
                }else if(etPassword.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "Password di isi", Toast.LENGTH_SHORT).show();
                }else if(etConfirmPassword.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "Confirm Password belum di isi", Toast.LENGTH_SHORT).show();
                }else if(id_bidang_minat.equals("")){
                    Toast.makeText(SignUpActivity.this, "Bidang Minat Kosong", Toast.LENGTH_SHORT).show();
                }else if(!etConfirmPassword.getText().toString().equals(etPassword.getText().toString())){
                    Toast.makeText(SignUpActivity.this, "Confirm Password tidak sesuai", Toast.LENGTH_SHORT).show();
                }else if(!cbTerm.isChecked()){
                    Toast.makeText(SignUpActivity.this, "Syarat dan ketentuan belum disetujui", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The birth date is sent as yyyy-MM-dd, built from myCalendar; the dd-MMM-yyyy
                    // text shown in the field is never parsed back.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    ObjectSignUp Obj_send = new ObjectSignUp();
                    Obj_send.email = etEmail.getText().toString();
                    Obj_send.nik = etNik.getText().toString();
                    Obj_send.telp_wa = etHP.getText().toString();
                    Obj_send.nama_mitra = etNama.getText().toString();
                    Obj_send.username = etUsername.getText().toString();
                    Obj_send.password = etPassword.getText().toString();
                    Obj_send.tgl_lahir = dateFormat.format(myCalendar.getTime());
                    Obj_send.id_bidang_minat = id_bidang_minat;

                    Log.d("Do", "SignUp clicked");

                    // The request is sent only when GetNetworkInfo reports a connection, and its
                    // outcome comes back through onTaskComplete.
                    if (GetNetworkInfo.NetworkInfo(SignUpActivity.this)) {
                        task_action = new AsyncRegisterDriver(SignUpActivity.this, Obj_send, SignUpActivity.this);
                        String urilg = "https://apiserver.example/index.php/Login/daftar";
                        task_action.execute(urilg);
                    }
                }

            }
        });



        // The terms link opens WebActivity and passes the page address in the url extra.
        tvTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_slip = new Intent(SignUpActivity.this, WebActivity.class);
                intent_slip.putExtra("url", "https://website.example/artikel/baca/6f4922f45568161a8cdf4ad2299f6d23");

                startActivity(intent_slip);
            }
        });

        imgBack = (ImageView)findViewById(R.id.btnBack);
        textNavBack = (TextView)findViewById(R.id.titleBack);

        // Both the back icon and the title close this screen, returning to whichever activity
        // started it.
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textNavBack.setClickable(true);
        textNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on every start, including a return from WebActivity, so the interest list is fetched
     * again each time; onTaskComplete clears the old labels before refilling them.
     */
    @Override
    protected void onStart() {
        super.onStart();

        String urilg;
        if (GetNetworkInfo.NetworkInfo(this)) {
            task_bidangminat = new AsyncGetBidangMinat(this,this);
            urilg = "https://apiserver.example/index.php/Login/bidangminat";
            task_bidangminat.execute(urilg);
        }
    }

    /**
     * Copies the picked date into myCalendar for submission and displays it as dd-MMM-yyyy with
     * English month abbreviations because of Locale.US.
     */
    private void updateLabel(int year, int month, int day) {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, day);

        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        etTglLahir.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Checks task_name first: the interest-list task fills the spinner, and any other completion
     * is treated as registration. For registration, a result of Success shows a toast and closes
     * the screen, while any other result text is shown to the user unchanged.
     */
    @Override
    public void onTaskComplete(String task_name, String result, final ArrayList<ObjectBidangMinat> bidangMinatList) {
        Log.d("Do","Second Step"+ bidangMinatList);
        if(task_name.equals("Bidang Minat")) {
            dataval.clear();
            for(int i=0;i<bidangMinatList.size();i++){
                dataval.add(bidangMinatList.get(i).nama_bidang_minat);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataval);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            etBidangMinat.setAdapter(adapter);

            // The listener captures bidangMinatList, so a spinner position indexes straight into
            // it; this works because dataval was built from that same list in the same order.
            etBidangMinat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = dataval.get(position);
                    id_bidang_minat = bidangMinatList.get(position).id_bidang_minat;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else if(result.equals("Success")) {

            Toast.makeText(getApplicationContext(), "Driver berhasil didaftarkan", Toast.LENGTH_LONG).show();
            finish();
        }
        else {

            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        }
    }

}
