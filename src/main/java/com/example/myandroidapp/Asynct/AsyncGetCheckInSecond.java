/*
 * Performs the same driver check-in fetch as AsyncGetCheckIn but reports through
 * AsynTaskCompleteWithSecondObject.onSecondTaskComplete, so its result arrives on a callback
 * method separate from the first task's. The driver id is posted to url[0] in doInBackground, and
 * a status-200 reply is parsed by AppGetJson.GetCheckIn into l_model. onPostExecute closes the
 * progress dialog and delivers the record only on success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectCheckIn;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetCheckInSecond extends AsyncTask<String, Integer, String> {

    /**
     * Shares its tag text with AsyncGetCheckIn; the callback method, not the tag, separates the
     * two.
     */
    private static String TAG = "Get Check In";
    private ProgressDialog dialog;
    private Activity m_activity;
    private Context m_context;
    private List<NameValuePair> params;
    private String result = "";
    private ObjectCheckIn l_model;
    private String responseServer;
    private String id_driver_mitra;
    /**
     * Typed to the second-object interface, whose onSecondTaskComplete receives the result.
     */
    private AsynTaskCompleteWithSecondObject<ObjectCheckIn> callback;
    private PostMethod post_method;
    private SharedPreferences preferences;
    private String m_asal;

    public AsyncGetCheckInSecond(Activity activity, String id_driver_mitra, AsynTaskCompleteWithSecondObject<ObjectCheckIn> callback){
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        this.m_activity = activity;
        this.m_context = m_activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(this.m_activity);
        dialog.setMessage("Get CheckIn...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        params = new ArrayList<>();
        // id_driver_mitra is the only form field posted.
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));

        responseServer = post_method.getResponseFromServer(url[0], params);
        Log.d(TAG, "Url : "+url[0]);
        // With no reply body, result stays "" and the callback is not reached.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);

                JSONObject object = new JSONObject(responseServer);
                // A numeric or string 200 passes; a missing or different status sets "Fail".
                if(object.optString("status").equalsIgnoreCase("200")){
                    l_model = AppGetJson.GetCheckIn(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }

            } catch (JSONException e) {
                // Unparseable JSON sets "Error".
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

        // Compares the field, not the raw body parameter; for example, a {"status":"401"} reply
        // ends with "Fail" and no call.
        if(this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onSecondTaskComplete(this.TAG, this.result, this.l_model);
        }
    }

}
