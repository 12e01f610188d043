/*
 * Deletes a bank account entry for a driver on the server in the background and returns the list
 * the reply carries. onPreExecute opens the dialog. doInBackground posts the account id and driver
 * id to the URL given to execute. On status 200 it hands the whole reply body to
 * AppGetJson.GetRekening to build the list. onPostExecute closes the dialog and calls the callback
 * with that list, but only on success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectRekening;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AsyncDeleteRekening extends AsyncTask<String, Integer, String> {

    /**
     * Used for logging and also passed to the callback as its tag.
     */
    private static String                                                   TAG            = "TokoBaru";
    private        Activity                                                        m_activity;
    private        Context                                                         m_context;
    private        ArrayList<ObjectRekening>                                             l_model;
    private String m_asal;
    private SharedPreferences                                                  preferences;
    private String                                                             responseServer;
    private String result         = "";
    private AsynTaskCompleteWithObject<ArrayList<ObjectRekening>> callback;
    private List<NameValuePair> params;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private String id_driver_mitra,id_akun_bank;

    /**
     * The id_akun_bank parameter has the same name as the field, hence this.id_akun_bank in the
     * body.
     */
    public AsyncDeleteRekening(final Activity ma, String id_driver, String id_akun_bank,
        final AsynTaskCompleteWithObject<ArrayList<ObjectRekening>> callback) {
        this.callback = callback;
        id_driver_mitra = id_driver;
        this.id_akun_bank = id_akun_bank;
        m_activity = ma;
        m_context = ma.getApplicationContext();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Delete Rekening...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        this.params = new ArrayList<>();
        this.params.add(new BasicNameValuePair("id_akun_bank", id_akun_bank));
        this.params.add(new BasicNameValuePair("id_driver_mitra",id_driver_mitra));
        responseServer = post_method.getResponseFromServer(params[0], this.params);

        Log.d(TAG, "Url : " + params[0]);
        Log.d(TAG, "Param : " + this.params);

        // Without a body, result stays "" and l_model stays null, so onPostExecute does nothing
        // beyond dismissing the dialog.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject responseJSON = new JSONObject(responseServer);
                String kode = responseJSON.optString("status");
                if (kode.equalsIgnoreCase("200")) {

                    // Unlike the other delete tasks here, success fills l_model from the same
                    // reply body instead of leaving it null.
                    l_model = AppGetJson.GetRekening(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Thrown when the body cannot be parsed as a JSON object. The JSONObject
                // constructor here declares this checked exception.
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

        // The callback gets the list parsed from the reply only when result is "Success". All
        // other outcomes end silently.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }

    }
}
