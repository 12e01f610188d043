package com.example.myandroidapp.Asynct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
   Listener listener;

   public interface Listener {
      void onImageDownloadFailed();
      void onImageDownloaded(Bitmap bitmap);
   }

   public DownloadImageTask(Listener listener){
      this.listener = listener;
   }


   /**
    * Only url[0] is read. A failed download and undecodable data both return null.
    */
   protected Bitmap doInBackground(String... url) {
      String urlOfImage = url[0];
      Bitmap logo = null;
      try(InputStream is = new URL(urlOfImage).openStream()){
         logo = BitmapFactory.decodeStream(is);
      }catch(IOException e){ // Catch the download exception
      }
      return logo;
   }

   @Override
   protected void onPostExecute(Bitmap bitmap) {
      // A null bitmap covers both IOException and a stream BitmapFactory could not decode.
      if(bitmap!=null){ // When the task is successful, return the downloaded bitmap image
         listener.onImageDownloaded(bitmap);
      }else{
         listener.onImageDownloadFailed(); // Notify the activity that image download failed
      }
   }
}
