package com.example.myandroidapp.Object;

import java.io.Serializable;

/**
 * Serializable account holder that pairs no_rekening, atas_nama and cabang with the bank's id,
 * code and name for one id_driver_mitra.
 */
public class ObjectRekening implements Serializable {
    public String id_akun_bank;
    public String id_driver_mitra;
    public String id_bank;
    public String no_rekening;
    public String atas_nama;
    public String cabang;
    public String kode_bank;
    public String nama_bank;
}
