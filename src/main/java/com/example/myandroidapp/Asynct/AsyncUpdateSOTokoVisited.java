/*
 * Posts id_so_plan and coordinates taken from an ObjectSOToko as a form to the URL given as the
 * first execute argument, under a progress dialog. The constructor copies the three values,
 * onPreExecute resets state and shows the dialog, doInBackground sends the form and maps the JSON
 * reply into result, and onPostExecute dismisses the dialog and calls the callback. result is
 * "Success" for status 200, "Fail" for any other status, "Error" for unparseable JSON and "" for
 * an empty reply.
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

public class AsyncUpdateSOTokoVisited extends AsyncTask<String, Integer, String> {
    private static String TAG = "SO List Toko Visited";

    private Activity m_activity;
    private Context m_context;
    private String result="";
    private ArrayList<ObjectSOToko> l_model;
    private PostMethod post_method;
    private SharedPreferences preferences;
    private List<NameValuePair> params;
    private String responseServer;
    private String m_asal;
    private ProgressDialog dialog;

    private AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> callback;

    private String id_so_plan;
    private String lat;
    private String lng;

    public AsyncUpdateSOTokoVisited(Activity activity, ObjectSOToko obj_, AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> callback_) {
        this.callback = callback_;
        // Values are copied now, so changes to obj_ after construction are not sent; lng comes
        // from the object's lang field.
        this.id_so_plan = obj_.id_so_plan;
        this.lat = obj_.lat;
        this.lng = obj_.lang;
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
        // setCancelable is not called, so the dialog keeps the default and a back press can hide
        // it while the request goes on.
        dialog.setMessage("Update SO Plan...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        Log.d(TAG, "Url : "+params[0]);
        this.params = new ArrayList<NameValuePair>();
        Log.d(TAG, "id_so_plan : "+id_so_plan);
        this.params.add(new BasicNameValuePair("id_so_plan", id_so_plan));
        this.params.add(new BasicNameValuePair("lat", lat));
        this.params.add(new BasicNameValuePair("lng", lng));
        // params[0] is the URL; this.params is the form list because the varargs parameter shadows
        // the field.
        responseServer = post_method.getResponseFromServer(params[0], this.params);
        Log.d(TAG, "Param : "+this.params);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject json = new JSONObject(responseServer);
                if (json.optString("status").equalsIgnoreCase("200")) {
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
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
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The callback runs on every outcome; the caller tells "Success" from the others.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
        }
        callback.onTaskComplete(TAG, result, l_model);
    }
}
