/*
 * Sends an action for one id_driver_mitra and date (tanggal) to the server and reports whether it
 * was accepted. onPreExecute shows "Submit Action..." and resets the state. doInBackground posts
 * both values through PostMethod and reads only the status of the JSON reply, with no body parsed.
 * onPostExecute closes the dialog and, on a 200 status, calls the callback with tag "Action" and a
 * null object. The URL must be the first argument to execute.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectToko;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetPlanAction extends AsyncTask<String, Integer, String> {
    private static String TAG = "TokoBaru";
    private String result = "";
    private String responseServer;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private Context m_context;
    /**
     * The callback is typed for a store list but gets null here, so receivers must tell this call
     * apart by the "Action" tag.
     */
    private AsynTaskCompleteWithObject<ArrayList<ObjectToko>> callback;
    private SharedPreferences preferences;

    private Activity m_activity;
    private List<NameValuePair> params;
    private ArrayList<ObjectToko> l_model;
    private String id_driver_mitra;
    private String tanggal;

    /**
     * tanggal is sent exactly as given, so its format must match what the server expects.
     */
    public AsyncGetPlanAction(Activity activity, String id_driver_mitra, String tanggal, AsynTaskCompleteWithObject<ArrayList<ObjectToko>> callback) {
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        this.tanggal = tanggal;
        m_activity=activity;
        this.m_context = activity.getApplicationContext();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Submit Action...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String mUrl = params[0];

        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_driver_mitra", this.id_driver_mitra));
        // The server gets two form fields, id_driver_mitra and tanggal, in that order.
        this.params.add(new BasicNameValuePair("tanggal", this.tanggal));

        responseServer = post_method.getResponseFromServer(mUrl, this.params);
        Log.d(TAG, "Url : " + mUrl);
        Log.d(TAG, "Param : " + this.params);
        // A null or empty reply leaves result as "", which onPostExecute treats like a failure and
        // does not report.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject jsonres = new JSONObject(responseServer);
                String status = jsonres.optString("status");
                // Success depends on status alone; the rest of the reply is ignored.
                if (status.equalsIgnoreCase("200")) {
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
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");
            // The tag "Action" replaces TAG so the caller can tell this completion apart from a
            // store-list load that shares the callback type.
            this.callback.onTaskComplete("Action", this.result, null);
        }
    }
}
