/*
 * Carries one store visit from a plan as public fields. It is Serializable, so an instance can
 * travel in an Intent extra. Coordinates appear twice, as latitude/longitude and as lat/lang, all
 * stored as strings.
 */
package com.example.myandroidapp.Object;

import java.io.Serializable;
import java.util.Date;

public class ObjectSOToko implements Serializable {
    public String id_so_plan;
    public String id_toko;
    public String kode_toko;
    public String id_daerah;
    public String foto_lokasi;
    public String foto_nota;
    public String catatan;
    public String nama_toko;
    public String alamat_ktp;
    public String latitude;
    public String longitude;
    public String url;
    public String status_persetujuan;
    public String nama_kategori_toko;
    public String lat;
    public String lang;
    public Date tanggal;
    public int status;
    public int isVisited;
    public int status_kunjungan;
}
