/*
 * Updates a leader's profile or password through a multipart POST in the background, behind a
 * non-cancelable dialog, and reports the outcome to a callback. doInBackground chooses the fields
 * from ObjectSignUp: a non-empty newpassword sends a password change, and otherwise it sends
 * phone, name and email. The JSON status is mapped to "Success", "Fail" or "Error". onPostExecute
 * closes the dialog and calls back on every path with no data object.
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
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLeaderEditProfile extends AsyncTask<String, Integer, String> {

    private AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> callback;
    private static String TAG = "Update Profile Leader";
    private MultipartEntity mpEntity;
    private byte[] imageBytes = null;
    private String responseServer;
    private SharedPreferences preferences;
    private ObjectSignUp obj;

    private Context m_context;
    private Activity m_activity;

    private PostMethodWithMultipart post_method;
    private ProgressDialog dialog;

    private String result = "";
    /**
     * Never assigned, so even the success callback passes null.
     */
    private ArrayList<ObjectBidangMinat> l_model;

    public AsyncLeaderEditProfile (Activity parent, ObjectSignUp obj, AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> callback){
        this.callback = callback;
        this.obj = obj;
        this.m_activity = parent;
        this.m_context = parent.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result= "";
        responseServer="";
        post_method = new PostMethodWithMultipart();
        dialog = new ProgressDialog( m_activity );
        // Non-cancelable, so back cannot dismiss the dialog while the request runs.
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... param) {
        String url = param[0];

        try {

            mpEntity = new MultipartEntity();

            // obj and obj.newpassword must be non-null. For example, newpassword "x" sends only
            // id_leader, oldpassword and newpassword, while newpassword "" sends no_telp,
            // nama_leader, email and id_leader, so the two kinds of update never go in one
            // request.
            if (!obj.newpassword.equals("")) {
                // id_leader takes obj.id_driver_mitra, and both branches send it.
                mpEntity.addPart("id_leader", new StringBody(obj.id_driver_mitra));
                mpEntity.addPart("oldpassword", new StringBody(obj.password));
                mpEntity.addPart("newpassword", new StringBody(obj.newpassword));
            } else {
                // telp_wa feeds no_telp, and nama_mitra feeds nama_leader.
                mpEntity.addPart("no_telp", new StringBody(obj.telp_wa));
                mpEntity.addPart("nama_leader", new StringBody(obj.nama_mitra));
                mpEntity.addPart("email", new StringBody(obj.email));
                mpEntity.addPart("id_leader", new StringBody(obj.id_driver_mitra));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Progress is truncated to int and passed to onProgressUpdate, which only calls the base
        // class.
        MyHttpEntity.ProgressListener listener = new MyHttpEntity.ProgressListener() {
            @Override
            public void transferred(float progress) {
                publishProgress((int) progress);
            }
        };


        responseServer = post_method.getResponseFromServer(url, mpEntity, listener);

        Log.d(TAG, "Url : "+param[0]);
        Log.d(TAG, "Url : "+mpEntity);

        // A null or empty reply leaves result as "", and that value is passed on unchanged.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);
                JSONObject jsonObject = new JSONObject(responseServer);
                String status = jsonObject.optString("status");
                if(status.equalsIgnoreCase("200"))
                {
                    result = "Success";

                }
                else
                {
                    result="Fail";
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

        // The callback fires on every path; callers tell outcomes apart by "Success", "Fail",
        // "Error" or "".
        if(this.result.equals("Success")){
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, this.result, l_model);
        }else{
            callback.onTaskComplete(TAG, this.result, null);
        }
    }
}
