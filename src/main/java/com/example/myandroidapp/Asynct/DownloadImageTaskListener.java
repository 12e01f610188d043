/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.myandroidapp.Asynct;

public class DownloadImageTaskListener {
}
