/*
 * Tells the server that a driver partner scanned a code by posting id_driver_mitra and unique_code
 * as form fields to the URL passed to execute, with a cancelable progress dialog shown during the
 * request. doInBackground converts the JSON reply into a status word in the result field.
 * onPostExecute dismisses the dialog and hands that word and l_model to the callback.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectHome;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMitraScanned extends AsyncTask<String, Integer, String> {
    private Context m_context;
    private static String TAG = "Mitra Scanned";
    private ProgressDialog dialog;
    private String result = "", responseServer;
    private PostMethod post_method;
    private List<NameValuePair> params;
    private AsynTaskCompleteWithObject<ArrayList<ObjectHome>> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String m_asal, id_driver_mitra, unique_code;
    private ArrayList<ObjectHome> l_model;

    public AsyncMitraScanned(Activity activity, String id_driver_mitra, String unique_code,
                             AsynTaskCompleteWithObject<ArrayList<ObjectHome>> callback) {
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        this.unique_code = unique_code;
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
        // Without setCancelable(false) the user can close this dialog with back; the request keeps
        // running and the callback is still called.
        dialog.setMessage("Update data...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        this.params = new ArrayList<>();

        this.params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        this.params.add(new BasicNameValuePair("unique_code", unique_code));

        responseServer = post_method.getResponseFromServer(params[0], this.params);

        Log.d(TAG, "Param : " + this.params);

        // Parsing happens only for a non-empty reply; a null or empty reply leaves result as the
        // empty string set in onPreExecute.
        if (responseServer != null && !responseServer.equals("")) {

            try {

                Log.d("Data", responseServer);
                JSONObject jobject = new JSONObject(responseServer);

                String msg = jobject.optString("status");

                if (msg.equalsIgnoreCase("200")) {
                    result = "Success";
                } else {
                    // On any status other than 200, the server's error text becomes the result, or
                    // an empty string if the reply has no error key.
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

        Log.d("Result ", this.result);
        // The callback is called the same way for every outcome, so it has to read the status
        // string to tell success from failure.
        callback.onTaskComplete(TAG, this.result, l_model);
    }
}
