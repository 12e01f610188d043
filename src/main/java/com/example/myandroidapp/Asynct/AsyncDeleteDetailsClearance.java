/*
 * Deletes one detail line of a clearance on the server in the background. The parent clearance id
 * comes from the constructor and the detail id from the passed object. The progress dialog is
 * shown before the request and dismissed after it. The POST runs on a worker thread, and its JSON
 * status is reduced to the result string that onPostExecute checks. The callback is called only
 * for status 200, and always with a null list.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectDetailClearance;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AsyncDeleteDetailsClearance extends AsyncTask<String, Integer, String> {

    /**
     * Log tag, also handed to onTaskComplete as its first argument.
     */
    private static String                                                          TAG            = "Hapus Details Clearance";
    private        Activity                                                        m_activity;
    private        Context m_context;
    private ArrayList<ObjectDetailClearance> l_model;
    private String m_asal;
    private SharedPreferences preferences;
    private String responseServer;
    private String result = "";
    private AsynTaskCompleteWithObject<ArrayList<ObjectDetailClearance>> callback;
    private List<NameValuePair> params;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private String id_clearance_mitra;
    private ObjectDetailClearance clearance;

    /**
     * idClearance is sent as id_clearance_mitra. obj must be non-null, since its
     * id_detail_clearance_mitra is read later on the worker thread.
     */
    public AsyncDeleteDetailsClearance(final Activity ma, ObjectDetailClearance obj,
                                       String idClearance, final AsynTaskCompleteWithObject<ArrayList<ObjectDetailClearance>> callback) {
        this.callback = callback;
        clearance = obj;
        id_clearance_mitra = idClearance;
        m_activity = ma;
        m_context = ma.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Resetting here means a missing reply leaves result as "", which is neither "Success" nor
        // any failure word.
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get Hapus Clearance...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_clearance_mitra", id_clearance_mitra));
        this.params.add(new BasicNameValuePair("id_detail_clearance_mitra",clearance.id_detail_clearance_mitra));

        Log.d(TAG, "Param : " + this.params);
        responseServer = post_method.getResponseFromServer(params[0],this.params);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject responseJSON = new JSONObject(responseServer);
                // A reply without a status field gives "" and so takes the "Fail" branch.
                String kode = responseJSON.optString("status");

                if(kode.equalsIgnoreCase("200")){
                    l_model = null;
                    result = "Success";
                }else {
                    result = "Fail";
                }
            }
            catch (JSONException e){
                // Reached when the body cannot be parsed as a JSON object.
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

        // The caller hears nothing on failure. On success it gets result "Success" and a null
        // l_model.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }
    }

}
