/*
 * Fetches the list of clearance types from a web service on a background thread and hands the
 * parsed list to a callback. onPreExecute resets the result fields, creates the PostMethod and
 * shows a progress dialog. doInBackground then posts to the URL given to execute, checks the JSON
 * status and parses the body through AppGetJson. onPostExecute closes the dialog and calls the
 * callback only when result is Success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectJenisClearance;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetJenisClearance extends AsyncTask<String, Integer, String>
{
   private Context m_context;
   private AsynTaskCompleteWithObject<ArrayList<ObjectJenisClearance>> callback; // memanggil interface untuk on complete task
   private Activity m_activity;
   private SharedPreferences preferences;
   private String m_asal;
   private ProgressDialog dialog; // -> digunakan untuk progress dialog

   private PostMethod post_method; // -> digunakan untuk post method
   private String responseServer; // -> tempat menyimpan response dari server
   private List<NameValuePair> params; // -> parameter yang akan dikirim menuju server
   private String result = "";
   private ArrayList<ObjectJenisClearance> l_model;

   /**
    * Passed as the first argument of onTaskComplete so that a callback shared by several tasks can
    * tell which one finished.
    */
   private static String TAG = "Jenis Clearance"; // -> TAG ini sebagai keyword saat implementasi onCompleteTask();

   /**
    * The Activity is kept for the progress dialog and the application context is read from it, so
    * activity must not be null.
    */
   public AsyncGetJenisClearance(Activity activity, AsynTaskCompleteWithObject<ArrayList<ObjectJenisClearance>> callback) {
        this.callback = callback;
        m_activity = activity;
        m_context = activity.getApplicationContext();
   }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        // Created here on the UI thread because doInBackground uses it, and AsyncTask runs
        // onPreExecute before doInBackground.
        post_method = new PostMethod();

        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Jenis Clearance...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) { //String... strings berisi url dari webservice yang akan dikirim parameternya
        // No pairs are added, so the request carries no parameters; strings[0] must hold the URL,
        // so execute needs at least one argument.
        params = new ArrayList<NameValuePair>(); // init parameter
        responseServer = post_method.getResponseFromServer(strings[0],params);

        // A null or empty reply leaves result as the empty string set in onPreExecute, so no
        // callback fires.
        if(responseServer != null && !responseServer.equals(""))
        {
            try {
                Log.d("Data",responseServer);
                JSONObject json = new JSONObject(responseServer);
                // optString gives an empty string when status is missing and turns a numeric 200
                // into the text 200, so a string or a number both pass; anything else is Fail.
                String status = json.optString("status");
                if(status.equalsIgnoreCase("200")) {
                    l_model = AppGetJson.GetListJenisClearance(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Reached when the reply body is not a JSON object.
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

        // Fail, Error and an empty result all end here without calling the callback.
        if(result.equals("Success")){
            Log.d("Result ","Success");
            callback.onTaskComplete(TAG, result, l_model);
        }
    }
}
