/*
 * Lists the ObjectProduk items that AsyncGetProduk returns for the stored id_driver_mitra, under a
 * header with today's date. The list loads in onStart, so it is fetched on every return to the
 * screen, and again on pull-to-refresh. Results come back through onTaskComplete, which sets a new
 * adapter only when hasil is "Success".
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listProdukStockAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetProduk;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SOProdukStokActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> {
    private TextView textTanggal, textEmpty;
    private ImageView imgBack;
    private ListView listView;
    private String TAG = "MainActivity";
    private ArrayList<ObjectProduk> arrData;
    private AsyncGetProduk task_saran;
    private ArrayAdapter mAdapter;
    private String id_driver_mitra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_stok_produk);
        ResourcesCompat.getFont(this.getApplicationContext(), R.font.nunitosans_black);
        textEmpty = (TextView)findViewById(R.id.listEmpty);
        listView = (ListView)findViewById(R.id.listView);
        textTanggal = (TextView)findViewById(R.id.tanggal);
        TextView title_top = (TextView)findViewById(R.id.titleNav);
        title_top.setText("Produk Stok");

        // Today's date in Indonesian, Jakarta time
        Locale mlocale = new Locale("in", "ID");
        // EEEE gives the full day name and MMMM the full month name in that locale; the text is
        // set once in onCreate and is not updated while the activity lives.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("EEEE / dd MMMM yyyy", mlocale);
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        String result = mSimpleDateFormat.format(new Date());
        textTanggal.setText(result);

        // Empty adapter so the list exists before the first result; later results get a new
        // adapter.
        arrData = new ArrayList<ObjectProduk>();
        mAdapter = new listProdukStockAdapter(SOProdukStokActivity.this, R.layout.produk_item_stok, arrData);
        listView.setAdapter(mAdapter);
        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // execute returns at once, so the indicator is hidden before the data arrives.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate fetches the list again each time the activity
        // becomes visible.
        getData();
    }

    private void getData(){
        if(GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences login_pref = getSharedPreferences("UCLogin", MODE_PRIVATE);
            // Falls back to an empty string when no id_driver_mitra was stored.
            id_driver_mitra = login_pref.getString("id_driver_mitra", "");
            task_saran = new AsyncGetProduk(this, id_driver_mitra, this);
            task_saran.execute("https://api.example/index.php/SaranOrder/listproduckstok");
        }
    }

    @Override
    public void onTaskComplete(String type, String hasil, ArrayList<ObjectProduk> result) {
        // The type argument is ignored; a result other than "Success" keeps the last shown list
        // and empty label.
        if(hasil.equals("Success")) {
            if(result.size() < 1) {
                textEmpty.setVisibility(View.VISIBLE);
            }else{
                textEmpty.setVisibility(View.GONE);
            }
            this.arrData = result;
            mAdapter = new listProdukStockAdapter(SOProdukStokActivity.this, R.layout.produk_item_stok, arrData);
            listView.setAdapter(mAdapter);
        }
    }
}
