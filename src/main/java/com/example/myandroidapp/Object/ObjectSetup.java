/*
 * Holds one setting as a numeric id, a name and a string value.
 */
package com.example.myandroidapp.Object;

public class ObjectSetup {
    public int id_setup;
    public String nama_setup;
    public String value;
}
