package com.example.myandroidapp.Object;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable clearance line linked to its header through id_clearance_mitra.
 * listDetailClearanceAdapter shows value with an "Rp. " prefix, next to status_approve and
 * catatan_leader.
 */
public class ObjectDetailClearance implements Serializable {
    public String id_detail_clearance_mitra;
    public String id_clearance_mitra;
    public String jenis_clearance_id;
    public String value;
    public String keterangan;
    public String foto;
    public String foto_tambahan;
    public String catatan_leader;
    public String status_approve;
    public Date created_at;
    public Date updated_at;
}
