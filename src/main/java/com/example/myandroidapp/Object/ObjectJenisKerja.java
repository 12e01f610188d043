package com.example.myandroidapp.Object;

/**
 * Holder for one jenis kerja entry: an id, a code and a name, a coordinate pair as strings, and an
 * integer max_radius.
 */
public class ObjectJenisKerja {
    public String id_jenis_kerja;
    public String kode_jenis_kerja;
    public String nama_jenis_kerja;
    public String latitude;
    public String longitude;
    public int max_radius;
}
