/*
 * Requests the list of planned stores, as ObjectToko, for one id_driver_mitra and passes it back
 * through a callback. onPreExecute shows "Get List Plan..." and resets the shared fields.
 * doInBackground posts the id through PostMethod, checks the status field and, on 200, builds the
 * list with AppGetJson.GetTokoPlan. onPostExecute runs on the UI thread after that, closes the
 * dialog and calls onTaskComplete with tag "TokoBaru" when the result is "Success". The execute
 * call must pass the URL first.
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

public class AsyncGetPlan extends AsyncTask<String, Integer, String> {
    private static String TAG = "TokoBaru";
    private String result = "";
    private String responseServer;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private Context m_context;
    /**
     * Gets the tag "TokoBaru", "Success" and the parsed store list; no call is made on failure.
     */
    private AsynTaskCompleteWithObject<ArrayList<ObjectToko>> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String m_asal;
    private List<NameValuePair> params;
    private ArrayList<ObjectToko> l_model;
    private String id_driver_mitra;




    public AsyncGetPlan(Activity activity, String id_driver_mitra, AsynTaskCompleteWithObject<ArrayList<ObjectToko>> callback) {
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        m_activity=activity;
        this.m_context = activity.getApplicationContext();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Resetting here matters because a reply that is null or empty never changes result again,
        // and that empty result keeps the callback silent.
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Plan...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // The URL comes from execute's first argument; any further arguments are ignored.
        String mUrl = params[0];

        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_driver_mitra", this.id_driver_mitra));

        responseServer = post_method.getResponseFromServer(mUrl, this.params);
        Log.d(TAG, "Url : " + mUrl);
        Log.d(TAG, "Param : " + this.params);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject jsonres = new JSONObject(responseServer);
                String status = jsonres.optString("status");
                // For example, a reply of {"status":"200",...} and one of {"status":200,...} both
                // count as success. {"status":"404"} gives "Fail".
                if (status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetTokoPlan(responseServer);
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
        // The field, not the parameter, holds the outcome word; the parameter carries the raw
        // response.
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(TAG, this.result, l_model);
        }
    }
}
