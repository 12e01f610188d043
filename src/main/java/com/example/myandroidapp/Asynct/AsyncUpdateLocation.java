/*
 * Sends a driver id with latitude and longitude strings as a form POST to the URL passed as the
 * first execute argument, with no dialog and no callback. doInBackground maps the JSON reply into
 * result ("Success" for status 200, "Fail" for another status, "Error" for unparseable JSON, ""
 * for an empty reply), and onPostExecute only logs the success case, so other outcomes are not
 * reported anywhere.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectLocation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncUpdateLocation extends AsyncTask<String, Integer, String> {
    private static String TAG = "Update Location";

    private Activity m_activity;
    private String result="";
    private ObjectLocation l_model;
    private PostMethod post_method;
    private SharedPreferences preferences;
    private List<NameValuePair> params;
    private String responseServer;
    private String m_asal;

    private String idDriver;
    private String lat;
    private String lng;

    /**
     * Takes no Activity, so m_activity stays null and nothing in this task touches the UI.
     */
    public AsyncUpdateLocation(String id_driver, String lat, String lng) {
        idDriver = id_driver;
        this.lat = lat;
        this.lng = lng;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
    }

    @Override
    protected String doInBackground(String... params) {
        this.params = new ArrayList<NameValuePair>();
        this.params.add(new BasicNameValuePair("id_driver", idDriver));
        this.params.add(new BasicNameValuePair("lat", lat));
        this.params.add(new BasicNameValuePair("lng", lng));
        Log.d("Data", "Param : " + this.params);
        // params[0] is the URL; this.params is the form list, because the varargs parameter
        // shadows the field.
        responseServer = post_method.getResponseFromServer(params[0], this.params);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject json = new JSONObject(responseServer);
                if (json.optString("status").equalsIgnoreCase("200")) {
                    result = "Success";
                } else {
                    result = "Fail";
                }
            } catch (JSONException e) {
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
        if (result.equals("Success")) {
            Log.d("Result ", "Update location Success");
        }
    }
}
