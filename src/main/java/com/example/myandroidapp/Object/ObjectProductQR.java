package com.example.myandroidapp.Object;

import java.util.Date;

/**
 * Holder for one product QR record: product fields, its unique_code, and the driver and leader ids
 * with Date scan times. jumlah is a boxed Integer, so it may be null.
 */
public class ObjectProductQR {
    public String id_produk_qr;
    public String id_request_generate_qr;
    public String id_produk_perusahaan;
    public String nama_produk;
    public String keterangan;
    public String harga;
    public String foto;
    public Integer jumlah;
    public String unique_code;
    public String id_driver_mitra;
    public String leader_scan_id;
    public Date waktu_scan;
    public Date waktu_scan_leader;
}
