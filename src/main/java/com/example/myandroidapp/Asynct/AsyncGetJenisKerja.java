/*
 * Loads the work types for one driver partner from a web service and delivers them through the
 * second-object callback interface. The id given to the constructor is posted to the URL passed to
 * execute. doInBackground checks the JSON status field, parses the body with
 * AppGetJson.GetJenisKerja on status 200, and records Success, Fail or Error in result.
 * onPostExecute runs on the UI thread afterwards, closes the progress dialog and calls
 * onSecondTaskComplete only on Success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectJenisKerja;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetJenisKerja extends AsyncTask<String, Integer, String>
{
    private Context m_context;
    /**
     * Uses the second-object interface, so a screen that already implements the first-object
     * callback for another task receives this list through onSecondTaskComplete instead.
     */
    private AsynTaskCompleteWithSecondObject<ArrayList<ObjectJenisKerja>> callback; // memanggil interface untuk on complete task
    private Activity m_activity;
    private SharedPreferences preferences;
    private ProgressDialog dialog; // -> digunakan untuk progress dialog
    private String id_driver_mitra;

    private String responseServer; // -> tempat menyimpan response dari server
    private List<NameValuePair> params; // -> parameter yang akan dikirim menuju server
    private PostMethod post_method; // -> digunakan untuk post method
    private String result = "";
    private ArrayList<ObjectJenisKerja> l_model;

    private static String TAG = "Jenis Kerja"; // -> TAG ini sebagai keyword saat implementasi onCompleteTask();

    public AsyncGetJenisKerja(Activity activity, String id_driver_mitra, AsynTaskCompleteWithSecondObject<ArrayList<ObjectJenisKerja>> callback) {
        this.callback = callback;
        m_activity = activity;
        this.id_driver_mitra = id_driver_mitra;
        m_context = activity.getApplicationContext();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        // Built before doInBackground runs, which relies on it; AsyncTask keeps this order.
        post_method = new PostMethod();
        // The dialog is built on the Activity because a dialog needs an activity window; it stays
        // cancelable, so the user can close it while the request goes on.
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Please wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) { //String... strings berisi url dari webservice yang akan dikirim parameternya
        params = new ArrayList<NameValuePair>(); // init parameter
        // id_driver_mitra is sent unchanged as the only POST parameter.
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        responseServer = post_method.getResponseFromServer(strings[0],params);
        // These logs run only after getResponseFromServer has returned.
        Log.d(TAG, "Url : " + strings[0]);
        Log.d(TAG, "Param : " + params);

        // With no reply, result stays empty and the callback is skipped.
        if(responseServer != null && !responseServer.equals(""))
        {
            try {
                Log.d("Data",responseServer);
                JSONObject json = new JSONObject(responseServer);
                // A missing status gives an empty string, which fails the check and sets Fail; a
                // numeric 200 is turned into text and passes.
                String status = json.optString("status");
                if(status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetJenisKerja(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Thrown when the body cannot be parsed as a JSON object.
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

        // The isShowing check covers a dialog the user has already cancelled.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Only Success reaches the callback; on Fail, Error or no reply the caller gets no call.
        if(result.equals("Success")) {
            Log.d("Result ","Success");
            callback.onSecondTaskComplete(TAG, result, l_model);
        }
    }
}
