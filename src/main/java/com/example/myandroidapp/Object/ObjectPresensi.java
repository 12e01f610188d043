package com.example.myandroidapp.Object;

import java.util.Date;

/**
 * Attendance holder with Date check-in and check-out times; unlike ObjectCheckIn, its isIzin is a
 * boolean.
 */
public class ObjectPresensi {
    public String id_absensi_mitra;
    public Date tanggal;
    public Date check_in;
    public Date check_out;
    public boolean isIzin;
}
