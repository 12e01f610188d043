/*
 * Loads the detail lines of one clearance from a server endpoint in the background and reports
 * every outcome to a callback. The clearance id captured by the constructor is posted to url[0] in
 * doInBackground. A status-200 reply is parsed by AppGetJson.GetDetailsClearance into l_model and
 * marks result "Success". onPostExecute dismisses the progress dialog, then calls onTaskComplete
 * with the result text and the list.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectDetailClearance;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetDetailsClearance extends AsyncTask<String, Integer, String> {

    private static String TAG = "Details Clearance";
    private ProgressDialog dialog;
    private Activity m_activity;
    private Context m_context;
    private List<NameValuePair> params;
    private String result = "";
    private ArrayList<ObjectDetailClearance> l_model;
    private String responseServer;
    private AsynTaskCompleteWithObject<ArrayList<ObjectDetailClearance>> callback;
    private PostMethod post_method;
    private SharedPreferences preferences;
    /**
     * id_clearance_mitra is the only value this task sends.
     */
    private String m_asal, id_clearance_mitra;

    public AsyncGetDetailsClearance(Activity activity, String id_clearance_mitra, AsynTaskCompleteWithObject<ArrayList<ObjectDetailClearance>> callback){
        this.callback = callback;
        this.id_clearance_mitra = id_clearance_mitra;
        this.m_activity = activity;
        this.m_context = m_activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset here, before doInBackground runs; a blank reply leaves them empty.
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(this.m_activity);
        dialog.setMessage("Get List Details Clearance...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        params = new ArrayList<>();
        params.add(new BasicNameValuePair("id_clearance_mitra", id_clearance_mitra));

        responseServer = post_method.getResponseFromServer(url[0], params);
        Log.d("params", String.valueOf(params));
        // Parsing is skipped for a null or empty reply; the callback then gets "" and a null list.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);

                JSONObject object = new JSONObject(responseServer);
                // Example: {"status":200,...} passes because optString gives "200";
                // {"status":"400"} sets "Fail" and leaves l_model null.
                if(object.optString("status").equalsIgnoreCase("200")){
                    l_model = AppGetJson.GetDetailsClearance(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }

            } catch (JSONException e) {
                // Malformed JSON sets "Error"; l_model is not assigned.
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

        // The callback runs whatever the outcome; it receives the result text.
        Log.d("Result ", "Success");
        // Because "Fail", "Error" and "" also arrive here, the receiver must check the text before
        // using the list.
        this.callback.onTaskComplete(this.TAG, this.result, this.l_model);
    }

}
