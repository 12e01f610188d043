/*
 * Retrieves the attendance records (ObjectPresensi) for one id_driver_mitra and gives them to a
 * callback. The AsyncTask steps run in order. onPreExecute shows "Get Presensi..." and clears the
 * shared fields. doInBackground posts the id through PostMethod and, on status 200, parses the
 * list with AppGetJson.GetPresensi. onPostExecute closes the dialog on the UI thread and calls
 * onTaskComplete with tag "Presensi" only after success. The URL must be the first argument to
 * execute.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectPresensi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetPresensi extends AsyncTask<String, Integer, String> {
    private static String TAG = "Presensi";
    private String result = "";
    private String responseServer;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private Context m_context;
    /**
     * Gets tag "Presensi", "Success" and the record list; it is not called on "Fail", "Error" or
     * an empty reply.
     */
    private AsynTaskCompleteWithObject<ArrayList<ObjectPresensi>> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String m_asal;
    private List<NameValuePair> params;
    private ArrayList<ObjectPresensi> l_model;
    private String id_driver_mitra;




    public AsyncGetPresensi(Activity activity, String id_driver_mitra, AsynTaskCompleteWithObject<ArrayList<ObjectPresensi>> callback) {
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        m_activity=activity;
        this.m_context = activity.getApplicationContext();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // These resets let the checks later in the run tell "no reply" apart from a real outcome,
        // because an empty reply leaves result as "".
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get Presensi...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String mUrl = params[0];

        this.params = new ArrayList<>();
        // The only form field sent is id_driver_mitra.
        this.params.add(new BasicNameValuePair("id_driver_mitra", this.id_driver_mitra));

        responseServer = post_method.getResponseFromServer(mUrl, this.params);
        Log.d(TAG, "Url : " + mUrl);
        Log.d(TAG, "Param : " + this.params);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject jsonres = new JSONObject(responseServer);
                // optString turns a numeric status into text, so 200 and "200" both pass; a
                // missing key gives "" and fails.
                String status = jsonres.optString("status");
                if (status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetPresensi(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException ex) {
                // Malformed JSON, or a JSONException from GetPresensi, counts as "Error" and no
                // list is delivered.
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
        // Only "Success" reaches the callback; in every other case the user sees just the dialog
        // close.
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(TAG, this.result, l_model);
        }
    }
}
