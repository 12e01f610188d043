/*
 * Fetches the products (ObjectProdukOrder) for one suggested-order id, id_saran_order, and reports
 * the outcome to a callback. onPreExecute shows "Get List Order..." and resets the state.
 * doInBackground posts the id through PostMethod and, on status 200, parses the list with
 * AppGetJson.GetProdukOrder. Unlike a success-only callback, onPostExecute here calls
 * onTaskComplete with tag "ProdukOrder" after every run. It passes the list only on "Success" and
 * null otherwise.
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

public class AsyncGetProdukOrder extends AsyncTask<String, Integer, String> {
    private static String TAG = "ProdukOrder";
    private String result = "";
    private String responseServer;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private Context m_context;
    /**
     * Always called once per run. The object is null unless the result is "Success", so receivers
     * must check the result word or handle null.
     */
    private AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String m_asal;
    private List<NameValuePair> params;
    private ArrayList<ObjectProdukOrder> l_model;
    private String id_saran_order;

    public AsyncGetProdukOrder(Activity activity, String id_saran_order, AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> callback) {
        this.callback = callback;
        this.id_saran_order = id_saran_order;
        m_activity=activity;
        this.m_context = activity.getApplicationContext();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Order...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String mUrl = params[0];

        this.params = new ArrayList<>();
        // The single form field is id_saran_order, not a driver id.
        this.params.add(new BasicNameValuePair("id_saran_order", this.id_saran_order));

        responseServer = post_method.getResponseFromServer(mUrl, this.params);
        Log.d(TAG, "Url : " + mUrl);
        Log.d(TAG, "Param : " + this.params);
        // A null or empty reply leaves result as "", and that empty string reaches the callback as
        // the result word.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject jsonres = new JSONObject(responseServer);
                // A missing status becomes "" and gives "Fail"; a numeric 200 is turned into "200"
                // and passes.
                String status = jsonres.optString("status");
                if (status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetProdukOrder(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException ex) {
                // A JSON parse failure gives "Error", which is passed to the callback with a null
                // list.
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
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(TAG, this.result, l_model);
        } else {
            // Here result is "Fail", "Error" or "" when the reply was empty, so callers can tell
            // the three cases apart.
            this.callback.onTaskComplete(TAG, this.result, null);
        }
    }
}
