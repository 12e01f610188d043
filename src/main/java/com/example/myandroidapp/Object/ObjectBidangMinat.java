package com.example.myandroidapp.Object;

/**
 * Public-field holder with an id, a code and a name for one bidang minat entry.
 */
public class ObjectBidangMinat {
    public String id_bidang_minat;
    public String kode_bidang;
    public String nama_bidang_minat;
}
