/*
 * Loads the guide list for one driver partner from a web service and reports back to a callback on
 * every completion. The driver partner id is posted to the URL given to execute. doInBackground
 * parses the list only when status is 200, and records Success, Fail or Error. onPostExecute
 * closes the progress dialog and calls the callback whatever result holds. l_model reaches the
 * callback as null on any path other than Success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectPanduan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetPanduan extends AsyncTask<String, Integer, String>
{
    private Context m_context;
    private AsynTaskCompleteWithObject<ArrayList<ObjectPanduan>> callback; // memanggil interface untuk on complete task
    private Activity m_activity;
    private SharedPreferences preferences;
    private String m_asal;
    private ProgressDialog dialog; // -> digunakan untuk progress dialog
    private String id_driver_mitra;

    private PostMethod post_method; // -> digunakan untuk post method
    private String responseServer; // -> tempat menyimpan response dari server
    private List<NameValuePair> params; // -> parameter yang akan dikirim menuju server
    private String result = "";
    private ArrayList<ObjectPanduan> l_model;

    /**
     * Given to the callback so a shared listener can recognise this task.
     */
    private static String TAG = "Panduan"; // -> TAG ini sebagai keyword saat implementasi onCompleteTask();

    /**
     * The Activity is needed for the dialog and the application context, so it must not be null.
     */
    public AsyncGetPanduan(Activity activity, String id_driver_mitra, AsynTaskCompleteWithObject<ArrayList<ObjectPanduan>> callback) {
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;

        m_activity = activity;
        m_context = activity.getApplicationContext();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";

        // Created before doInBackground, which depends on it.
        post_method = new PostMethod();

        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) { //String... strings berisi url dari webservice yang akan dikirim parameternya
        params = new ArrayList<NameValuePair>(); // init parameter
        // The only parameter, posted as id_driver_mitra.
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        responseServer = post_method.getResponseFromServer(strings[0], params);
        // Logged under the tag params, not TAG, after the request has returned.
        Log.d("params", String.valueOf(params));

        // With no reply, result stays empty, yet the callback still fires below.
        if(responseServer != null && !responseServer.equals(""))
        {
            try {
                Log.d("Data",responseServer);
                JSONObject json = new JSONObject(responseServer);
                // A missing status gives an empty string and ends in Fail; 200 as text or a number
                // passes.
                String status = json.optString("status");
                if(status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetListPanduan(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Set when the reply is not a JSON object.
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

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        // Called for every result, including the empty one; l_model is null unless parsing ran, so
        // the callback must check result or null first.
        callback.onTaskComplete(TAG, result, l_model);
    }
}
