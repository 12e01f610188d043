/*
 * Requests a list of ObjectToko records for one id_driver_mitra in the background, behind a
 * progress dialog, and passes the parsed list to a callback on success. onPreExecute resets the
 * outcome and shows the dialog on the UI thread. doInBackground posts the single id and maps the
 * JSON status to "Success", "Fail" or "Error". onPostExecute closes the dialog. The result and
 * l_model fields carry the outcome between threads.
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

public class AsyncGetToko extends AsyncTask<String, Integer, String> {

    private AsynTaskCompleteWithObject<ArrayList<ObjectToko>> callback;
    private static String TAG = "TokoBaru";
    private List<NameValuePair> params;
    private String responseServer;
    private SharedPreferences preferences;
    private String id_driver_mitra;
    private String m_asal;

    private Context m_context;
    private Activity m_activity;

    private PostMethod post_method;
    private ProgressDialog dialog;

    /**
     * Stays "" when the server reply is null or empty, and onPostExecute treats that like a
     * failure.
     */
    private String result = "";
    private ArrayList<ObjectToko> l_model;

    public AsyncGetToko(Activity parent, String id_driver_mitra,
                        AsynTaskCompleteWithObject<ArrayList<ObjectToko>> callback){
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        this.m_activity = parent;
        this.m_context = parent.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result= "";
        responseServer="";
        post_method = new PostMethod();
        dialog = new ProgressDialog( m_activity );
        dialog.setMessage("Get List Toko...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... param) {
        String url = param[0];
        params = new ArrayList<>();

        // The request carries only this one pair.
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));

        responseServer = post_method.getResponseFromServer(url, params);

        Log.d(TAG, "Url : "+param[0]);
        Log.d(TAG, "Param : "+params);

        // Skipping parsing on a null or empty reply avoids the JSONException that new
        // JSONObject("") would throw.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);
                JSONObject jsonObject = new JSONObject(responseServer);
                String status = jsonObject.optString("status");
                // Only "200" in any letter case counts; a numeric 200 also passes, since optString
                // renders it as "200".
                if(status.equalsIgnoreCase("200"))
                {
                    // Parsing the list itself is left to AppGetJson.GetToko, which is given the
                    // whole reply text.
                    l_model = AppGetJson.GetToko(responseServer);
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

        // Only success reaches the callback; on "Fail", "Error" or an empty reply the caller is
        // not notified.
        if(this.result.equals("Success")){
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, this.result, l_model);
        }
    }
}
