package com.example.myandroidapp.Object;

/**
 * Product holder in which harga and stock_akhir are strings, while saldo_stok_terakhir is a boxed
 * Integer that may be null.
 */
public class ObjectProduk {
    public String id_produk_perusahaan;
    public String nama_produk;
    public String keterangan;
    public String harga;
    public String foto;
    public String id_induk_perusahaan;
    public String id_mitra_so;
    public String stock_akhir;
    public Integer saldo_stok_terakhir;
}
