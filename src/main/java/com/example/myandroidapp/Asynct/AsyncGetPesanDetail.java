/*
 * Loads the details of one message, as a single ObjectPesan, for a given id_pesan and gives it to
 * a callback. The steps follow the AsyncTask order. onPreExecute resets result and responseServer
 * and shows "Get Detail Pesan...". doInBackground posts id_pesan to the URL passed to execute and
 * parses a status-200 reply with AppGetJson.GetPesan. onPostExecute closes the dialog and calls
 * back with tag "Pesan" only after success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectPesan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetPesanDetail extends AsyncTask<String, Integer, String> {
    private static String TAG = "Pesan";
    private String result = "";
    private String responseServer;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private Context m_context;
    /**
     * Gets a single object, not a list; it is never called for "Fail", "Error" or an empty reply.
     */
    private AsynTaskCompleteWithObject<ObjectPesan> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String m_asal;
    private List<NameValuePair> params;
    private ObjectPesan l_model;
    private String id_pesan;

    public AsyncGetPesanDetail(Activity activity, String id_pesan,AsynTaskCompleteWithObject<ObjectPesan> callback) {
        this.callback = callback;
        this.id_pesan = id_pesan;
        m_activity=activity;
        this.m_context = activity.getApplicationContext();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        // The dialog is tied to the Activity, not to m_context, so it can attach to a visible
        // window.
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get Detail Pesan...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String mUrl = params[0];

        this.params = new ArrayList<>();
        // The server receives exactly one form field, id_pesan, taken from the constructor.
        this.params.add(new BasicNameValuePair("id_pesan", this.id_pesan));

        responseServer = post_method.getResponseFromServer(mUrl, this.params);
        Log.d(TAG, "Url : " + mUrl);
        Log.d(TAG, "Param : " + this.params);
        // When the server returns nothing, result keeps the "" set in onPreExecute, and
        // onPostExecute stays silent.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject jsonres = new JSONObject(responseServer);
                // A missing status gives "", and any value other than 200, compared without regard
                // to case, is reported as "Fail". Malformed JSON gives "Error".
                String status = jsonres.optString("status");
                if (status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetPesan(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException ex) {
                result = "Error";
            }
        }
        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only "Success" leads to the callback, so a failed lookup only closes the dialog.
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(TAG, this.result, l_model);
        }
    }
}
