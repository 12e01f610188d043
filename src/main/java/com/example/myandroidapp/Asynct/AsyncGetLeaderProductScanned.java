/*
 * Asks a web service for the products scanned under one leader and passes the parsed list to a
 * callback. The leader id from the constructor is posted to the URL given to execute.
 * doInBackground records the outcome in result, which onPostExecute reads after closing the
 * progress dialog. result, l_model and the dialog are fields shared across these steps: the
 * background step writes them and the UI step reads them. The callback is called only when the
 * status is 200 and parsing succeeded.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectProductQR;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetLeaderProductScanned extends AsyncTask<String, Integer, String>
{
    private Context m_context;
    private AsynTaskCompleteWithObject<ArrayList<ObjectProductQR>> callback; // memanggil interface untuk on complete task
    private Activity m_activity;
    private SharedPreferences preferences;
    private String m_asal;
    private ProgressDialog dialog; // -> digunakan untuk progress dialog
    private String id_leader;

    private PostMethod post_method; // -> digunakan untuk post method
    private String responseServer; // -> tempat menyimpan response dari server
    private List<NameValuePair> params; // -> parameter yang akan dikirim menuju server
    private String result = "";
    private ArrayList<ObjectProductQR> l_model;

    /**
     * AsyncGetMitraProductScanned sends the same tag, so a callback handling both cannot tell them
     * apart by tag.
     */
    private static String TAG = "Product Scanned"; // -> TAG ini sebagai keyword saat implementasi onCompleteTask();

    /**
     * The Activity hosts the progress dialog and gives the application context, so it must not be
     * null.
     */
    public AsyncGetLeaderProductScanned(Activity activity, String id_leader, AsynTaskCompleteWithObject<ArrayList<ObjectProductQR>> callback) {
        this.callback = callback;
        this.id_leader = id_leader;
        m_activity = activity;
        m_context = activity.getApplicationContext();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        // Must exist before doInBackground, which calls getResponseFromServer on it.
        post_method = new PostMethod();

        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Task...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) { //String... strings berisi url dari webservice yang akan dikirim parameternya
        params = new ArrayList<NameValuePair>(); // init parameter
        // The leader id is the only parameter and is posted under the name id_leader.
        params.add(new BasicNameValuePair("id_leader",id_leader));
        responseServer = post_method.getResponseFromServer(strings[0],params);
        // Logged after the reply returns, because the request above blocks this thread.
        Log.d(TAG, "Url : " + strings[0]);
        Log.d(TAG, "Param : " + params);

        // A null or empty reply skips parsing and leaves result empty.
        if(responseServer != null && !responseServer.equals(""))
        {
            try {
                Log.d("Data",responseServer);
                JSONObject json = new JSONObject(responseServer);
                // A missing status yields an empty string and so Fail; a status of 200, as a
                // string or a number, passes.
                String status = json.optString("status");
                if(status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetLeaderScannedProductList(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Set when the reply is not valid JSON.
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

        // On Fail, Error or an empty result the callback is not called and l_model is not
        // delivered.
        if(result.equals("Success")){
            Log.d("Result ","Success");
            callback.onTaskComplete(TAG, result, l_model);
        }
    }
}
