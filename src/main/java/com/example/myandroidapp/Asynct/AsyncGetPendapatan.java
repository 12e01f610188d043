/*
 * Fetches the income records for one driver partner from a web service and gives the parsed list
 * to PendapatanActivity. The constructor takes that activity as the callback, so it must implement
 * the callback interface for an ObjectPendapatan list. onPreExecute shows a dialog and prepares
 * the PostMethod. doInBackground posts the id and sets result from the JSON status. onPostExecute
 * closes the dialog and calls back only on Success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectPendapatan;
import com.example.myandroidapp.PendapatanActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetPendapatan extends AsyncTask<String, Integer, String>
{
    private Context m_context;
    private AsynTaskCompleteWithObject<ArrayList<ObjectPendapatan>> callback; // memanggil interface untuk on complete task
    private Activity m_activity;
    private SharedPreferences preferences;
    private String m_asal;
    private ProgressDialog dialog; // -> digunakan untuk progress dialog
    private String id_driver_mitra;

    private PostMethod post_method; // -> digunakan untuk post method
    private String responseServer; // -> tempat menyimpan response dari server
    private List<NameValuePair> params; // -> parameter yang akan dikirim menuju server
    private String result = "";
    private ArrayList<ObjectPendapatan> l_model;

    /**
     * Passed to onTaskComplete so the receiving activity can tell this reply from other tasks.
     */
    private static String TAG = "Pendapatan"; // -> TAG ini sebagai keyword saat implementasi onCompleteTask();

    /**
     * activity hosts the dialog and pendapatanActivity receives the result; they may be the same
     * object, and activity must not be null.
     */
    public AsyncGetPendapatan(Activity activity, String id_driver_mitra, PendapatanActivity pendapatanActivity) {
        this.callback = pendapatanActivity;
        this.id_driver_mitra = id_driver_mitra;

        m_activity = activity;
        m_context = activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";

        // Created on the UI thread before the background step, which calls it.
        post_method = new PostMethod();

        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Pendapatan...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) { //String... strings berisi url dari webservice yang akan dikirim parameternya
        params = new ArrayList<NameValuePair>(); // init parameter
        // The only parameter, posted under the name id_driver_mitra.
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        responseServer = post_method.getResponseFromServer(strings[0], params);
        // Logged after the request returns, since the request blocks this thread.
        Log.d(TAG, "Url : " + strings[0]);
        Log.d(TAG, "Param : " + params);

        // No reply leaves result empty and no callback is made.
        if(responseServer != null && !responseServer.equals(""))
        {
            try {
                Log.d("Data",responseServer);
                JSONObject json = new JSONObject(responseServer);
                // A missing status gives an empty string and so Fail; 200 as text or a number
                // passes.
                String status = json.optString("status");
                if(status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetPendapatan(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Set when the body is not a JSON object.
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

        // On Fail, Error or an empty result the activity receives no call.
        if(result.equals("Success")){
            Log.d("Result ","Success");
            callback.onTaskComplete(TAG, result, l_model);
        }
    }
}
