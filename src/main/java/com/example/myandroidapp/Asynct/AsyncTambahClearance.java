/*
 * Uploads a clearance record with any number of JPEG images as one multipart POST on a background
 * thread and reports a status string to the callback. The caller passes the clearance object, the
 * image bytes and the callback, then calls execute with the URL first. onPreExecute creates the
 * PostMethodWithMultipart and a non-cancelable dialog. doInBackground assembles the parts and
 * reduces the JSON reply into the result field, and onPostExecute dismisses the dialog and chooses
 * what the callback gets.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectClearance;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTambahClearance extends AsyncTask<String, Integer, String>{
	
	private String responseServer;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectClearance>> callback;
	private Activity m_activity;
	
	private PostMethodWithMultipart post_method;
	static private String TAG = "Insert Clearance";
	private ObjectClearance obj;
	private Context m_context;
	private MultipartEntity mpEntity ;
	private ArrayList<ObjectClearance> l_model;
	private String result = "";
	
private ArrayList<byte[]> imageBytes;
	
	//Asinkron untuk menyimpan clearance beserta gambar
	public AsyncTambahClearance(Activity activity, ObjectClearance obj, ArrayList<byte[]> imageBytes, AsynTaskCompleteWithObject<ArrayList<ObjectClearance>> callback) {
		super();
		this.callback = callback;
		this.obj = obj;
		m_activity = activity;
		m_context = m_activity.getApplicationContext();
		this.imageBytes = imageBytes;
	}
	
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
    protected String doInBackground(String... urls) {
        try {
        	mpEntity = new MultipartEntity( );
        	// Each image becomes its own files[] part with the same file name, in list order. An
        	// empty list sends no file parts, and a null list throws before any text field is
        	// added.
        	for ( int idx = 0; idx < imageBytes.size(); idx++) {
        		mpEntity.addPart("files[]", new ByteArrayBody(imageBytes.get(idx), "UCImage.jpeg"));
        	}
        	// id_clearance_mitra is sent only when set, so a null id leaves that part out
        	// entirely.
        	if(obj.id_clearance_mitra != null){
        		mpEntity.addPart("id_clearance_mitra", new StringBody(obj.id_clearance_mitra)); 
        	}
        	mpEntity.addPart("judul_clearance", new StringBody ( obj.judul_clearance ));
        	mpEntity.addPart("keterangan", new StringBody ( obj.keterangan ));
        	mpEntity.addPart("latitude", new StringBody ( obj.latitude ));
        	mpEntity.addPart("longitude", new StringBody ( obj.longitude ));
        	mpEntity.addPart("id_driver_mitra", new StringBody ( obj.id_driver_mitra ));
        	
        } catch ( UnsupportedEncodingException e ){
        	e.printStackTrace ( );
        }
        
        // Upload progress arrives as a float and is truncated to an int before going to
        // onProgressUpdate; for example, 42.9 becomes 42.
        MyHttpEntity.ProgressListener pg = new MyHttpEntity.ProgressListener() {
			@Override
			public void transferred(float num) {
			  	publishProgress((int) num);
			}
		};
        responseServer = post_method.getResponseFromServer(urls[0], mpEntity,pg);
    	Log.d(TAG, "Url : " + urls[0]);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject data = new JSONObject(responseServer);
                String tmpStatus = data.optString("status");
                // Status 200, as a number or a string, means Success. Otherwise the server's error
                // text becomes the result, or an empty string if the reply has none.
                if(tmpStatus.equalsIgnoreCase("200")){
                	
                	result = "Success";
                	
                }else{
                	result = data.optString("error");
                }
            }catch(JSONException e){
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
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(this.result.equals("Success")){
        	Log.d("Result ", "Success");
        	callback.onTaskComplete(TAG, this.result, l_model);
        }else{
        	callback.onTaskComplete(TAG, this.result, null);
        }
    }	

}
