/*
 * Posts an email address to a server endpoint in the background and passes the server's reply text
 * to a callback. onPreExecute shows a non-cancelable progress dialog on the UI thread.
 * doInBackground sends the request and parses the JSON into the result field. onPostExecute closes
 * the dialog and calls the callback with that text.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectLogin;
import com.example.myandroidapp.Object.ObjectSignUp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncForgetPassword extends AsyncTask<String, Integer, String> {

    private static String TAG = "Forgot Password";
    private ProgressDialog dialog;
    private Activity m_activity;
    private Context m_context;
    private List<NameValuePair> params;
    /**
     * Outcome text for the callback; it stays empty when the server returns nothing.
     */
    private String result = "";
    private ObjectSignUp obj;
    private String responseServer;
    private ObjectLogin l_model;
    private AsynTaskCompleteWithObject<ObjectLogin> callback;
    private PostMethod post_method;
    private SharedPreferences preferences;

    public AsyncForgetPassword(Activity activity, ObjectSignUp obj, AsynTaskCompleteWithObject<ObjectLogin> callback){
        this.callback = callback;
        this.obj = obj;
        this.m_activity = activity;
        this.m_context = m_activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        params = new ArrayList<>();
        // The email from the constructor's sign-up object is the only field sent.
        params.add(new BasicNameValuePair("email", obj.email));

        // url[0] must be passed to execute; without it this line throws before any request is
        // made.
        responseServer = post_method.getResponseFromServer(url[0], params);
        Log.d("Data", url[0]);
        Log.d("Data", obj.email);
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);

                JSONObject object = new JSONObject(responseServer);
                // optString yields "" for a missing status and "200" for a numeric 200, so either
                // form of 200 passes.
                if (object.optString("status").equalsIgnoreCase("200")) {
                    result = object.optString("response");
                } else {
                    result = object.optString("error");
                }

            } catch (JSONException e) {
                // Malformed JSON gives the literal "Error" instead of server text.
                result = "Error";
            }
        }

        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... p) {
        super.onProgressUpdate(p);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        // this.result is the parsed text, not the raw body held in the parameter. Only a reply
        // whose response is exactly "Success" sends l_model; any other reply sends null.
        if(this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(this.TAG, this.result, this.l_model);
        }else{
            this.callback.onTaskComplete(this.TAG, this.result, null);
        }
    }

}
