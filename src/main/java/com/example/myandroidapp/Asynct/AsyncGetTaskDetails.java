/*
 * Fetches the detail items of one menu for one driver plot. onPreExecute resets the state, creates
 * the poster and shows a progress dialog. doInBackground posts id_menu and id_plot_driver to
 * url[0]. On a status of 200 it parses the reply into l_model and sets result to Success.
 * onPostExecute closes the dialog and, on Success only, hands the list to the callback together
 * with the tag MenuDetail.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetTaskDetails extends AsyncTask<String, Integer, String>{
	private Context m_context;
	private PostMethod post_method;
	private String result = "";
	private String responseServer;
	private String id_menu, m_asal, id_plot_driver;
	private List<NameValuePair> params;
	private Activity m_activity;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> callback;
	private ArrayList<ObjectTaskDetails> l_model;
	private ProgressDialog dialog;
	/**
	 * AsyncGetTaskInput uses the same tag, so a callback that serves both tasks cannot tell them
	 * apart by tag alone.
	 */
	private static String TAG = "MenuDetail";

	/**
	 * activity must be non-null, because it is dereferenced here and later hosts the progress
	 * dialog.
	 */
	public AsyncGetTaskDetails(Activity activity, String id_menu, String id_plot_driver, AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> c) {
		this.callback = c;
		this.id_menu = id_menu;
		this.id_plot_driver = id_plot_driver;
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
		dialog.setMessage("Get Content...");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... url) {
		// Each run builds a new list with two form fields, id_menu and id_plot_driver.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id_menu", id_menu));
		params.add(new BasicNameValuePair("id_plot_driver", id_plot_driver));
		responseServer = post_method.getResponseFromServer(url[0],
				params);
		Log.d(TAG, "Url : " + url[0]);
		// A null or empty reply skips the status check and leaves result empty.
		if (responseServer != null && !responseServer.equals("")) {
			try {
				Log.d("Data", responseServer);
				// convert responseServer to JSON Object
				JSONObject jsonData = new JSONObject(responseServer);
				// get Message information
				String status = jsonData.optString("status");
				// optString returns "200" for a numeric 200 as well, so either form matches. A
				// missing status becomes the empty string and results in Fail.
				if (status.equalsIgnoreCase("200")) {
					l_model = AppGetJson.GetTaskDetails(responseServer);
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
		super.onPostExecute(hasil);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// result here is the field set in doInBackground. Fail, Error and empty replies get no
		// callback.
		if (this.result.equals("Success")) {
			Log.d("Result ", "Success");
			callback.onTaskComplete(TAG, this.result, l_model);
		}
	}
}
