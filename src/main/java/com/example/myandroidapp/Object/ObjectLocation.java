package com.example.myandroidapp.Object;

/**
 * A reported position of the driver.
 */
public class ObjectLocation {
}
