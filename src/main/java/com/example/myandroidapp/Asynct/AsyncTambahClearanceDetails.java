/*
 * Uploads one detail row of a clearance with its images as a multipart POST on a background
 * thread, naming its parent through id_clearance_mitra. execute needs the URL as its first
 * argument. onPreExecute creates the PostMethodWithMultipart and a non-cancelable dialog before
 * doInBackground builds and sends the parts. The JSON reply is reduced to a status string in the
 * result field, and onPostExecute passes that string with a null list whatever the outcome.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectDetailClearance;
import com.example.myandroidapp.Object.ObjectJenisClearance;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTambahClearanceDetails extends AsyncTask<String, Integer, String>{
	
	private String responseServer;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectJenisClearance>> callback;
	private Activity m_activity;
	
	private PostMethodWithMultipart post_method;
	static private String TAG = "Insert Clearance Details";
	private ObjectDetailClearance obj;
	private Context m_context;
	private MultipartEntity mpEntity ;
	private ArrayList<ObjectDetailClearance> l_model;
	
private ArrayList<byte[]> imageBytes;
private String result = "";
	
	//Asinkron untuk menyimpan detail clearance beserta gambar
	public AsyncTambahClearanceDetails(Activity activity, ObjectDetailClearance obj, ArrayList<byte[]> imageBytes, 
			AsynTaskCompleteWithObject<ArrayList<ObjectJenisClearance>> callback) {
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
        	// Every image goes in a files[] part named UCImage.jpeg, so the server can tell them
        	// apart only by order. A null imageBytes throws here, since only encoding errors are
        	// caught.
        	for ( int idx = 0; idx < imageBytes.size(); idx++) {
        		mpEntity.addPart("files[]", new ByteArrayBody(imageBytes.get(idx), "UCImage.jpeg"));
        	}
        	// The detail's own id is added only when present, so a null id sends the record
        	// without that part.
        	if(obj.id_detail_clearance_mitra != null){
        		mpEntity.addPart("id_detail_clearance_mitra", new StringBody(obj.id_detail_clearance_mitra)); 
        	}
        	
        	mpEntity.addPart("jenis_clearance_id", new StringBody ( obj.jenis_clearance_id ));
        	mpEntity.addPart("value", new StringBody ( obj.value ));
        	mpEntity.addPart("keterangan", new StringBody ( obj.keterangan ));
        	// The parent clearance id is always added, unlike the detail's own id above.
        	mpEntity.addPart("id_clearance_mitra", new StringBody ( obj.id_clearance_mitra ));
        	
        	
        	
        } catch ( UnsupportedEncodingException e ){
        	e.printStackTrace ( );
        }
        
        // Progress values are truncated to int and handed to onProgressUpdate, which only calls
        // super; for example, 99.6 becomes 99.
        MyHttpEntity.ProgressListener pg = new MyHttpEntity.ProgressListener() {
			@Override
			public void transferred(float num) {
			  	publishProgress((int) num);
			}
		};
        responseServer = post_method.getResponseFromServer(urls[0],mpEntity, pg);
    	Log.d(TAG, "Url : " + urls[0]);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject data = new JSONObject(responseServer);
                String tmpStatus = data.optString("status");
                // {"status":200} or {"status":"200"} gives Success. Any other status takes the
                // error key's text, which is empty when the key is absent.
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
        // Both branches pass a null list, so the callback has only the status string to decide
        // success.
        if(this.result.equals("Success")){
        	Log.d("Result ", "Success");
        	callback.onTaskComplete(TAG, this.result, null);
        }else{
        	callback.onTaskComplete(TAG, this.result, null);
        }
    }	

}
