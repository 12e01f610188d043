/*
 * Fetches a list of ObjectPesan for one id_driver_mitra and hands it to a callback on the UI
 * thread. onPreExecute clears state and shows a progress dialog. doInBackground posts the id
 * through PostMethod and sorts the JSON reply into "Success", "Fail" or "Error" in the result
 * field. onPostExecute closes the dialog and calls onTaskComplete with tag "Pesan", but only on
 * "Success". The server URL must be the first argument to execute.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectPesan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetPesan extends AsyncTask<String, Integer, String> {
    private static String TAG = "Pesan";
    private String result = "";
    private String responseServer;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private Context m_context;
    /**
     * Gets the tag, the result word and the list parsed by AppGetJson.GetListPesan, and is not
     * called on any other outcome.
     */
    private AsynTaskCompleteWithObject<ArrayList<ObjectPesan>> callback;

    private Activity m_activity;
    private String m_asal;
    private List<NameValuePair> params;
    private ArrayList<ObjectPesan> l_model;
    private String id_driver_mitra;

    public AsyncGetPesan(Activity activity, String id_driver_mitra,AsynTaskCompleteWithObject<ArrayList<ObjectPesan>> callback) {
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        // The Activity is kept because the progress dialog needs an Activity window; an
        // application context cannot host it.
        m_activity=activity;
        this.m_context = activity.getApplicationContext();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Pesan...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first execute argument is read, so execute() with no URL fails here with an
        // index error.
        String mUrl = params[0];

        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_driver_mitra", this.id_driver_mitra));

        responseServer = post_method.getResponseFromServer(mUrl, this.params);
        Log.d(TAG, "Url : " + mUrl);
        Log.d(TAG, "Param : " + this.params);
        // A null or empty reply skips parsing and leaves result as "", so no callback follows.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject jsonres = new JSONObject(responseServer);
                // optString returns "" when the key is missing, so a reply with no status counts
                // as "Fail". A numeric 200 turns into "200" and matches.
                String status = jsonres.optString("status");
                if (status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetListPesan(responseServer);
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
        // This tests the field set in the background; the parameter of the same name only holds
        // the raw server text.
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(TAG, this.result, l_model);
        }
    }
}
