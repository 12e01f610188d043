/*
 * Deletes a product entry, identified only by an id_so_transaksi string, through a background
 * POST. The task shows a progress dialog, sends that single key to the URL given to execute, and
 * reads the "status" field of the JSON reply. The outcome is stored in result, and onPostExecute
 * reports to the callback only when it is "Success". That report always carries a null list.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectProdukOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AsyncDeleteProduk extends AsyncTask<String, Integer, String> {

    /**
     * Same tag text as AsyncDeleteProdukNew and AsyncDeleteProdukSO, so a shared callback cannot
     * tell these three apart by tag alone.
     */
    private static String                                                   TAG            = "Hapus Produk";
    private Activity                                                        m_activity;
    private Context                                                         m_context;
    private ArrayList<ObjectProdukOrder> l_model;
    private String m_asal;
    private SharedPreferences                                                  preferences;
    private String                                                             responseServer;
    private String result         = "";
    private AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> callback;
    private List<NameValuePair> params;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private String id_so_transaksi;

    /**
     * The id_produk argument is stored and sent as id_so_transaksi, not under a product key.
     */
    public AsyncDeleteProduk(final Activity ma, String id_produk,
        final AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> callback) {
        this.callback = callback;
        id_so_transaksi = id_produk;
        m_activity = ma;
        m_context = ma.getApplicationContext();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get Hapus Produk...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_so_transaksi", id_so_transaksi));

        responseServer = post_method.getResponseFromServer(params[0], this.params);

        Log.d(TAG, "Url : " + params[0]);
        Log.d(TAG, "Param : " + this.params);

        // A null or empty response skips parsing, leaving result at "".
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject responseJSON = new JSONObject(responseServer);
                String kode = responseJSON.optString("status");
                // Case-insensitive match, so "200" in any form is success, while a missing status
                // ("" from optString) falls to "Fail".
                if (kode.equalsIgnoreCase("200")) {

                    l_model = null;
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Non-JSON bodies end here as "Error".
                result = "Error";
            }
        }
        return responseServer;
    }

    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Only a 200 reply reaches the callback. Fail, Error and no reply just close the dialog.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }

    }

}
