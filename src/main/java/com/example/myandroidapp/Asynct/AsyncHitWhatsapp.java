/*
 * Posts id_menu and id_plot_driver to a server in the background, behind a progress dialog, and
 * reports the outcome to a callback without returning any data. doInBackground maps the JSON
 * status to "Success", "Fail" or "Error". onPostExecute closes the dialog and calls back on every
 * path. The callback's object is always null, because l_model is only ever set to null.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectTaskDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHitWhatsapp extends AsyncTask<String, Integer, String> {

    private AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> callback;
    private static String TAG = "WA Sent";
    private List<NameValuePair> params;
    private String responseServer;
    private SharedPreferences preferences;
    private String id_menu;
    private String id_plot_driver;

    private Context m_context;
    private Activity m_activity;

    private PostMethod post_method;
    private ProgressDialog dialog;

    private String result = "";
    /**
     * Matches the callback's typed signature; nothing in this class fills it.
     */
    private ArrayList<ObjectTaskDetails> l_model;

    public AsyncHitWhatsapp(Activity parent, String id_menu, String id_plot_driver,
                            AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> callback){
        this.callback = callback;
        this.id_menu = id_menu;
        this.id_plot_driver = id_plot_driver;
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
        dialog.setMessage("Sent whatsapp...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... param) {
        String url = param[0];
        params = new ArrayList<>();

        // Both pairs are always sent, in this order, whatever their values.
        params.add(new BasicNameValuePair("id_menu", id_menu));
        params.add(new BasicNameValuePair("id_plot_driver", id_plot_driver));

        responseServer = post_method.getResponseFromServer(url, params);

        Log.d(TAG, "Url : "+param[0]);
        Log.d(TAG, "Param : "+params);

        // A null or empty reply skips parsing and leaves result as "".
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);
                JSONObject jsonObject = new JSONObject(responseServer);
                String status = jsonObject.optString("status");
                if(status.equalsIgnoreCase("200"))
                {
                    // A success carries no payload; the status alone signals it.
                    l_model = null;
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

        Log.d("Result ", "Success");
        // Reached for every outcome, including "" when the server gave no reply, so callers must
        // read the result string.
        callback.onTaskComplete(TAG, this.result, l_model);
    }
}
