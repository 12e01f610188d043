/*
 * Sends a message text to a server in the background, behind a progress dialog, either as a reply
 * to an existing message or as a new one, and passes the parsed ObjectPesan back. doInBackground
 * chooses the form fields by whether id_pesan is null, posts them, and sets result from the JSON
 * status. onPostExecute closes the dialog and calls back.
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

public class AsyncKirimPesan extends AsyncTask<String, Integer, String> {

    /**
     * Typed to a single ObjectPesan rather than a list, unlike the other tasks in this package.
     */
    private AsynTaskCompleteWithObject<ObjectPesan> callback;
    private static String TAG = "Pesan";
    private List<NameValuePair> params;
    private String responseServer;
    private SharedPreferences preferences;
    private String id_sender;
    /**
     * Null selects a new message; any non-null value, even "", makes the request a reply.
     */
    private String id_pesan;
    private String pesan;
    private String m_asal;

    private Context m_context;
    private Activity m_activity;

    private PostMethod post_method;
    private ProgressDialog dialog;

    private String result = "";
    private ObjectPesan l_model;

    public AsyncKirimPesan(Activity parent, String id_sender, String id_pesan, String pesan,
                           AsynTaskCompleteWithObject<ObjectPesan> callback){
        this.callback = callback;
        this.id_sender = id_sender;
        this.id_pesan = id_pesan;
        this.pesan = pesan;
        this.m_activity = parent;
        this.m_context = parent.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result= "";
        responseServer="";
        post_method = new PostMethod();
        dialog = new ProgressDialog( m_activity );
        dialog.setMessage("Kirim Pesan...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... param) {
        String url = param[0];
        params = new ArrayList<>();

        Log.d("Data", "id_pesan : "+id_pesan);
        // Example: id_pesan "7" sends id_pesan=7 and reply with the text, while a null id_pesan
        // sends id_sender and message instead. id_sender is ignored on the reply path.
        if(id_pesan != null) {
            params.add(new BasicNameValuePair("id_pesan", id_pesan));
            params.add(new BasicNameValuePair("reply", pesan));
        } else {
            params.add(new BasicNameValuePair("id_sender", id_sender));
            params.add(new BasicNameValuePair("message", pesan));
        }

        Log.d("Data", "Param : "+params);

        responseServer = post_method.getResponseFromServer(url, params);

        // With no reply, result stays "" and l_model stays null, and the callback still receives
        // them.
        if(responseServer != null && !responseServer.equals("")){
            try {
                Log.d("Data", responseServer);
                JSONObject jsonObject = new JSONObject(responseServer);
                String status = jsonObject.optString("status");
                if(status.equalsIgnoreCase("200"))
                {
                    // Only on success does AppGetJson.GetPesan parse the reply into l_model.
                    l_model = AppGetJson.GetPesan(responseServer);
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

        // This branch only logs; the callback below does not depend on it.
        if(this.result.equals("Success")){
            Log.d("Result ", "Success");
        }
        // Reported under the tag "Balas", not TAG, so a caller dispatching on the tag must
        // match "Balas". It fires for every result; only "Success" carries the message.
        callback.onTaskComplete("Balas", this.result, l_model);
    }
}
