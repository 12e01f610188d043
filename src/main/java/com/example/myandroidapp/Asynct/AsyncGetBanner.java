/*
 * Loads the banner entries from a server endpoint off the UI thread and delivers them to a
 * callback as a list. The constructor keeps the activity and the callback. onPreExecute resets
 * result and responseServer and shows a dialog. doInBackground posts an empty parameter list and
 * parses a status-200 reply with AppGetJson.GetBanner, and onPostExecute dismisses the dialog
 * before any callback.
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
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetBanner extends AsyncTask<String, Integer, String> {

    /**
     * Sent as the callback's first argument to identify this task.
     */
    private static String TAG = "Banner";
    private ProgressDialog dialog;
    private Activity m_activity;
    private Context m_context;
    private List<NameValuePair> params;
    private String result = "";
    private ArrayList<ObjectHome> l_model;
    private String responseServer;
    private AsynTaskCompleteWithObject<ArrayList<ObjectHome>> callback;
    private PostMethod post_method;
    private SharedPreferences preferences;

    public AsyncGetBanner(Activity activity, AsynTaskCompleteWithObject<ArrayList<ObjectHome>> callback){
        this.callback = callback;
        this.m_activity = activity;
        this.m_context = m_activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(this.m_activity);
        dialog.setMessage("Please wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        params = new ArrayList<>();

        // url[0] must be supplied to execute, or this line throws before any request is made.
        responseServer = post_method.getResponseFromServer(url[0], params);
        Log.d(TAG, "Url : "+url[0]);
        Log.d(TAG, "Param : "+params);
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);

                JSONObject object = new JSONObject(responseServer);
                // Example: {"status":"200",...} gives "Success"; {"status":"500"} or a reply with
                // no status gives "Fail".
                if(object.optString("status").equalsIgnoreCase("200")){
                    l_model = AppGetJson.GetBanner(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }

            } catch (JSONException e) {
                // Unparseable JSON leaves "Error" and no list.
                result = "Error";
            }
        }

        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... p) {
        super.onProgressUpdate(p);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Checked before dismissing, so a dialog already closed by a back press is left alone.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Only "Success" triggers the callback; the list is then whatever GetBanner built.
        if(this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(this.TAG, this.result, this.l_model);
        }
    }

}
