/*
 * Submits a dated action for a driver partner and tells a callback when the server confirms it.
 * onPreExecute shows a "Submit Action..." dialog and creates the PostMethod. doInBackground posts
 * id_driver_mitra and tanggal to the URL given to execute and checks only the status field. No
 * list is parsed, so l_model is never filled. onPostExecute closes the dialog and calls back only
 * on success, with the tag "Action" and a null list.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectSOToko;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetSOPlanAction extends AsyncTask<String,Integer,String> {
    private Activity m_activity;
    private Context m_context;

    private PostMethod post_method;
    private String result = "";
    private String responseServer;
    private List<NameValuePair> params;
    private AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> callback;
    private SharedPreferences preferences;
    private static String TAG = "SP Plan Action";
    private ArrayList<ObjectSOToko> l_model;
    private ProgressDialog dialog;
    private String id_driver_mitra;
    /**
     * Sent to the server unchanged as the "tanggal" form field. This class does not check its
     * format.
     */
    private String tanggal;

    /**
     * All three strings are stored for the background request. The activity is needed to build the
     * dialog.
     */
    public AsyncGetSOPlanAction(Activity activity, String id_driver_mitra, String tanggal, AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> callback){
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        this.tanggal = tanggal;
        m_activity = activity;
        m_context = activity.getApplicationContext();
    }

    @Override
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
    protected String doInBackground(String... strings) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        // The parameters are sent in this order: driver id first, then the date.
        params.add(new BasicNameValuePair("tanggal", tanggal));

        // strings[0] must be the endpoint URL.
        responseServer = post_method.getResponseFromServer(strings[0], params);
        Log.d(TAG, "Url : " + strings[0]);
        Log.d(TAG, "Param : " + params);
        // An empty or null reply skips the status check, so result stays "" and no callback is
        // made.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data",responseServer);
                JSONObject jo = new JSONObject(responseServer);
                String status = jo.optString("status");
                // Success depends only on status "200". The reply body is otherwise ignored.
                if(status.equalsIgnoreCase("200")) {
                    result = "Success";
                }else{
                    result = "Fail";
                }
            } catch (JSONException e) {
                // A reply that is not JSON counts as "Error".
                result = "Error";
            }
        }
        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if(result.equals("Success")) {
            Log.d("Result ", "Success");
            // The tag is the literal "Action", not TAG, and the data is null because this request
            // returns nothing to parse.
            callback.onTaskComplete("Action", result, null);
        }
    }
}
