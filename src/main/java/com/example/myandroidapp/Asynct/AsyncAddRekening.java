/*
 * Posts a bank-account record from an ObjectRekening to a server URL off the main thread and
 * reports the outcome to an AsynTaskCompleteWithObject callback. onPreExecute shows a
 * non-cancellable progress dialog and creates the PostMethod, doInBackground sends six form fields
 * and reduces the JSON reply to a result string, and onPostExecute closes the dialog and calls
 * back. The result field carries the outcome from the worker thread to onPostExecute.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectBank;
import com.example.myandroidapp.Object.ObjectRekening;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncAddRekening extends AsyncTask<String, Integer, String> {

    private String result = "";
    private String responseServer;
    private List<NameValuePair> params;
    private PostMethod post_method;
    private ProgressDialog dialog;
    private ObjectRekening obj;
    private ArrayList<ObjectBank> l_model;
    private static String TAG = "Add Rekening";


    private SharedPreferences preferences;
    private Context m_context;
    private Activity m_activity;
    private AsynTaskCompleteWithObject<ArrayList<ObjectBank>> callback;



    /**
     * The Activity is kept for the progress dialog, and its application context is stored beside
     * it.
     */
    public AsyncAddRekening(Activity context, ObjectRekening objModel, AsynTaskCompleteWithObject<ArrayList<ObjectBank>> act) {
        callback = act;
        obj = objModel;
        m_activity = context;
        m_context = m_activity.getApplicationContext();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If no reply arrives, result stays empty, which onPostExecute treats as a failure.
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();

    }

    @Override
    protected String doInBackground(String... param) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("id_driver_mitra", obj.id_driver_mitra));
        params.add(new BasicNameValuePair("id_bank", obj.id_bank));
        params.add(new BasicNameValuePair("no_rekening", obj.no_rekening));
        params.add(new BasicNameValuePair("atas_nama", obj.atas_nama));
        params.add(new BasicNameValuePair("cabang", obj.cabang));
        params.add(new BasicNameValuePair("id_akun_bank", obj.id_akun_bank));




        // param[0] must be the target URL passed to execute(); the fields go as name-value pairs.
        responseServer = post_method.getResponseFromServer(param[0], params);

        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject json = new JSONObject(responseServer);
                // optString returns a number as its text, so both "status": 200 and "status":
                // "200" count as success; any other status copies the reply's error text into
                // result, or "" when there is no error key.
                if (json.optString("status").equalsIgnoreCase("200")) {
                    result = "Success";
                } else {
                    result = json.optString("error");
                }
            } catch (JSONException je) {
                // A reply that is not valid JSON gives result "Error".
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
        // Only "Success" passes l_model; every other outcome, including an empty result, still
        // calls back with null, so the caller hears back each time.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        } else {
            callback.onTaskComplete(TAG, result, null);
        }

    }

}
