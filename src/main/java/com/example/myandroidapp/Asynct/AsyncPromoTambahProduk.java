/*
 * Sends one product line for a promo to the server. The fields of an ObjectProdukOrder are posted
 * as form pairs to the URL given to execute while a non-cancelable progress dialog is shown.
 * doInBackground maps the JSON reply to a status word in the result field. onPostExecute dismisses
 * the dialog and calls the callback with that word, passing l_model only when the word is Success
 * and null otherwise.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.Object.ObjectProdukOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncPromoTambahProduk extends AsyncTask<String, Integer, String> {
    private Context m_context;
    private static String TAG = "Tambah Produk Promo";
    private ProgressDialog dialog;
    private String result = "", responseServer;
    private PostMethod post_method;
    private List<NameValuePair> params;
    private AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private ArrayList<ObjectProduk> l_model;
    /**
     * This order supplies every form value; it is read on the background thread inside
     * doInBackground, after the constructor has stored it.
     */
    private ObjectProdukOrder obj;

    public AsyncPromoTambahProduk(Activity activity, ObjectProdukOrder obj,
                                  AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback) {
        this.callback = callback;
        this.obj = obj;
        this.m_activity = activity;
        this.m_context = activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        result = "";
        responseServer = "";
        post_method = new PostMethod();

        dialog = new ProgressDialog(m_activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        this.params = new ArrayList<>();

        // The transaction id is optional: it is sent as id_plot_transaksi only when set, so a null
        // value leaves the key out instead of sending it empty.
        if (obj.id_so_plan_transaksi != null) {
            this.params.add(new BasicNameValuePair("id_plot_transaksi", obj.id_so_plan_transaksi));
            Log.d("Ada ID", obj.id_so_plan_transaksi);
        }
        // The form keys do not always match the object's field names; for example id_so_plan is
        // sent as id_plot_driver. The server reads the keys, so renaming either side alone changes
        // the request.
        this.params.add(new BasicNameValuePair("stock_awal", obj.stock_awal));
        this.params.add(new BasicNameValuePair("jumlah", obj.jumlah));
        this.params.add(new BasicNameValuePair("id_plot_driver", obj.id_so_plan));
        this.params.add(new BasicNameValuePair("id_produk_perusahaan", obj.id_produk_perusahaan));
        this.params.add(new BasicNameValuePair("catatan", obj.catatan));

        Log.d(TAG, "Url : " + params[0]);
        Log.d(TAG, "Param : " + this.params);

        responseServer = post_method.getResponseFromServer(params[0], this.params);

        if (responseServer != null && !responseServer.equals("")) {

            try {

                Log.d("Data", responseServer);
                JSONObject jobject = new JSONObject(responseServer);

                String msg = jobject.optString("status");

                if (msg.equalsIgnoreCase("200")) {
                    result = "Success";
                } else {
                    // For a non-200 reply the server's error message becomes the result, and the
                    // callback receives it as its status text; a missing error key gives an empty
                    // string.
                    result = jobject.optString("error");
                }

            } catch (JSONException e) {
                result = "Error";
                return responseServer;
            }

        }

        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");

            // success
            callback.onTaskComplete(TAG, this.result, l_model);
        } else {
            callback.onTaskComplete(TAG, this.result, null);
        }
    }
}
