/*
 * Holds one product return record in public string fields, with price and stock kept as text
 * rather than numbers.
 */
package com.example.myandroidapp.Object;

public class ObjectReturnProduk {
    public String id_pengembalian_produk;
    public String id_produk_perusahaan;
    public String id_pengirim;
    public String id_penerima;
    public String nama_produk;
    public String keterangan;
    public String harga;
    public String stok;
    public String catatan;
}
