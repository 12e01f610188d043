package com.example.myandroidapp.Helper;

public class Constant {
    /**
     * When true, the photo dialogs offer the gallery beside the camera.
     */
    public static boolean IS_INTERN = false;
}
