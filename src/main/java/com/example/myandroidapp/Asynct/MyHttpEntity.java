/*
 * Wraps an HttpEntity so that sending its body reports upload progress to a ProgressListener as a
 * percentage. writeTo wraps the output stream in ProgressOutputStream, which forwards each array
 * write and then reports the bytes sent so far against getContentLength.
 */
package com.example.myandroidapp.Asynct;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class MyHttpEntity extends HttpEntityWrapper{

    private ProgressListener progressListener;

    public MyHttpEntity(HttpEntity entity, ProgressListener progressListener) {
        super(entity);
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The instanceof check keeps a stream that is already counting as it is, so nested
        // wrappers never count the same bytes twice.
        OutputStream myStream = outstream instanceof ProgressOutputStream ? outstream : new ProgressOutputStream(outstream, progressListener, getContentLength());
        super.writeTo(myStream);
    }

    public interface ProgressListener {
        void transferred(float value);
    }

    public static class ProgressOutputStream extends FilterOutputStream{

        private final ProgressListener progressListener;
        private long transferred;
        private long total;

        public ProgressOutputStream(OutputStream stream, ProgressListener progressListener, long total) {
            super(stream);
            this.progressListener = progressListener;
            this.transferred = 0;
            this.total = total;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Writes straight to out because FilterOutputStream's own array write would go through
            // write(int) one byte at a time.
            out.write(buffer, offset, length);
            this.transferred += length;
            this.progressListener.transferred(getCurrentProgress());
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            out.write(buffer);
            this.transferred += buffer.length;
            this.progressListener.transferred(getCurrentProgress());
        }

        private float getCurrentProgress(){
            // Example: 512 of 2048 bytes gives 25.0; with total 0 the float division yields NaN or
            // Infinity rather than throwing.
            return ((float)this.transferred/this.total)*100;
        }
    }

}
