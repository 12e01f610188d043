/*
 * Logs a user in by posting the username, the password and this device's OneSignal id to a web
 * service, then hands the parsed login object to a callback. onPreExecute shows a dialog the user
 * cannot cancel. doInBackground sends the request and sets result from the JSON status. Unlike a
 * success-only task, onPostExecute calls the callback on every outcome and passes null in place of
 * the model when login did not succeed. The caller must therefore check result and null before
 * using the object.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectLogin;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetLogin extends AsyncTask<String, Integer, String>
{
    private Context m_context;
    /**
     * The callback receives a single ObjectLogin, not a list.
     */
    private AsynTaskCompleteWithObject<ObjectLogin> callback; // memanggil interface untuk on complete task
    private Activity m_activity;
    private SharedPreferences preferences;
    private String m_asal;
    private ProgressDialog dialog; // -> digunakan untuk progress dialog
    private String username, password; // -> parameter username password

    private PostMethod post_method; // -> digunakan untuk post method
    private String responseServer; // -> tempat menyimpan response dari server
    private List<NameValuePair> params; // -> parameter yang akan dikirim menuju server
    private String result = "";
    private ObjectLogin l_model;
    private static String TAG = "Login"; // -> TAG ini sebagai keyword saat implementasi onCompleteTask();

    /**
     * username and password are kept until doInBackground sends them.
     */
    public AsyncGetLogin(Activity activity, String username, String password, AsynTaskCompleteWithObject<ObjectLogin> callback) {
        this.callback = callback;
        this.username = username;
        this.password = password;
        m_activity = activity;
        m_context = activity.getApplicationContext();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        // Created on the UI thread before the background step uses it.
        post_method = new PostMethod();

        dialog = new ProgressDialog(m_activity);
        // Not cancelable, so the back key cannot close the dialog and leave the login running
        // unseen.
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) { //String... strings berisi url dari webservice yang akan dikirim parameternya
        // The order of these pairs matters for the log line below, which reads entries 0 and 2 by
        // index.
        params = new ArrayList<NameValuePair>(); // init parameter
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        // The OneSignal user id for this device is read on the background thread just before the
        // request and sent as playerid.
        params.add(new BasicNameValuePair("playerid", OneSignal.getDeviceState().getUserId()));
        responseServer = post_method.getResponseFromServer(strings[0], params);
        Log.d(TAG, "Url : " + strings[0]);
        // password tidak ikut dicatat di log
        Log.d(TAG, "Param : " + params.get(0) + ", " + params.get(2));

        // A null or empty reply leaves result as the empty string, which still reaches the
        // callback.
        if(responseServer != null && !responseServer.equals(""))
        {
            try {
                Log.d("Data",responseServer);
                JSONObject json = new JSONObject(responseServer);
                // A missing status gives an empty string and so Fail; a numeric or text 200
                // passes.
                String status = json.optString("status");
                if(status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetLogin(responseServer);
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

        if(result.equals("Success")){
            Log.d("Result ","Success");
            callback.onTaskComplete(TAG, result, l_model);
        } else {
            // Reached when result is Fail, Error or empty; the model is null in each case, so a
            // caller testing only the object still sees that login did not succeed.
            callback.onTaskComplete(TAG, result, null);
        }
    }
}
