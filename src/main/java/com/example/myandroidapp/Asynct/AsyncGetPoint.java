/*
 * Fetches the home summary for one id_driver_mitra as an ObjectHome and passes it to a callback.
 * onPreExecute resets result and responseServer and shows "Please wait...". doInBackground posts
 * the id to the URL given to execute and checks the status field of the reply. On 200 it builds
 * the object with AppGetJson.GetHome. onPostExecute closes the dialog on the UI thread and calls
 * onTaskComplete with tag "Point" only when the result is "Success".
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

public class AsyncGetPoint extends AsyncTask<String, Integer, String> {
    private static String TAG = "Point";
    private String result = "";
    private String responseServer;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private Context m_context;
    /**
     * Gets one ObjectHome; any outcome other than "Success" produces no call, so the caller gets
     * no notice of failure.
     */
    private AsynTaskCompleteWithObject<ObjectHome> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String m_asal;
    private List<NameValuePair> params;
    private ObjectHome l_model;
    private String id_driver_mitra;

    public AsyncGetPoint(Activity activity, String id_driver_mitra, AsynTaskCompleteWithObject<ObjectHome> callback) {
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
        // Built on the Activity because a dialog needs an Activity window; it is dismissed in
        // onPostExecute.
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Please wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // A missing URL argument makes this index access throw before any request is sent.
        String mUrl = params[0];

        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_driver_mitra", this.id_driver_mitra));

        responseServer = post_method.getResponseFromServer(mUrl, this.params);
        Log.d(TAG, "Url : " + mUrl);
        Log.d(TAG, "Param : " + this.params);
        // An empty or null reply skips the JSON step; result stays "" and nothing is reported.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject jsonres = new JSONObject(responseServer);
                String status = jsonres.optString("status");
                // A missing status key becomes "" through optString and fails this test, which
                // gives "Fail".
                if (status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetHome(responseServer);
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
        // Tests the field written in doInBackground; the result parameter is the raw server
        // string.
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(TAG, this.result, l_model);
        }
    }
}
