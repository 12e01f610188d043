package com.example.myandroidapp.Object;

import java.io.Serializable;

/**
 * Serializable order line, so it can travel as an intent extra. Every field is a String, including
 * harga, harga_jual, jumlah and stock_awal, so these must be parsed before any arithmetic.
 */
public class ObjectProdukOrder implements Serializable {
    public String id_so_transaksi;
    public String id_saran_order;
    public String id_so_plan_transaksi;
    public String id_so_plan;
    public String id_produk_perusahaan;
    public String nama_produk;
    public String keterangan;
    public String harga;
    public String harga_jual;
    public String jumlah;
    public String stock_awal;
    public String catatan;
    public String waktu;
    public String id_induk_perusahaan;
}
