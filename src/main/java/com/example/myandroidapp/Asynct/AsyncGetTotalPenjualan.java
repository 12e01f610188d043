/*
 * Fetches ObjectTotalPenjualan records for one id_driver_mitra over a start_date to end_date range
 * in the background, behind a progress dialog, and reports to a callback. doInBackground posts the
 * three values and sets result to "Success", "Fail" or "Error" from the JSON status. onPostExecute
 * closes the dialog and calls back whatever the outcome. Callers must therefore check the result
 * string, since l_model is filled only on success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectTotalPenjualan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetTotalPenjualan extends AsyncTask<String, Integer, String> {

    private AsynTaskCompleteWithObject<ArrayList<ObjectTotalPenjualan>> callback;
    private static String TAG = "Total Penjualan";
    private List<NameValuePair> params;
    private String responseServer;
    private SharedPreferences preferences;
    private String id_driver_mitra;
    /**
     * start_date and end_date are sent unchanged; this class checks neither their format nor their
     * order.
     */
    private String start_date;
    private String end_date;
    private String m_asal;

    private Context m_context;
    private Activity m_activity;

    private PostMethod post_method;
    private ProgressDialog dialog;

    private String result = "";
    private ArrayList<ObjectTotalPenjualan> l_model;

    public AsyncGetTotalPenjualan(Activity parent, String id_driver_mitra, String start_date, String end_date,
                                  AsynTaskCompleteWithObject<ArrayList<ObjectTotalPenjualan>> callback){
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        this.start_date = start_date;
        this.end_date = end_date;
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
        dialog.setMessage("Get List Total Penjualan...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... param) {
        String url = param[0];
        params = new ArrayList<>();

        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        // Unlike the task-list request, both dates are always sent, even when empty.
        params.add(new BasicNameValuePair("start_date", start_date));
        params.add(new BasicNameValuePair("end_date", end_date));

        responseServer = post_method.getResponseFromServer(url, params);
        Log.d("params", String.valueOf(params));

        // A null or empty reply leaves result as "" and l_model as null, and the callback receives
        // exactly those.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);
                JSONObject jsonObject = new JSONObject(responseServer);
                String status = jsonObject.optString("status");
                if(status.equalsIgnoreCase("200"))
                {
                    // l_model is set only in this branch; on "Fail" or "Error" it stays null.
                    l_model = AppGetJson.GetTotalPenjualan(responseServer);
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

        // Logged for every outcome; the actual outcome is in this.result.
        Log.d("Result ", "Success");
        // Called on every path, so the callback gets "Success" with the list, or "Fail", "Error"
        // or "" with null.
        callback.onTaskComplete(TAG, this.result, l_model);
    }
}
