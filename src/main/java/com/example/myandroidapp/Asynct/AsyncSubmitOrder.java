/*
 * Submits one suggested order by its id as a form POST on a background thread and reports back
 * through the callback for every outcome. execute needs the URL as its first argument, and
 * onPreExecute sets up the dialog and the PostMethod that doInBackground relies on. The reply is
 * judged by its success field rather than a status code, and on failure the server's message
 * becomes the result.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectProdukOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncSubmitOrder extends AsyncTask<String, Integer, String>{
	
	private String responseServer;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> callback;
	private List<NameValuePair> params;
	private Activity m_activity;
	private String result = "";
	private PostMethod post_method;
	static private String TAG = "Submit Order";
	private Context m_context;
	private String id_saran_order;
	private ArrayList<ObjectProdukOrder> l_model;
	private String m_asal;
	
	//Asinkron untuk submit order
	public AsyncSubmitOrder(Activity activity, String id_saran_order, AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> callback) {
		super();
		this.callback = callback;
		this.id_saran_order = id_saran_order;
		m_activity = activity;
		m_context = m_activity.getApplicationContext();
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setMessage("Submit order...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id_saran_order", id_saran_order));
     
        Log.d("Data", "Param : " + params);
        responseServer = post_method.getResponseFromServer(urls[0], params);
        // A null or empty reply skips parsing and leaves result empty, which still reaches the
        // callback.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject data = new JSONObject(responseServer);
                
                // optString renders a JSON boolean true as "true", so both true and the string
                // "TRUE" count as success.
                String tmpsuccess = data.optString("success");

                // success = "true" dianggap berhasil, selain itu pakai pesan dari server
                if(tmpsuccess.equalsIgnoreCase("true")){
                	result = "Success";
                	
                }else{
                	// A missing message key yields an empty string, so the result alone cannot
                	// tell this case apart from a missing reply.
                	result = data.optString("message");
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
       
        	// Called for every outcome with l_model, so the callback must read the status string
        	// (Success, server message, Error or empty) to tell success from failure.
        	callback.onTaskComplete(TAG, this.result, l_model);
        
    }	

}
