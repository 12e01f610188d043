/*
 * Requests the list of ObjectBidangMinat entries from a server endpoint in the background and
 * gives it to a callback. onPreExecute prepares a fresh PostMethod and a progress dialog, and
 * doInBackground sends no parameters to url[0]. A 200 status makes AppGetJson.GetListBidangMinat
 * fill l_model and sets result to "Success". onPostExecute closes the dialog and calls back only
 * for that outcome.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectBidangMinat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetBidangMinat extends AsyncTask<String, Integer, String> {

    private static String TAG = "Bidang Minat";
    private ProgressDialog dialog;
    private Activity m_activity;
    private Context m_context;
    private List<NameValuePair> params;
    private String result = "";
    private ArrayList<ObjectBidangMinat> l_model;
    private String responseServer;
    private AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> callback;
    private PostMethod post_method;
    private SharedPreferences preferences;
    private String m_asal;

    public AsyncGetBidangMinat(Activity activity, AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> callback){
        this.callback = callback;
        this.m_activity = activity;
        this.m_context = m_activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // result and responseServer are cleared here, on the UI thread, before the background work
        // writes them.
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(this.m_activity);
        dialog.setMessage("Get List Bidang Minat...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        params = new ArrayList<>();

        responseServer = post_method.getResponseFromServer(url[0], params);
        Log.d(TAG, "Url : "+url[0]);
        Log.d(TAG, "Param : "+params);
        // With a null or blank reply nothing is parsed and result stays "", which onPostExecute
        // handles the same as a failure.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);

                JSONObject object = new JSONObject(responseServer);
                // optString never throws; a reply like {"status":404} becomes "Fail".
                if(object.optString("status").equalsIgnoreCase("200")){
                    l_model = AppGetJson.GetListBidangMinat(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }

            } catch (JSONException e) {
                // JSON that cannot be parsed sets "Error".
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

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The field result decides, not the raw body parameter; "Fail", "Error" and "" reach no
        // callback.
        if(this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(this.TAG, this.result, this.l_model);
        }
    }

}
