/*
 * Holds one product's id and name, with a total quantity kept as a string.
 */
package com.example.myandroidapp.Object;

public class ObjectTotalPenjualan {
    public String id_produk_perusahaan;
    public String nama_produk;
    public String total_jumlah;
}
