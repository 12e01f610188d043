/*
 * Loads the product list (ObjectProduk) for one id_driver_mitra and gives it to a callback.
 * onPreExecute resets the state and shows "Get List Produk...". doInBackground posts the id to the
 * URL passed to execute, checks the reply's status and, on 200, parses the list with
 * AppGetJson.GetListProduk. onPostExecute closes the dialog and calls onTaskComplete with tag
 * "Produk", but only when the stored result is "Success". The shared fields carry the outcome from
 * the background thread to the UI thread.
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

public class AsyncGetProduk extends AsyncTask<String, Integer, String> {
    private static String TAG = "Produk";
    private String result = "";
    private String responseServer;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private Context m_context;
    /**
     * Gets tag "Produk", "Success" and the product list; failures never reach it.
     */
    private AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String m_asal;
    private List<NameValuePair> params;
    private ArrayList<ObjectProduk> l_model;
    private String id_driver_mitra;

    public AsyncGetProduk(Activity activity, String id_driver_mitra, AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback) {
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        m_activity=activity;
        this.m_context = activity.getApplicationContext();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        // The Activity context is needed because a dialog cannot be shown from the application
        // context.
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Produk...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Only params[0] is used as the endpoint; extra execute arguments have no effect.
        String mUrl = params[0];

        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_driver_mitra", this.id_driver_mitra));

        responseServer = post_method.getResponseFromServer(mUrl, this.params);
        Log.d(TAG, "Url : " + mUrl);
        Log.d(TAG, "Param : " + this.params);
        // For a null or empty reply, result stays "", and onPostExecute makes no call.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject jsonres = new JSONObject(responseServer);
                String status = jsonres.optString("status");
                // For example, {"status":"500"} gives "Fail", while {"status":"200",...} leads to
                // GetListProduk and "Success".
                if (status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetListProduk(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException ex) {
                result = "Error";
            }
        }
        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Compares the field, not the parameter that holds the raw reply.
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");

            this.callback.onTaskComplete(TAG, this.result, l_model);
        }
    }
}
