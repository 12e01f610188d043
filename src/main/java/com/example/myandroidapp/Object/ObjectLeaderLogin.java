package com.example.myandroidapp.Object;

/**
 * Public-field holder for a leader's id, name, phone, email and id_admin.
 */
public class ObjectLeaderLogin {
    public String id_leader;
    public String nama_leader;
    public String no_telp;
    public String email;
    public String id_admin;
}
