/*
 * Sends a check-in as a multipart POST made of a photo, an optional second file, the is_izin flag,
 * the driver id, coordinates, jenis_kerja and catatan, then calls an
 * AsynTaskCompleteWithObject<ObjectCheckIn> callback if the server answers with status 200.
 * onPreExecute shows a non-cancellable progress dialog and creates the PostMethodWithMultipart;
 * doInBackground builds and sends the entity and maps the JSON reply to a result string;
 * onPostExecute dismisses the dialog and calls back. The result field carries the outcome between
 * the worker thread and the UI thread.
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

public class AsyncCheckIn extends AsyncTask<String, Integer, String> {

    private String result = "";
    private String responseServer;

    private MultipartEntity mpEntity;
    private PostMethodWithMultipart post_method;
    private ProgressDialog dialog;
    private ObjectCheckIn l_model;

    private byte[] imageBytes, fileBytes;
    private boolean isIzin;
    private String idDriver, lat, lng, fileName, jeniskerja, catatan;

    private static String TAG = "Check In";


    private SharedPreferences preferences;
    private Context m_context;
    private Activity m_activity;
    private AsynTaskCompleteWithObject<ObjectCheckIn> callback;



    /**
     * data is the photo; data2 with filename is an optional second file, and passing null for
     * data2 sends only the photo.
     */
    public AsyncCheckIn(Activity context, String id, String lt, String lg, byte[] data, boolean izin, String filename,byte[] data2, String job, String note,  AsynTaskCompleteWithObject<ObjectCheckIn> act) {
        callback = act;
        imageBytes = data;
        isIzin = izin;
        fileBytes = data2;
        fileName = filename;
        jeniskerja = job;
        idDriver = id;
        lat = lt;
        lng = lg;
        catatan= note;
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

            // Both files share the field name files[], so the photo goes first and any second file
            // follows under the same array key.
            mpEntity.addPart("files[]", new ByteArrayBody(imageBytes, "UCProfile.jpeg"));

            if(fileBytes!=null) {
                mpEntity.addPart("files[]", new ByteArrayBody(fileBytes, fileName));
            }

            // true is sent as "1" and false as "0".
            mpEntity.addPart("is_izin", new StringBody(isIzin ? "1" : "0"));

            mpEntity.addPart("id_driver_mitra", new StringBody(idDriver));
            mpEntity.addPart("lat_checkin", new StringBody(lat));
            mpEntity.addPart("long_checkin", new StringBody(lng));

            mpEntity.addPart("jenis_kerja", new StringBody(jeniskerja));
            mpEntity.addPart("catatan", new StringBody(catatan));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Upload progress is truncated to int, so 62.4 is published as 62; onProgressUpdate only
        // calls super, so nothing on screen changes.
        MyHttpEntity.ProgressListener listener = new MyHttpEntity.ProgressListener() {
            @Override
            public void transferred(float value) {
                publishProgress((int) value);

            }
        };

        // param[0] must be the upload URL passed to execute().
        responseServer = post_method.getResponseFromServer(param[0], mpEntity, listener);
        Log.d(TAG, "Url : " + param[0]);
        Log.d(TAG, "fileName : " + fileName);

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
        // The callback fires only on success, so on any other outcome the caller gets no notice
        // beyond the dialog closing.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        }

    }

}
