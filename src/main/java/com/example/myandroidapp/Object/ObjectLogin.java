package com.example.myandroidapp.Object;

/**
 * Public-field holder for the login profile. Every field is a String, including lat, lang and the
 * status fields, so callers have to compare and parse them as text.
 */
public class ObjectLogin {
    public String id_driver_mitra;
    public String kode_mitra;
    public String nama_mitra;
    public String nik;
    public String email;
    public String telp_wa;
    public String alamat_ktp;
    public String tgl_lahir;
    public String foto_npwp;
    public String alamat;
    public String lat;
    public String lang;
    public String absensi_status;
    public String report_location_status;
    public String id_jenis_kendaraan;
    public String id_daerah;
    public String id_bidang_minat;
    public String nama_daerah;
    public String so_status;
    public String promo_status;
    public String aktif_jenis_kerja;
}
