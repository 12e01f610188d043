/*
 * Retrieves setup entries from the server. onPreExecute resets the state, creates the poster and
 * shows a waiting dialog. doInBackground posts to the URL given to execute with no form fields and
 * parses the reply into l_model when its status is 200. onPostExecute closes the dialog and calls
 * the callback only in that case.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectSetup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetSetup extends AsyncTask<String, Integer, String>{

	private Context m_context;
	private PostMethod post_method;
	private String result = "";
	private String responseServer;
	private String m_asal;
	private List<NameValuePair> params;
	private Activity m_activity;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectSetup>> callback;
	private ArrayList<ObjectSetup> l_model;
	private ProgressDialog dialog;
	private static String TAG = "Setup";
	
	/**
	 * Only the activity and callback are needed, since the request carries no data from the
	 * caller.
	 */
	public AsyncGetSetup(Activity activity, AsynTaskCompleteWithObject<ArrayList<ObjectSetup>> c) {
		this.callback = c;
		this.m_activity = activity;
		this.m_context = m_activity.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		result = "";
		responseServer = "";
		post_method = new PostMethod();
		dialog = new ProgressDialog(m_activity);
		dialog.setMessage("Please wait...");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... url) {
		// The list stays empty, so the request has no form fields. url[0] must still be supplied
		// to execute.
		params = new ArrayList<NameValuePair>();
		responseServer = post_method.getResponseFromServer(url[0],
				params);
		if (responseServer != null && !responseServer.equals("")) {
			try {
				Log.d("Data", responseServer);
				// convert responseServer to JSON Object
				JSONObject jsonData = new JSONObject(responseServer);
				// get Message information
				String status = jsonData.optString("status");
				// optString makes a numeric 200 match as "200". An absent status yields an empty
				// string and the result becomes Fail.
				if (status.equalsIgnoreCase("200")) {
					l_model = AppGetJson.GetListSetup(responseServer);
					result = "Success";
				} else {
					result = "Fail";
				}
			} catch (JSONException e) {
				// Unparsable JSON is recorded as Error, and no callback follows.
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
	protected void onPostExecute(String hasil) {
		super.onPostExecute(hasil);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Only Success reaches the callback. Fail, Error and an empty reply end with just the
		// dialog closed.
		if (this.result.equals("Success")) {
			Log.d("Result ", "Success");
			callback.onTaskComplete(TAG, this.result, l_model);
		}
	}
}
