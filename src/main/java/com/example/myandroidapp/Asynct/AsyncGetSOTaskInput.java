/*
 * Uploads one SO plan visit as a multipart form on a background thread. onPreExecute resets the
 * state, creates the multipart poster and shows a progress dialog that cannot be cancelled.
 * doInBackground packs every image with the plan id, coordinates, radius and note into one entity,
 * posts it to the URL passed to execute, and reduces the reply's status to the result field.
 * onPostExecute closes the dialog and calls the callback only when that field reads Success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectSOToko;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetSOTaskInput extends AsyncTask<String, Integer, String>{
	private Context m_context;
	private ArrayList<byte[]> imageBytes;
	
	
	private String result = "";
	private String responseServer;
	private String lng, lat, radius, catatan;
	private ObjectSOToko toko;
	private Activity m_activity;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> callback;
	private ArrayList<ObjectSOToko> l_model;
	private MultipartEntity mpEntity;
	private ProgressDialog dialog;
	private static String TAG = "SOMenuDetail";
	private PostMethodWithMultipart post_method;

	/**
	 * activity must be non-null because its application context is read here. The activity itself
	 * is kept because the progress dialog needs an activity window.
	 */
	public AsyncGetSOTaskInput(Activity activity, String lat, String lng,
			String radius, String catatan, ObjectSOToko toko,
			ArrayList<byte[]> imageBytes,
			AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> c) {
		this.callback = c;
		this.catatan = catatan;
		this.lat = lat;
		this.lng = lng;
		this.radius = radius;
		this.toko = toko;
		this.imageBytes = imageBytes;
		this.m_activity = activity;
		this.m_context = m_activity.getApplicationContext();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		result = "";
		responseServer = "";
		post_method = new PostMethodWithMultipart();
		dialog = new ProgressDialog(m_activity);
		// Not cancelable, so the back button cannot hide the dialog while the upload is still
		// running.
		dialog.setCancelable(false);
		dialog.setMessage("Sent data...");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			mpEntity = new MultipartEntity();

			// Each image becomes its own part under the same name files[]. Two images give two
			// files[] parts, and an empty list adds no file parts.
			for (int i = 0; i < imageBytes.size(); i++) {
				ByteArrayBody UCImage = new ByteArrayBody(imageBytes.get(i),
						"UCImage.jpeg");

				mpEntity.addPart("files[]", UCImage);
			}
			
			mpEntity.addPart("id_so_plan", new StringBody(toko.id_so_plan));
			mpEntity.addPart("lat", new StringBody(lat));
			// lng is sent under the part name lang.
			mpEntity.addPart("lang", new StringBody(lng));
			mpEntity.addPart("radius", new StringBody(radius));
			mpEntity.addPart("catatan", new StringBody(catatan));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		// Forwards upload progress to onProgressUpdate
		MyHttpEntity.ProgressListener progressListener = new MyHttpEntity.ProgressListener() {
			@Override
			public void transferred(float num) {
				// The float is truncated, so 42.7 is published as 42.
				publishProgress((int) (num));
			}
		};
		// params[0] is the target URL, so execute must be given at least one argument.
		responseServer = post_method.getResponseFromServer(params[0],
				mpEntity, progressListener);
		Log.d(TAG, "Url : " + params[0]);
		if (responseServer != null && !responseServer.equals("")) {
			try {
				Log.d("Data", responseServer);
				JSONObject jsonData = new JSONObject(responseServer);
				String status = jsonData.optString("status");
				// optString turns a numeric 200 into "200", so a numeric or a string status both
				// match. A missing status becomes empty and falls to Fail.
				if (status.equalsIgnoreCase("200")) {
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
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// this.result is required because the parameter named result shadows the field and holds
		// the raw reply. A null, empty, failing or unparsable reply leaves the field short of
		// Success, so the callback is skipped.
		if (this.result.equals("Success")) {
			Log.d("Result ", "Success");
			callback.onTaskComplete(TAG, this.result, l_model);
		}

	}
}
