package com.example.myandroidapp.Object;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable clearance header that travels between screens as an intent extra;
 * listClearanceAdapter prints created_at as a UTC day.
 */
public class ObjectClearance implements Serializable {
    public String id_clearance_mitra;
    public String judul_clearance;
    public String keterangan;
    public String foto_clearance;
    public String latitude;
    public String longitude;
    public String id_driver_mitra;
    public Date created_at;
    public Date updated_at;
}
