/*
 * Deletes a product line from a planned sales order through a background POST. It sends the
 * order's plan transaction id under the key id_so_transaksi, together with the driver id, the
 * company product id and the quantity. A progress dialog covers the request. The JSON status is
 * reduced to the result field, and onPostExecute calls the callback only on "Success", passing a
 * null list.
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
public class AsyncDeleteProdukSO   extends AsyncTask<String, Integer, String> {

    /**
     * Same text as in AsyncDeleteProduk and AsyncDeleteProdukNew. It is passed to the callback as
     * its tag.
     */
    private static String                                                   TAG            = "Hapus Produk";
    private        Activity                                                        m_activity;
    private        Context                                                         m_context;
    private        ArrayList<ObjectProdukOrder>                                             l_model;
    private String m_asal;
    private SharedPreferences                                                  preferences;
    private String                                                             responseServer;
    private String result         = "";
    private AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> callback;
    private List<NameValuePair> params;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private String idDriver;
    private ObjectProdukOrder order;

    /**
     * obj must be non-null. Its id_so_plan_transaksi, id_produk_perusahaan and jumlah are read on
     * the worker thread.
     */
    public AsyncDeleteProdukSO(final Activity ma, ObjectProdukOrder obj,String iddriver,
                             final AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> callback) {
        this.callback = callback;
        order = obj;
        idDriver = iddriver;
        m_activity = ma;
        m_context = ma.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared so that a null or empty reply leaves result as "" instead of a value from a
        // prior state.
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
        // The key is id_so_transaksi, but the value is the order's id_so_plan_transaksi, not its
        // id_so_transaksi.
        this.params.add(new BasicNameValuePair("id_so_transaksi", order.id_so_plan_transaksi));
        this.params.add(new BasicNameValuePair("id_driver_mitra", idDriver));
        this.params.add(new BasicNameValuePair("id_produk_perusahaan",order.id_produk_perusahaan));
        this.params.add(new BasicNameValuePair("jumlah", order.jumlah));

        // Requires the URL at params[0]. The local params array shadows the field of the same
        // name.
        responseServer = post_method.getResponseFromServer(params[0], this.params);

        Log.d(TAG, "Url : " + params[0]);
        Log.d(TAG, "Param : " + this.params);

        // A null or empty response skips parsing, and result remains "".
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject responseJSON = new JSONObject(responseServer);
                String kode = responseJSON.optString("status");
                // A missing status becomes "" via optString and so counts as "Fail". A numeric 200
                // becomes "200" and passes.
                if (kode.equalsIgnoreCase("200")) {

                    l_model = null;
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Any JSONException from parsing the body sets "Error".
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

        // Only "Success" is reported. The callback's list argument is null on this path.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }
    }
}
