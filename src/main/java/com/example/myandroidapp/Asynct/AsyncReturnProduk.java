/*
 * Fetches the list of products to be returned for a driver partner by posting the partner id to
 * the URL given to execute, with a cancelable progress dialog shown meanwhile. On a 200 reply the
 * body is parsed into ObjectReturnProduk items held in l_model. onPostExecute then dismisses the
 * dialog and hands the status word and l_model to the callback.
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

public class AsyncReturnProduk extends AsyncTask<String, Integer, String> {
    private Context m_context;
    private static String TAG = "List Pengembalian Produk";
    private ProgressDialog dialog;
    private String result = "", responseServer;
    private PostMethod post_method;
    private List<NameValuePair> params;
    private AsynTaskCompleteWithObject<ArrayList<ObjectReturnProduk>> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String id_driver_mitra, m_asal;
    private ArrayList<ObjectReturnProduk> l_model;

    public AsyncReturnProduk(Activity activity, String id_driver_mitra,
            AsynTaskCompleteWithObject<ArrayList<ObjectReturnProduk>> callback) {
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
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
        dialog.setMessage("Get List Produk...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        this.params = new ArrayList<>();

        // The partner id is sent under the key id_pengirim, not id_driver_mitra.
        this.params.add(new BasicNameValuePair("id_pengirim", id_driver_mitra));

        responseServer = post_method.getResponseFromServer(params[0], this.params);

        Log.d(TAG, "Url : " + params[0]);
        Log.d(TAG, "Param : " + this.params);

        if (responseServer != null && !responseServer.equals("")) {

            try {

                Log.d("Data", responseServer);
                JSONObject obj = new JSONObject(responseServer);

                if (obj.optString("status").equalsIgnoreCase("200")) {

                    // l_model is assigned only here, so after Fail, Error or an empty reply it
                    // stays null.
                    l_model = AppGetJson.GetListReturnProduk(responseServer);

                    result = "Success";

                } else {
                    result = "Fail";
                }

            } catch (JSONException e) {
                // Unparsable JSON gives Error; a null or empty reply skips parsing entirely and
                // leaves result empty.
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
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        Log.d("Result ", "Success");
        // l_model is always passed, and it is null unless parsing succeeded, so the callback can
        // detect failure from either the status string or a null list.
        callback.onTaskComplete(TAG, this.result, l_model);
    }
}
