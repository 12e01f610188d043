/*
 * Deletes a product return record through a background POST. Five values fixed at construction are
 * sent: the return id, the company product id, the sender id, the receiver id and the quantity.
 * The worker thread maps the JSON status to result: 200 gives "Success", 500 gives the server's
 * "error" text, and anything else gives "Fail". Unlike the other delete tasks here, onPostExecute
 * calls the callback for every outcome, so the caller must check the result string. The list
 * passed along is never filled and stays null.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectReturnProduk;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AsyncDeleteProdukReturn extends AsyncTask<String, Integer, String> {

    private static String                                                   TAG            = "Hapus Produk Return";
    private Activity                                                        m_activity;
    private Context                                                         m_context;
    private ArrayList<ObjectReturnProduk> l_model;
    private String m_asal;
    private SharedPreferences                                                  preferences;
    private String                                                             responseServer;
    private String result         = "";
    private AsynTaskCompleteWithObject<ArrayList<ObjectReturnProduk>> callback;
    private List<NameValuePair> params;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private String id_pengembalian_produk,id_produk_perusahaan,id_pengirim,id_penerima,jumlah;

    /**
     * Argument order differs from the field order: pengirim and id_penerim come before id_produk_p
     * and j, and each is stored under its own field.
     */
    public AsyncDeleteProdukReturn(final Activity ma, String id_produk,String pengirim, String id_penerim, String id_produk_p, String j,
        final AsynTaskCompleteWithObject<ArrayList<ObjectReturnProduk>> callback) {
        this.callback = callback;
        id_pengembalian_produk = id_produk;
        id_produk_perusahaan = id_produk_p;
        id_pengirim = pengirim;
        id_penerima = id_penerim;
        jumlah  = j;
        m_activity = ma;
        m_context = ma.getApplicationContext();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        // result starts as "", which is also what the callback gets when no reply arrives.
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Hapus Produk Return...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_pengembalian_produk", id_pengembalian_produk));
        this.params.add(new BasicNameValuePair("id_produk_perusahaan", id_produk_perusahaan));
        this.params.add(new BasicNameValuePair("id_pengirim", id_pengirim));
        this.params.add(new BasicNameValuePair("id_penerima", id_penerima));
        this.params.add(new BasicNameValuePair("jumlah", jumlah));

        // The first execute argument is the URL. An empty argument list throws here.
        responseServer = post_method.getResponseFromServer(params[0], this.params);

        Log.d(TAG, "Url : " + params[0]);
        Log.d(TAG, "Param : " + this.params);

        // If the body is null or empty, result stays "" and parsing is skipped, yet the callback
        // still runs.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject responseJSON = new JSONObject(responseServer);
                String kode = responseJSON.optString("status");
                if (kode.equalsIgnoreCase("200")) {

                    l_model = null;
                    result = "Success";
                } else if(kode.equalsIgnoreCase("500")){
                    result = responseJSON.optString("error");
                }else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // A body that is not valid JSON yields "Error".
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
        // Dismissing first means the dialog is gone before the callback runs, whatever the result.
        super.onPostExecute(s);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Reported for every outcome; the caller inspects result
        callback.onTaskComplete(TAG, result, l_model);
    }

}
