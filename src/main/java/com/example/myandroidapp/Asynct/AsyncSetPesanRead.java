/*
 * Marks one message as read on the server by posting its id on a background thread, with a
 * progress dialog shown meanwhile. execute must get the URL as its first argument. onPreExecute
 * creates the PostMethod that doInBackground uses, and doInBackground leaves a status string in
 * the result field for onPostExecute. The callback fires only on success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectPesan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncSetPesanRead extends AsyncTask<String, Integer, String>{
	
	private String responseServer;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ObjectPesan> callback;
	private List<NameValuePair> params;
	private Activity m_activity;
	private String result = "";
	private PostMethod post_method;
	static private String TAG = "Pesan Read";
	private Context m_context;
	private ObjectPesan l_model;
	private String m_asal;
	private String id_pesan;
	
	//Asinkron untuk menandai pesan sudah dibaca
	public AsyncSetPesanRead(Activity activity, String id_pesan, AsynTaskCompleteWithObject<ObjectPesan> callback) {
		super();
		this.callback = callback;
		this.id_pesan = id_pesan;
		m_activity = activity;
		m_context = m_activity.getApplicationContext();
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        // setCancelable is not called here, so the dialog keeps its default and back can dismiss
        // it; the request keeps running either way.
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Update status Pesan...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id_pesan", id_pesan));
     
        responseServer = post_method.getResponseFromServer(urls[0], params);
    	Log.d(TAG, "Url : " + urls[0]);
        Log.d(TAG, "Param : " + params);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject data = new JSONObject(responseServer);
                String tmpNilai = data.optString("status");
                
                // Any status other than 200 gives "Fail", so no server error text is passed on. A
                // reply without a status key gives an empty string and also lands here.
                if(tmpNilai.equalsIgnoreCase("200")){
                 	result = "Success"; 
                }else{
                	result = "Fail"; 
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
        // No callback call is made for Fail, Error or an empty result, so a caller waiting on the
        // callback hears nothing when marking fails.
        if(this.result.equals("Success")){
        	Log.d("Result ", "Success");
        	callback.onTaskComplete(TAG, this.result, l_model);
        }
    }	

}
