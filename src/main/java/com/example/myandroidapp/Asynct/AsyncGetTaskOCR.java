/*
 * Uploads one image as a multipart POST in the background and passes the server's "raw" value to a
 * callback. onPreExecute shows a non-cancelable dialog. doInBackground wraps imageBytes as the
 * "file" part and reads "raw" from the nested "response" JSON. onPostExecute closes the dialog and
 * always calls back. Unlike the list tasks, result holds the returned text itself rather than a
 * status word.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectTaskDetails;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetTaskOCR extends AsyncTask<String, Integer, String> {
    private AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> callback;
    private static String TAG = "OCR";
    private MultipartEntity mpEntity;
    private byte[] imageBytes;
    private String responseServer;
    private SharedPreferences preferences;

    private Context m_context;
    private Activity m_activity;

    private PostMethodWithMultipart post_method;
    private ProgressDialog dialog;

    private String result = "";
    /**
     * Never assigned in this class, so the callback always receives null as its object.
     */
    private ArrayList<ObjectTaskDetails> l_model;

    public AsyncGetTaskOCR(Activity parent, byte[] imageBytes,
                           AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> callback){
        this.callback = callback;
        this.imageBytes = imageBytes;
        this.m_activity = parent;
        this.m_context = parent.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result= "";
        responseServer="";
        post_method = new PostMethodWithMultipart();
        dialog = new ProgressDialog( m_activity);
        // Non-cancelable, so the user cannot dismiss the dialog with back while the upload runs.
        dialog.setCancelable(false);
        dialog.setMessage("Sent data...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... param) {
        String url = param[0];

        mpEntity = new MultipartEntity();
        // The part is always sent under the file name "UCOCR.jpeg", whatever the bytes contain.
        mpEntity.addPart("file", new ByteArrayBody(imageBytes, "UCOCR.jpeg"));
        // Upload progress is forwarded to onProgressUpdate as a whole number by truncating the
        // float; for example, 42.9 becomes 42.
        MyHttpEntity.ProgressListener listener = new MyHttpEntity.ProgressListener() {
            @Override
            public void transferred(float progress) {
                publishProgress((int) progress);
            }
        };

        responseServer = post_method.getResponseFromServer(url, mpEntity, listener);

        Log.d(TAG, "Url : "+param[0]);

        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);
                JSONObject jsonObject = new JSONObject(responseServer);
                String status = jsonObject.optString("status");
                if(status.equalsIgnoreCase("200"))
                {
                    // "response" is read as a string and parsed again, so it must hold a JSON
                    // object. A missing key gives "", which makes new JSONObject throw and sets
                    // result to "Error".
                    JSONObject responseJSON = new JSONObject(jsonObject.optString("response"));
                    // optString gives "" when "raw" is absent, the same value that a non-200
                    // status produces.
                    result = responseJSON.optString("raw");
                }
                else
                {
                    result="";
                }
            } catch (JSONException e) {
                result="Error";
            }
        }
        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        Log.d(TAG, "return : "+ this.result);
        // Called on every path, with the returned text, with "" for a non-200 or empty reply, or
        // with "Error".
        callback.onTaskComplete(TAG, this.result, l_model);
    }
}
