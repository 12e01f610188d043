/*
 * Logs a leader in by posting the username and password as form fields to the URL given to
 * execute, then reports the outcome to an AsynTaskCompleteWithObject callback. onPreExecute resets
 * state and shows a non-cancelable progress dialog on the UI thread. doInBackground performs the
 * request on a background thread and stores a status word in the result field. onPostExecute
 * dismisses the dialog and hands the callback that word plus the parsed ObjectLeaderLogin; it
 * reads the result field, not the response body that doInBackground returns.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectLeaderLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLeaderLogin extends AsyncTask<String, Integer, String> {
    private Context m_context;
    private static String TAG = "Login";
    private ProgressDialog dialog;
    /**
     * result holds the status word passed to the callback (Success, Fail, Error or empty);
     * responseServer holds the raw reply body.
     */
    private String result = "", responseServer;
    private PostMethod post_method;
    private List<NameValuePair> params;
    private AsynTaskCompleteWithObject<ObjectLeaderLogin> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private String m_asal;
    private ObjectLeaderLogin l_model;
    private String username, password;

    public AsyncLeaderLogin(Activity activity, String username, String password,
                            AsynTaskCompleteWithObject<ObjectLeaderLogin> callback) {
        this.callback = callback;
        this.username = username;
        this.password = password;
        this.m_activity = activity;
        this.m_context = activity.getApplicationContext();
        Log.d("Do", "AsyncLeaderLogin");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Empty means no usable reply: if the response is null or empty, doInBackground leaves
        // this unchanged, so the callback receives an empty status with a null model.
        result = "";
        responseServer = "";
        post_method = new PostMethod();

        dialog = new ProgressDialog(m_activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        Log.d(TAG, "doInBackground : ");
        this.params = new ArrayList<>();
        Log.d(TAG, "Url : " + params[0]);

        this.params.add(new BasicNameValuePair("username", username));
        this.params.add(new BasicNameValuePair("password", password));

        Log.d(TAG, "Url : " + params[0]);
        responseServer = post_method.getResponseFromServer(params[0], this.params);

        Log.d(TAG, "Url : " + params[0]);

        if (responseServer != null && !responseServer.equals("")) {

            try {

                Log.d("Data", responseServer);
                JSONObject obj = new JSONObject(responseServer);

                // Only a status of 200 counts as success, and optString lets the JSON give it as a
                // number or a string. For example {"status":"401"} yields Fail, while a body that
                // is not JSON, such as an HTML error page, throws and yields Error.
                if (obj.optString("status").equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetLeaderLogin(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }

            } catch (JSONException e) {
                result = "Error";
                return responseServer;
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

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Checks the field this.result, because the parameter named result is the raw body
        // returned by doInBackground; every outcome other than Success passes a null model.
        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");

            // success
            callback.onTaskComplete(TAG, this.result, l_model);
        } else {
            callback.onTaskComplete(TAG, this.result, null);
        }
    }
}
