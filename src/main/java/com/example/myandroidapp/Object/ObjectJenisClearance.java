package com.example.myandroidapp.Object;

/**
 * Public-field holder for one jenis clearance entry: an id, a name and deskripsi text.
 */
public class ObjectJenisClearance {
    public String id_jenis_clearance;
    public String nama_jenis_clearance;
    public String deskripsi;
}
