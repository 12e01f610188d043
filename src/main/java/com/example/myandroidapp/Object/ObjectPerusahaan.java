package com.example.myandroidapp.Object;

/**
 * Holder that ties id_mitra_so and id_driver_mitra to an induk perusahaan, with waktu_entri and
 * link_so stored as strings.
 */
public class ObjectPerusahaan {
    public String id_mitra_so;
    public String id_driver_mitra;
    public String id_induk_perusahaan;
    public String nama_induk_perusahaan;
    public String waktu_entri;
    public String link_so;
}
