/*
 * Fetches a task list from a server in the background while a progress dialog is shown, and hands
 * the parsed list to a callback. onPreExecute resets state and shows the dialog on the UI thread.
 * doInBackground posts id_driver_mitra, id_toko and an optional date, then turns the JSON status
 * into a result flag. onPostExecute closes the dialog and reports only a success. The fields
 * result and l_model carry the outcome from the worker thread to onPostExecute.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectTaskList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetTaskList extends AsyncTask<String, Integer, String> {

    private AsynTaskCompleteWithObject<ArrayList<ObjectTaskList>> callback;
    private static String TAG = "TaskList";
    private List<NameValuePair> params;
    private String responseServer;
    private SharedPreferences preferences;
    private String id_driver_mitra;
    private String id_toko;
    private String date;
    private String m_asal;

    private Context m_context;
    private Activity m_activity;

    private PostMethod post_method;
    private ProgressDialog dialog;

    /**
     * Outcome flag read by onPostExecute: "Success", "Fail" or "Error", or left "" when the server
     * gave no reply.
     */
    private String result = "";
    private ArrayList<ObjectTaskList> l_model;

    public AsyncGetTaskList(Activity parent, String id_driver_mitra, String id_toko, String date,
                            AsynTaskCompleteWithObject<ArrayList<ObjectTaskList>> callback){
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        this.id_toko = id_toko;
        this.date = date;
        this.m_activity = parent;
        this.m_context = parent.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared here so that a null or empty server reply leaves the flag at "", and
        // onPostExecute then skips the callback.
        result= "";
        responseServer="";
        post_method = new PostMethod();
        dialog = new ProgressDialog( m_activity );
        dialog.setMessage("Get List Task...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... param) {
        // The URL is the first execute() argument; calling execute() with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String url = param[0];
        params = new ArrayList<>();

        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        params.add(new BasicNameValuePair("id_toko", id_toko));

        // date must be non-null. An empty date sends only two pairs; any other value adds
        // "tanggal" as a third.
        if(!date.equals("")){
            params.add(new BasicNameValuePair("tanggal", date));
        }

        responseServer = post_method.getResponseFromServer(url, params);

        Log.d(TAG, "Url : "+param[0]);
        Log.d(TAG, "Param : "+params);

        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);
                JSONObject jsonObject = new JSONObject(responseServer);
                String status = jsonObject.optString("status");
                // optString yields "" when "status" is missing, so such a reply counts as "Fail",
                // as does any status other than "200" in any letter case.
                if(status.equalsIgnoreCase("200"))
                {
                    l_model = AppGetJson.GetTaskList(responseServer);
                    result = "Success";
                }
                else
                {
                    result="Fail";
                }
            } catch (JSONException e) {
                result="Error";
            }
        }
        // The raw reply becomes onPostExecute's parameter, but the outcome is read from the field
        // result, which that parameter shadows.
        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        // "Fail", "Error" and an empty reply all end with no callback, so the caller hears only
        // about success.
        if(this.result.equals("Success")){
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, this.result, l_model);
        }
    }
}
