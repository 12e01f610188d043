/*
 * Fetches the bank list from a server endpoint in the background and hands the parsed list to a
 * callback. onPreExecute shows a progress dialog and clears the shared result fields.
 * doInBackground posts to url[0] and, when the JSON status is 200, builds the list through
 * AppGetJson.GetListBank. onPostExecute closes the dialog and reports only a successful fetch.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectBank;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetBank extends AsyncTask<String, Integer, String> {

    private static String TAG = "Bank";
    private ProgressDialog dialog;
    private Activity m_activity;
    private Context m_context;
    private List<NameValuePair> params;
    private String result = "";
    private ArrayList<ObjectBank> l_model;
    private String responseServer;
    private AsynTaskCompleteWithObject<ArrayList<ObjectBank>> callback;
    private PostMethod post_method;
    private SharedPreferences preferences;
    private String m_asal;

    public AsyncGetBank(Activity activity, AsynTaskCompleteWithObject<ArrayList<ObjectBank>> callback){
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
        // The dialog is cancelable, so a back press can close it while the request carries on.
        dialog = new ProgressDialog(this.m_activity);
        dialog.setMessage("Get List Bank...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        // The request carries an empty parameter list.
        params = new ArrayList<>();

        responseServer = post_method.getResponseFromServer(url[0], params);
        Log.d(TAG, "Url : "+url[0]);
        Log.d(TAG, "Param : "+params);
        // A null or empty body skips parsing and leaves result as "".
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);

                JSONObject object = new JSONObject(responseServer);
                // A missing status reads as "" and ends as "Fail"; numeric and string 200 both
                // pass.
                if(object.optString("status").equalsIgnoreCase("200")){
                    l_model = AppGetJson.GetListBank(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }

            } catch (JSONException e) {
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

        // Reads this.result, not the raw body passed in. "Fail", "Error" and the empty outcome end
        // here with no callback.
        if(this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(this.TAG, this.result, this.l_model);
        }
    }

}
