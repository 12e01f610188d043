/*
 * Holds one store visit record for a driver: owner, address, opening hours, string coordinates,
 * photos and a visit time. The total is a boxed Integer, which can be null unlike an int. It is
 * Serializable so it can pass in an Intent extra.
 */
package com.example.myandroidapp.Object;

import java.io.Serializable;
import java.util.Date;

public class ObjectSaranOrder implements Serializable {
    public String id_saran_order;
    public String id_driver_mitra;
    public String nama_toko;
    public String nama_pemilik;
    public String alamat;
    public String telp;
    public String jam_buka;
    public String jam_tutup;
    public String lat;
    public String lang;
    public String catatan;
    public String foto_toko;
    public String foto_nota;
    public Integer total;
    public Date waktu_kunjungan;
}
