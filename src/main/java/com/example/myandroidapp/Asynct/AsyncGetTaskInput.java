/*
 * Submits the inputs for one menu at one store as a multipart form on a background thread.
 * onPreExecute resets the state, builds the multipart poster and shows a progress dialog that
 * cannot be cancelled. doInBackground adds every image, the plot and menu ids, the coordinates,
 * the radius, the ocr text and the detail items serialized as a JSON array. It posts all of this
 * to the URL given to execute and maps the reply's status to result. onPostExecute closes the
 * dialog and calls the callback only when result is Success.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectTaskDetails;
import com.example.myandroidapp.Object.ObjectTaskList;
import com.example.myandroidapp.Object.ObjectToko;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetTaskInput extends AsyncTask<String, Integer, String> {
	private Context m_context;
	private ArrayList<byte[]> imageBytes;
	private ArrayList<ObjectTaskDetails> m_data;

	private String result = "";
	private String responseServer;
	private String lng, lat, radius, ocr;
	private ObjectToko toko;
	private ObjectTaskList menu;
	private Activity m_activity;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> callback;
	private ArrayList<ObjectTaskDetails> l_model;
	private MultipartEntity mpEntity;
	private ProgressDialog dialog;
	private static String TAG = "MenuDetail";
	private PostMethodWithMultipart post_method;

	/**
	 * activity must be non-null: its application context is read here, and the dialog is built on
	 * it. toko and menu supply the ids, and m_data supplies the serialized detail items.
	 */
	public AsyncGetTaskInput(Activity activity, String lat, String lng, String radius, 
			ArrayList<ObjectTaskDetails> m_data, ObjectToko toko, ObjectTaskList menu, 
			ArrayList<byte[]> imageBytes, String ocr, AsynTaskCompleteWithObject<ArrayList<ObjectTaskDetails>> c) {
		this.callback = c;
		this.m_data = m_data;
		this.lat = lat;
		this.lng = lng;
		this.radius = radius;
		this.toko = toko;
		this.menu = menu;
		this.imageBytes = imageBytes;
		this.ocr = ocr;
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
		// Not cancelable, so the back button cannot dismiss the dialog while the upload runs.
		dialog.setCancelable(false);
		dialog.setMessage("Sent data...");
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			mpEntity = new MultipartEntity();

			// Each image is added as a separate part named files[] with the filename UCImage.jpeg.
			// Three images give three parts, and an empty list gives none.
			for (int i = 0; i < imageBytes.size(); i++) {
				ByteArrayBody UCImage = new ByteArrayBody(imageBytes.get(i),
						"UCImage.jpeg");

				mpEntity.addPart("files[]", UCImage);
			}
			
			mpEntity.addPart("id_plot_driver", new StringBody(toko.id_plot_driver));
			mpEntity.addPart("id_menu", new StringBody(menu.id_menu));
			mpEntity.addPart("lat", new StringBody(lat));
			// lng is sent under the part name lang.
			mpEntity.addPart("lang", new StringBody(lng));
			mpEntity.addPart("radius", new StringBody(radius));
			mpEntity.addPart("ocr", new StringBody(ocr));

			// Items that fail to serialize are skipped
			JSONArray arrayMenu = new JSONArray();
			// If the second of three items fails to serialize, the posted array holds only two
			// elements, and later items move down one position.
			for (int i = 0; i < m_data.size(); i++) {
				try {
					arrayMenu.put(m_data.get(i).toJSON());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// An empty m_data still sends the part data, with the value [].
			mpEntity.addPart("data", new StringBody(arrayMenu.toString()));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		// Forwards upload progress to onProgressUpdate
		MyHttpEntity.ProgressListener progressListener = new MyHttpEntity.ProgressListener() {
			@Override
			public void transferred(float num) {
				// The float is truncated to an int, so 99.9 is published as 99.
				publishProgress((int) (num));
			}
		};
		// params[0] is the target URL, so execute must be called with at least one argument.
		responseServer = post_method.getResponseFromServer(params[0],
				mpEntity, progressListener);
		Log.d(TAG, "Url : " + params[0]);
		if (responseServer != null && !responseServer.equals("")) {
			try {
				Log.d("Data", responseServer);
				JSONObject jsonData = new JSONObject(responseServer);
				String status = jsonData.optString("status");
				// optString turns a numeric 200 into "200", so either form counts as Success. A
				// missing status becomes the empty string and falls to Fail.
				if (status.equalsIgnoreCase("200")) {
					result = "Success";
				} else {
					result = "Fail";
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is recorded as Error, and no callback follows.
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
		// this.result names the field because the parameter result shadows it and holds the raw
		// reply. Only Success triggers the callback.
		if (this.result.equals("Success")) {
			Log.d("Result ", "Success");
			callback.onTaskComplete(TAG, this.result, l_model);
		}

	}
}
