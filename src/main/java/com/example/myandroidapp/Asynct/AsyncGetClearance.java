/*
 * Fetches clearance entries for a driver and date from a server endpoint in the background and
 * always hands the outcome to a callback. The constructor stores the driver id and date, and
 * onPreExecute resets the shared fields and shows a progress dialog. doInBackground posts both
 * values to url[0] and, on status 200, parses the reply with AppGetJson.GetClearance into l_model.
 * onPostExecute closes the dialog before calling back.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectClearance;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetClearance extends AsyncTask<String, Integer, String> {

    private static String TAG = "Clearance";
    private ProgressDialog dialog;
    private Activity m_activity;
    private Context m_context;
    private List<NameValuePair> params;
    private String result = "";
    private ArrayList<ObjectClearance> l_model;
    private String responseServer;
    private AsynTaskCompleteWithObject<ArrayList<ObjectClearance>> callback;
    private PostMethod post_method;
    private SharedPreferences preferences;
    /**
     * id_driver_mitra and tgl become the id_driver_mitra and tanggal form fields.
     */
    private String m_asal, id_driver_mitra, tgl;

    public AsyncGetClearance(Activity activity, String id_driver_mitra, String tgl, AsynTaskCompleteWithObject<ArrayList<ObjectClearance>> callback){
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        this.tgl = tgl;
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
        dialog.setMessage("Get List Clearance...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        params = new ArrayList<>();
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        // The date goes out as passed, unconverted.
        params.add(new BasicNameValuePair("tanggal", tgl));

        responseServer = post_method.getResponseFromServer(url[0], params);
        Log.d("params", String.valueOf(params));
        // A null or empty body leaves result "" and l_model null, and both still reach the
        // callback.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);

                JSONObject object = new JSONObject(responseServer);
                // optString turns a numeric 200 into "200", so both forms match; a missing status
                // reads as "" and gives "Fail".
                if(object.optString("status").equalsIgnoreCase("200")){
                    l_model = AppGetJson.GetClearance(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }

            } catch (JSONException e) {
                // Malformed JSON gives "Error" with l_model left null.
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
        // The receiver must check the text: l_model is a list only when result is "Success", and
        // it is null for "Fail", "Error" or "".
        this.callback.onTaskComplete(this.TAG, this.result, this.l_model);
    }

}
