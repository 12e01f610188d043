/*
 * Sends a URL-encoded form POST with Apache HttpClient and returns the reply body as a string; the
 * AsyncTask classes here call it from doInBackground. Each call builds a new DefaultHttpClient
 * with a retry handler, posts the form, reads the body through a ResponseHandler and stores it in
 * postContent, which is returned. When the reply has no entity, the body of a GET to the same URL
 * is returned instead.
 */
package com.example.myandroidapp.Asynct;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class PostMethod {

    /**
     * Reset at the start of every call, so a failed call returns "" instead of the previous reply.
     */
    String postContent = "";

    /**
     * Returns the response body, or "" if an IOException occurs.
     */
    public String getResponseFromServer(final String url, List<NameValuePair> params) {
        postContent = "";
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient(); //Initiate HttpClient object for Post Method
            httpclient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
                @Override
                public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                    // executionCount counts the attempts made so far, so at most five attempts are
                    // made before giving up.
                    if (executionCount >= 5) {
// Do not retry if over max retry count,
                        return false;
                    }
                    if (exception instanceof InterruptedIOException) {
// Timeout
                        return false;
                    }
                    if (exception instanceof UnknownHostException) {
// Unknown host
                        return false;
                    }
                    if (exception instanceof ConnectException) {
// Connection refused
                        return false;
                    }
                    if (exception instanceof SSLException) {
// SSL handshake exception
                        return false;
                    }
                    HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                    // An HttpPost encloses an entity, so for the request sent below this is false
                    // and the handler returns false; retries only happen for entity-less requests.
                    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                    if (idempotent) {
// Retry if the request is considered idempotent
                        return true;
                    }
                    return false;
                }
            });
            HttpPost httppost = new HttpPost(url);//Set URL
            UrlEncodedFormEntity form = new UrlEncodedFormEntity(params);//Encode param to be send
            httppost.setEntity(form);//add encoded param
            /* Send HttpPost and Receive Response*/
            String responseServer = httpclient.execute(httppost, new ResponseHandler<String>() {
                @Override
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    if (response.getEntity() != null) {
                        return EntityUtils.toString(response.getEntity());
                    } else {
                        // This GET carries none of the form fields and uses a new client without
                        // the retry handler.
                        HttpGet get_method = new HttpGet(url);
                        DefaultHttpClient client = new DefaultHttpClient();
                        return EntityUtils.toString(client.execute(get_method).getEntity());
                    }
                }
            });
            postContent = responseServer;
        } catch (MalformedURLException e) {
            // MalformedURLException is an IOException, so both catches only log it and return "".
            Log.d("Error", "Error : " + e.toString());
        } catch (IOException e) {
            Log.d("Error", "Error : " + e.toString());
        }
        return postContent;
    }
}
