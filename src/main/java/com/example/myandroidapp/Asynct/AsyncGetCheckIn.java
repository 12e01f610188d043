/*
 * Retrieves one check-in record for a driver id from a server endpoint in the background and
 * passes it to a callback. The constructor stores the id, and onPreExecute shows a progress
 * dialog. doInBackground posts the id to url[0] and, on status 200, parses the reply with
 * AppGetJson.GetCheckIn into l_model. onPostExecute dismisses the dialog and calls onTaskComplete
 * only after success.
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

public class AsyncGetCheckIn extends AsyncTask<String, Integer, String> {

    /**
     * The same tag text is used by AsyncGetCheckInSecond, which reports through a different
     * callback method.
     */
    private static String TAG = "Get Check In";
    private ProgressDialog dialog;
    private Activity m_activity;
    private Context m_context;
    private List<NameValuePair> params;
    private String result = "";
    private ObjectCheckIn l_model;
    private String responseServer;
    /**
     * Driver id sent as the id_driver_mitra form field.
     */
    private String id_driver_mitra;
    private AsynTaskCompleteWithObject<ObjectCheckIn> callback;
    private PostMethod post_method;
    private SharedPreferences preferences;
    private String m_asal;

    public AsyncGetCheckIn(Activity activity, String id_driver_mitra, AsynTaskCompleteWithObject<ObjectCheckIn> callback){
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
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));

        responseServer = post_method.getResponseFromServer(url[0], params);
        // A null or empty body skips parsing, leaving result "" and l_model null.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);

                JSONObject object = new JSONObject(responseServer);
                // Status is compared as text, so 200 and "200" both match; anything else gives
                // "Fail".
                if(object.optString("status").equalsIgnoreCase("200")){
                    l_model = AppGetJson.GetCheckIn(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }

            } catch (JSONException e) {
                // Malformed JSON gives "Error" and no record.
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

        // this.result decides, not the raw response parameter; any outcome other than "Success"
        // skips the callback.
        if(this.result.equals("Success")) {
            Log.d("Result ", "Success");
            this.callback.onTaskComplete(this.TAG, this.result, this.l_model);
        }
    }

}
