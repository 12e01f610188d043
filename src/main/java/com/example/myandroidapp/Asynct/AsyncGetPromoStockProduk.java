/*
 * Requests promo stock for one company product in the background and returns the parsed products
 * through a callback. The steps run in AsyncTask order. First the main thread shows a "Get
 * Stock..." dialog and creates the PostMethod. Next a worker thread posts id_produk_perusahaan to
 * the URL passed to execute and checks the reply's status. Last the main thread dismisses the
 * dialog and calls back. Two fields, result and l_model, pass the outcome and the list between
 * those threads.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectProduk;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetPromoStockProduk extends AsyncTask<String,Integer,String> {
    private Activity m_activity;
    private Context m_context;

    private PostMethod post_method;
    /**
     * Holds "Success", "Fail" or "Error" after parsing. It stays "" if the response was null or
     * empty.
     */
    private String result = "";
    private String responseServer;
    private List<NameValuePair> params;
    private AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback;
    private String m_asal;
    private SharedPreferences preferences;
    private static String TAG = "Promo Stock Produk";
    private ArrayList<ObjectProduk> l_model;
    private ProgressDialog dialog;
    private String id_produk_perusahaan;

    public AsyncGetPromoStockProduk(Activity activity, String id_produk_perusahaan, AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback){
        this.callback = callback;
        this.id_produk_perusahaan = id_produk_perusahaan;
        m_activity = activity;
        m_context = activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get Stock...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("id_produk_perusahaan", id_produk_perusahaan));

        // The URL comes from the first execute argument, so the caller must supply it.
        responseServer = post_method.getResponseFromServer(strings[0], params);
        Log.d(TAG, "Url : " + strings[0]);
        Log.d(TAG, "Param : " + params);
        // With no body there is nothing to parse. The callback then receives an empty result
        // string and a null list.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data",responseServer);
                JSONObject jo = new JSONObject(responseServer);
                // A missing "status" reads as "", which is not "200", so the case counts as
                // "Fail".
                String status = jo.optString("status");
                if(status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetPromoStockProduk(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Malformed JSON lands here with l_model still null.
                result = "Error";
            }
        }
        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // The dialog may already be gone, for example after the user cancels it, so it is only
        // dismissed while it is still showing.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // The products are delivered only with "Success". Any other label, including "", is
        // reported with a null list.
        if(result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }else {
            callback.onTaskComplete(TAG, result, null);
        }
    }
}
