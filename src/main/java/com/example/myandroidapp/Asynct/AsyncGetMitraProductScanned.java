/*
 * Fetches the products scanned for one driver partner from a web service and returns the parsed
 * list to a callback. The id from the constructor is posted to the URL passed to execute. The
 * reply is parsed with the same AppGetJson parser used for the leader list, so it is read in that
 * shape. onPreExecute prepares the PostMethod and dialog, doInBackground fills result and l_model,
 * and onPostExecute closes the dialog and calls the callback only on Success.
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

public class AsyncGetMitraProductScanned extends AsyncTask<String, Integer, String>
{
    private Context m_context;
    private AsynTaskCompleteWithObject<ArrayList<ObjectProductQR>> callback; // memanggil interface untuk on complete task
    private Activity m_activity;
    private SharedPreferences preferences;
    private String m_asal;
    private ProgressDialog dialog; // -> digunakan untuk progress dialog
    private String id_driver_mitra;

    private PostMethod post_method; // -> digunakan untuk post method
    private String responseServer; // -> tempat menyimpan response dari server
    private List<NameValuePair> params; // -> parameter yang akan dikirim menuju server
    private String result = "";
    private ArrayList<ObjectProductQR> l_model;

    /**
     * The same tag as AsyncGetLeaderProductScanned, so a callback implementing both sees one tag
     * text.
     */
    private static String TAG = "Product Scanned"; // -> TAG ini sebagai keyword saat implementasi onCompleteTask();

    /**
     * The Activity supplies the dialog window and the application context, so it must not be null.
     */
    public AsyncGetMitraProductScanned(Activity activity, String id_driver_mitra, AsynTaskCompleteWithObject<ArrayList<ObjectProductQR>> callback) {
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
        // Must be set before doInBackground runs, which AsyncTask guarantees by calling
        // onPreExecute first.
        post_method = new PostMethod();

        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Get List Task...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings) { //String... strings berisi url dari webservice yang akan dikirim parameternya
        params = new ArrayList<NameValuePair>(); // init parameter
        // The only parameter, posted under the name id_driver_mitra.
        params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
        responseServer = post_method.getResponseFromServer(strings[0],params);
        // Logged after the blocking request returns.
        Log.d(TAG, "Url : " + strings[0]);
        Log.d(TAG, "Param : " + params);

        // No reply leaves result empty, and the callback is then skipped.
        if(responseServer != null && !responseServer.equals(""))
        {
            try {
                Log.d("Data",responseServer);
                JSONObject json = new JSONObject(responseServer);
                // A missing status gives an empty string and ends in Fail; 200 as text or a number
                // passes.
                String status = json.optString("status");
                if(status.equalsIgnoreCase("200")) {
                    // Parsed with the leader list parser, so both replies yield ObjectProductQR
                    // lists.
                    l_model = AppGetJson.GetLeaderScannedProductList(responseServer);
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
                // Set when the reply is not a JSON object.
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

        // Fail, Error and an empty result end without any callback.
        if(result.equals("Success")){
            Log.d("Result ","Success");
            callback.onTaskComplete(TAG, result, l_model);
        }
    }
}
