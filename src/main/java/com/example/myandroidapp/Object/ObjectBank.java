/*
 * Public-field holder for one bank entry: an id, a code and a name.
 */
package com.example.myandroidapp.Object;

public class ObjectBank {
    public String id_bank;
    public String kode_bank;
    public String nama_bank;
}
