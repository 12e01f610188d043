/*
 * Submits a driver partner's registration or profile data, or a password change, as a multipart
 * POST to the URL given to execute, optionally with a profile photo. Which form is built depends
 * on whether ObjectSignUp.newpassword is empty. Upload progress from the listener goes through
 * publishProgress, and the JSON reply sets a status word in the result field. onPostExecute then
 * dismisses the dialog and calls the callback with the tag, that word and, only on Success,
 * l_model.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectBidangMinat;
import com.example.myandroidapp.Object.ObjectSignUp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRegisterDriver extends AsyncTask<String, Integer, String> {
    private Context m_context;
    /**
     * This is an instance field rather than a static one because a successful reply replaces it
     * with a path read from the response. The callback receives it as its first argument; in every
     * other case it stays Register.
     */
    private String TAG = "Register";
    private ProgressDialog dialog;
    private String result = "", responseServer;
    private PostMethodWithMultipart post_method;
    private AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> callback;
    private SharedPreferences preferences;
    private Activity m_activity;
    private ArrayList<ObjectBidangMinat> l_model;
    private ObjectSignUp obj;
    private MultipartEntity mpEntity;
    /**
     * Stays null with the three-argument constructor, in which case no file part is added.
     */
    private byte[] imageBytes = null;

    public AsyncRegisterDriver(Activity activity, ObjectSignUp obj,
            AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> callback) {
        this.callback = callback;
        this.obj = obj;
        this.m_activity = activity;
        this.m_context = activity.getApplicationContext();
    }

    public AsyncRegisterDriver(Activity activity, ObjectSignUp obj, byte[] imageBytes,
            AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> callback) {
        this.callback = callback;
        this.obj = obj;
        this.m_activity = activity;
        this.imageBytes = imageBytes;
        this.m_context = activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        result = "";
        responseServer = "";
        post_method = new PostMethodWithMultipart();

        dialog = new ProgressDialog(m_activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            // A new entity is built for each run. newpassword must be non-null because equals is
            // called on it; an empty string selects the profile branch, and any other value
            // selects the password change.
            mpEntity = new MultipartEntity();
            // add data to form
            if (!obj.newpassword.equals("")) {

                // change password

                mpEntity.addPart("id_driver_mitra", new StringBody(obj.id_driver_mitra));

                // The current password is sent as oldpassword, taken from obj.password, next to
                // the new one.
                mpEntity.addPart("oldpassword", new StringBody(obj.password));
                mpEntity.addPart("newpassword",
                        new StringBody(obj.newpassword));

            } else {

                // add / update data

                if (imageBytes != null) {
                    // The photo bytes are sent under the fixed file name UCProfile.jpeg.
                    mpEntity.addPart("files", new ByteArrayBody(imageBytes, "UCProfile.jpeg"));
                }

                // Some keys differ from the object fields, for example telp_wa is sent as hp and
                // nama_mitra as nama.
                mpEntity.addPart("nik",
                        new StringBody(obj.nik));
                mpEntity.addPart("hp",
                        new StringBody(obj.telp_wa));
                mpEntity.addPart("nama",
                        new StringBody(obj.nama_mitra));
                mpEntity.addPart("tgl_lahir",
                        new StringBody(obj.tgl_lahir));
                mpEntity.addPart("email",
                        new StringBody(obj.email));
                mpEntity.addPart("username",
                        new StringBody(obj.username));
                mpEntity.addPart("password",
                        new StringBody(obj.password));
                mpEntity.addPart("alamat",
                        new StringBody(obj.alamat));
                mpEntity.addPart("lat",
                        new StringBody(obj.lat));
                mpEntity.addPart("lang",
                        new StringBody(obj.lang));
                mpEntity.addPart("id_bidang_minat",
                        new StringBody(obj.id_bidang_minat));
                mpEntity.addPart("id_driver_mitra",
                        new StringBody(obj.id_driver_mitra));

            }

        } catch (UnsupportedEncodingException e1) {
            // If building a part throws, the trace is printed and the request still goes out with
            // the parts added before the failure.
            e1.printStackTrace();
        }

        // Converts the listener's float progress to an int by truncation, so 42.9 becomes 42, and
        // posts it to onProgressUpdate on the UI thread.
        MyHttpEntity.ProgressListener listener = new MyHttpEntity.ProgressListener() {

            @Override
            public void transferred(float num) {
                publishProgress((int) num);
            }

        };

        responseServer = post_method.getResponseFromServer(params[0], mpEntity, listener);

        Log.d(TAG, "Url : " + params[0]);

        Log.d(TAG, "Url : " + mpEntity);

        if (responseServer != null && !responseServer.equals("")) {

            try {

                Log.d("Data", responseServer);
                // This local JSONObject named obj hides the ObjectSignUp field inside the try
                // block.
                JSONObject obj = new JSONObject(responseServer);

                if (obj.optString("status").equalsIgnoreCase("200")) {

                    // On status 200 the tag is overwritten with the path from the reply. A non-200
                    // reply gives Fail, and unparsable JSON gives Error; in both cases the tag is
                    // left unchanged.
                    TAG = AppGetJson.GetNPWPPath(responseServer);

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
        // Receives the integer progress from the listener but only calls the base class; the
        // dialog does not display it.
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (this.result.equals("Success")) {
            Log.d("Result ", "Success");

            // success
            callback.onTaskComplete(TAG, this.result, l_model);
        } else {
            callback.onTaskComplete(TAG, this.result, null);
        }
    }
}
