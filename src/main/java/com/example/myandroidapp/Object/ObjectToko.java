/*
 * Holds one store record with string coordinates, approval and active statuses, and int flags for
 * visit and validation. It is Serializable so it can be passed in an Intent extra.
 */
package com.example.myandroidapp.Object;

import java.io.Serializable;
import java.util.Date;

public class ObjectToko implements Serializable {
    public String id_plot_driver;
    public String id_toko;
    public String id_daerah;
    public String nama_toko;
    public String alamat_ktp;
    public String latitude;
    public String longitude;
    public String url;
    public String status_aktif;
    public String status_persetujuan;
    public String id_admin;
    public String nama_kategori_toko;
    public Date tanggal;
    public int isVisited;
    public int status_validasi;
}
