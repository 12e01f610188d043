/*
 * Callback through which a task reports its tag, result text and payload.
 */
package com.example.myandroidapp.Asynct;

public interface AsynTaskCompleteWithObject<T> {
    public void onTaskComplete(String type, String result, T l_model);
}
