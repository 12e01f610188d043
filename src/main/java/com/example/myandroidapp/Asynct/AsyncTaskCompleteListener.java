/*
 * Callback contract taking two values of the same type T.
 */
package com.example.myandroidapp.Asynct;

public interface AsyncTaskCompleteListener<T> {
    public void onTaskComplete(T result, T result2);
}
