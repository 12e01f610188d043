/*
 * Sends a check-out as a multipart POST of one photo, the driver id and the checkout coordinates,
 * and calls an AsynTaskCompleteWithObject<ObjectCheckIn> callback if the server answers with
 * status 200. onPreExecute shows a non-cancellable progress dialog and creates the
 * PostMethodWithMultipart; doInBackground builds and sends the entity and maps the JSON reply to a
 * result string; onPostExecute dismisses the dialog and calls back. The result field carries the
 * outcome from the worker thread to the UI thread.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectCheckIn;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncCheckOut extends AsyncTask<String, Integer, String> {

    private String result = "";
    private String responseServer;

    private MultipartEntity mpEntity;
    private PostMethodWithMultipart post_method;
    private ProgressDialog dialog;
    private ObjectCheckIn l_model;

    private byte[] imageBytes;
    private String idDriver, lat, lng;

    private static String TAG = "Check Out";


    private SharedPreferences preferences;
    private Context m_context;
    private Activity m_activity;
    private AsynTaskCompleteWithObject<ObjectCheckIn> callback;



    /**
     * data is the photo bytes; lt and lg are sent as text as given, with no parsing.
     */
    public AsyncCheckOut(Activity context, String id, String lt, String lg, byte[] data, AsynTaskCompleteWithObject<ObjectCheckIn> act) {
        callback = act;
        imageBytes = data;
        idDriver = id;
        lat = lt;
        lng = lg;
        m_activity = context;
        m_context = m_activity.getApplicationContext();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethodWithMultipart();
        dialog = new ProgressDialog(m_activity);
        dialog.setCancelable(false);
        dialog.setMessage("Sent data...");
        dialog.show();

    }

    @Override
    protected String doInBackground(String... param) {

        try {

            mpEntity = new MultipartEntity();

            // A single photo is sent under files[] with the fixed name UCProfile.jpeg.
            mpEntity.addPart("files[]", new ByteArrayBody(imageBytes, "UCProfile.jpeg"));
            mpEntity.addPart("id_driver_mitra", new StringBody(idDriver));
            // The coordinate keys are lat_checkout and long_checkout, distinct from the
            // lat_checkin and long_checkin keys of the check-in request.
            mpEntity.addPart("lat_checkout", new StringBody(lat));
            mpEntity.addPart("long_checkout", new StringBody(lng));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Upload progress is truncated to int, so 99.8 is published as 99; onProgressUpdate only
        // calls super.
        MyHttpEntity.ProgressListener listener = new MyHttpEntity.ProgressListener() {
            @Override
            public void transferred(float value) {
                publishProgress((int) value);

            }
        };

        responseServer = post_method.getResponseFromServer(param[0], mpEntity, listener);
        Log.d(TAG, "Url : " + param[0]);

        if (responseServer != null && !responseServer.equals("")) {
            try {

                Log.d("Data", responseServer);
                JSONObject json = new JSONObject(responseServer);
                // A status of 200 as a number or string gives "Success", any other status "Fail",
                // and unparsable text "Error"; a null or empty reply leaves result empty.
                if (json.optString("status").equalsIgnoreCase("200")) {
                   result = "Success";

                } else {
                    result = "Fail";
                }
            } catch (JSONException je) {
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
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The callback runs only on success; otherwise the dialog closes and the caller is not
        // told.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }

    }

}
