/*
 * Uploads a new profile image for a driver, together with the driver id and the old file name, as
 * a multipart POST, and notifies an AsynTaskCompleteWithObject<ObjectHome> callback when the
 * server reports success. onPreExecute shows a non-cancellable progress dialog and builds the
 * PostMethodWithMultipart, doInBackground assembles and sends the parts and turns the JSON status
 * into a result string, and onPostExecute closes the dialog. The result field passes the outcome
 * from the worker thread to the UI thread.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectHome;
import com.example.myandroidapp.Object.ObjectTaskList;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncChangePhoto extends AsyncTask<String, Integer, String> {

    private String result = "";
    private String responseServer;

    private MultipartEntity mpEntity;
    private PostMethodWithMultipart post_method;
    private ProgressDialog dialog;
    private ObjectHome l_model;
    private ObjectTaskList menu;

    private byte[] imageBytes;
    private String idDriver, old_path;

    private static String TAG = "MenuDetail";


    private SharedPreferences preferences;
    private Context m_context;
    private Activity m_activity;
    private AsynTaskCompleteWithObject<ObjectHome> callback;



    /**
     * data is the encoded image sent as the file part; old is sent as old_name.
     */
    public AsyncChangePhoto(Activity context, String id, String old, byte[] data, AsynTaskCompleteWithObject<ObjectHome> act) {
        callback = act;
        imageBytes = data;
        idDriver = id;
        old_path = old;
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

            // Whatever format the bytes are in, the part carries the fixed file name
            // UCProfile.jpeg.
            mpEntity.addPart("files", new ByteArrayBody(imageBytes, "UCProfile.jpeg"));
            mpEntity.addPart("id_driver_mitra", new StringBody(idDriver));
            mpEntity.addPart("old_name", new StringBody(old_path));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Upload progress is truncated to int, so 37.9 is published as 37; onProgressUpdate only
        // calls super, so the dialog keeps its fixed message.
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
                // A status of 200, as a number or as a string, counts as success; anything else is
                // "Fail", and a reply that is not JSON is "Error".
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
        // The callback runs only on success; on Fail, Error or an empty reply the dialog just
        // closes and the caller receives nothing.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }

    }

}
