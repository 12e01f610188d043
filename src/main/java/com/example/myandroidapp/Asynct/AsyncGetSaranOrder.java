/*
 * Loads suggested orders for one driver in the background. onPreExecute resets the fields, builds
 * the poster and shows a progress dialog. doInBackground posts id_driver_mitra to url[0] and
 * checks the reply's status. Only a status of 200 leads to the reply being parsed into l_model and
 * result becoming Success. onPostExecute dismisses the dialog and, on Success alone, gives the
 * callback the list under the tag SaranOrder.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectSaranOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetSaranOrder extends AsyncTask<String, Integer, String> {
	private Context m_context;
	private PostMethod post_method;
	private String result = "";
	private String responseServer;
	private String id_driver_mitra, m_asal;
	private List<NameValuePair> params;
	private Activity m_activity;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectSaranOrder>> callback;
	private ArrayList<ObjectSaranOrder> l_model;
	private ProgressDialog dialog;
	private static String TAG = "SaranOrder";

	/**
	 * The activity is stored because the progress dialog is built from it. A null activity fails
	 * at once on getApplicationContext.
	 */
	public AsyncGetSaranOrder(Activity activity, String id_driver_mitra,
			AsynTaskCompleteWithObject<ArrayList<ObjectSaranOrder>> c) {
		this.callback = c;
		this.id_driver_mitra = id_driver_mitra;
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
		dialog.setMessage("Get List Order...");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... url) {
		// A fresh list is built on each run, holding a single form field.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_driver_mitra", id_driver_mitra));
		responseServer = post_method
				.getResponseFromServer(url[0], params);
		Log.d(TAG, "Url : " + url[0]);
		Log.d(TAG, "Param : " + params);
		// A null or empty reply skips parsing entirely and leaves result as the empty string set
		// in onPreExecute.
		if (responseServer != null && !responseServer.equals("")) {
			try {
				Log.d("Data", responseServer);
				// convert responseServer to JSON Object
				JSONObject jsonData = new JSONObject(responseServer);
				// get Message information
				String status = jsonData.optString("status");
				if (status.equalsIgnoreCase("200")) {
					// l_model is filled only when the status is 200, the same condition that later
					// allows the callback to run.
					l_model = AppGetJson.GetSaranOrder(responseServer);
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
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String hasil) {
		// hasil is the raw reply returned by doInBackground. The decision below reads the result
		// field instead.
		super.onPostExecute(hasil);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (this.result.equals("Success")) {
			Log.d("Result ", "Success");
			callback.onTaskComplete(TAG, this.result, l_model);
		}
	}
}
