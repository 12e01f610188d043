/*
 * Same shape as the first callback but a separate method name, so one class can implement both.
 */
package com.example.myandroidapp.Asynct;

public interface AsynTaskCompleteWithSecondObject<T> {
    public void onSecondTaskComplete(String type, String result, T l_model);
}
