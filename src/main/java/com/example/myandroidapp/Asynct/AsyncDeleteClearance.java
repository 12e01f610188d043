/*
 * Deletes one clearance record on the server in the background. onPreExecute shows a progress
 * dialog on the UI thread, and doInBackground posts the clearance id and driver id to the URL
 * passed to execute, then turns the JSON status into the shared result field. onPostExecute
 * dismisses the dialog and notifies the callback. AsyncTask runs these three steps in that order,
 * and they share state only through fields. The callback fires only when the server answers with
 * status 200, and it then receives a null list.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectClearance;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AsyncDeleteClearance extends AsyncTask<String, Integer, String> {

    /**
     * Used as the log tag and also passed as the first argument of onTaskComplete.
     */
    private static String                                                          TAG            = "Hapus Clearance";
    private        Activity                                                        m_activity;
    private        Context                                                         m_context;
    private        ArrayList<ObjectClearance>                                      l_model;
    private String m_asal;
    private SharedPreferences                                                  preferences;
    private String                                                             responseServer;
    private String                                                             result         = "";
    private AsynTaskCompleteWithObject<ArrayList<ObjectClearance>>             callback;
    private List<NameValuePair> params;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private String idDriver;
    private ObjectClearance clearance;

    /**
     * The activity is kept for the progress dialog. The clearance must be non-null because
     * doInBackground reads its id_clearance_mitra.
     */
    public AsyncDeleteClearance(final Activity ma, ObjectClearance c,String id_driver,
                                   final AsynTaskCompleteWithObject<ArrayList<ObjectClearance>> callback) {
        this.callback = callback;
        clearance = c;
        idDriver = id_driver;
        m_activity = ma;
        m_context = ma.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        // Built from the activity rather than the application context, because a dialog needs an
        // activity window.
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get Hapus Clearance...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_clearance_mitra", clearance.id_clearance_mitra));
        this.params.add(new BasicNameValuePair("id_driver_mitra",idDriver));

        Log.d(TAG, "Param : " + this.params);
        responseServer = post_method.getResponseFromServer(params[0],this.params);
        // With a null or empty body the JSON block is skipped, and result keeps the "" set in
        // onPreExecute, which later counts as not successful.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject responseJSON = new JSONObject(responseServer);
                // optString yields "" for a missing status, so such a reply ends as "Fail". A
                // numeric 200 is turned into "200" and passes.
                String kode = responseJSON.optString("status");

                if(kode.equalsIgnoreCase("200")){
                    l_model = null;
                    result = "Success";
                }else {
                    result = "Fail";
                }
            }
            catch (JSONException e){
                // A body that is not a JSON object lands here.
                result = "Error";
            }

        }
        return responseServer;
    }

    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);


        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Fail, Error and an empty result are dropped here silently, with the dialog already
        // dismissed. Only the status-200 path reaches the callback.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }
    }

}
