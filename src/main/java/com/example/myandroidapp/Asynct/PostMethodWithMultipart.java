/*
 * Sends a multipart POST with Apache HttpClient and returns the reply body as a string, reporting
 * upload progress through a listener. The request entity is wrapped in MyHttpEntity, so the
 * listener receives percentages while HttpClient writes the body. Retry handling, the GET fallback
 * for a reply without an entity, and the "" result after a logged IOException work as in
 * PostMethod.
 */
package com.example.myandroidapp.Asynct;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class PostMethodWithMultipart {

    /**
     * Reset at the start of each call, so a failed call returns "" rather than an earlier reply.
     */
    String postContent = "";

    public String getResponseFromServer(final String url, MultipartEntity reqEntity, MyHttpEntity.ProgressListener listener) {
        postContent = "";
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            httpclient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
                @Override
                public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                    // Stops at the fifth attempt; the retries allowed below only apply to requests
                    // that carry no entity.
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
                    // The multipart HttpPost encloses an entity, so for it idempotent is false and
                    // a failed upload is never resent by this handler.
                    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                    if (idempotent) {
// Retry if the request is considered idempotent 
                        return true;
                    }
                    return false;
                }
            });
            HttpPost httppost = new HttpPost(url);
            // listener.transferred runs on the thread that calls this method, inside execute, so
            // any UI update made from it has to be posted to the main thread.
            httppost.setEntity(new MyHttpEntity(reqEntity, listener));
            // The status code is not checked; any reply with a body is returned as it is for the
            // caller to interpret.
            String responseServer = httpclient.execute(httppost, new ResponseHandler<String>() {
                @Override
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    if (response.getEntity() != null) {
                        return EntityUtils.toString(response.getEntity());
                    } else {
                        // Fallback GET to the same URL, sent without the multipart body and
                        // without the retry handler.
                        HttpGet get_method = new HttpGet(url);
                        DefaultHttpClient client = new DefaultHttpClient();
                        return EntityUtils.toString(client.execute(get_method).getEntity());
                    }
                }
            });
            // After an IOException, which is logged, "" is returned.
            postContent = responseServer;
        } catch (IOException e) {
            Log.d("Error", "Error : " + e.toString());
        }
        return postContent;
    }

}
