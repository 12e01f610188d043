package com.example.myandroidapp.Object;

/**
 * Public-field holder for one attendance record. Check-in and check-out each carry a time,
 * coordinates and a photo, all stored as strings. It also holds the int isIzin flag, a validation
 * status and an integer max_radius.
 */
public class ObjectCheckIn {
    public String id_absensi_mitra;
    public String tanggal;
    public String check_in;
    public String lat_checkin;
    public String long_checkin;
    public String foto_checkin;
    public String check_out;
    public String lat_checkout;
    public String long_checkout;
    public String foto_checkout;
    public int isIzin;
    public String url_surat;
    public String validation_status;
    public String note;
    public String catatan;
    public String id_jenis_kerja;
    public String latitude;
    public String longitude;
    public int max_radius;
}
