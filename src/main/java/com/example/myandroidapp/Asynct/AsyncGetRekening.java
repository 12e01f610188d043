/*
 * Fetches the account list for a driver partner in the background and passes it to a callback only
 * when the server reports success. onPreExecute prepares a fresh PostMethod and shows a "Get List
 * Rekening..." dialog. doInBackground posts id_driver_mitra to the URL given to execute and parses
 * an accepted reply into l_model. onPostExecute closes the dialog. The callback tag is the value
 * of TAG, "TokoBaru".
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

public class AsyncGetRekening extends AsyncTask<String,Integer,String> {
    private Activity m_activity;
    private Context m_context;

    private PostMethod post_method;
    /**
     * Set on the worker thread and read in onPostExecute. It is empty unless a body arrived.
     */
    private String result = "";
    private String responseServer;
    private List<NameValuePair> params;
    private AsynTaskCompleteWithObject<ArrayList<ObjectRekening>> callback;
    private String m_asal;
    private SharedPreferences preferences;
    /**
     * This string is passed to the callback as its tag.
     */
    private static String TAG = "TokoBaru";
    private ArrayList<ObjectRekening> l_model;
    private ProgressDialog dialog;
    private String id_driver_mitra;

    public AsyncGetRekening(Activity activity, String id_driver_mitra, AsynTaskCompleteWithObject<ArrayList<ObjectRekening>> callback){
        this.callback = callback;
        this.id_driver_mitra = id_driver_mitra;
        m_activity = activity;
        m_context = activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Rekening...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));

        // Requires the URL as the first execute argument.
        responseServer = post_method.getResponseFromServer(strings[0], params);
        Log.d(TAG, "Url : " + strings[0]);
        Log.d(TAG, "Param : " + params);
        // A null or empty reply leaves result as "" and skips all parsing.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data",responseServer);
                JSONObject jo = new JSONObject(responseServer);
                String status = jo.optString("status");
                // Only a status equal to "200", ignoring case, is parsed. With optString, a
                // numeric 200 also matches.
                if(status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetRekening(responseServer);
                    result = "Success";
                }else{
                    result = "Fail";
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is marked "Error", and no list is built.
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
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // The callback fires only on "Success". After "Fail", "Error" or an empty reply the dialog
        // closes and the caller gets no call. For example, status "404" leaves the caller waiting
        // with no result.
        if(result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }
    }
}
