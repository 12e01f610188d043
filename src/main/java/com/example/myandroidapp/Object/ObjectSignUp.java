package com.example.myandroidapp.Object;

/**
 * The form that AsyncRegisterDriver sends. Every text starts as "", since each sender sets only
 * some of them and every one is wrapped in a StringBody.
 */
public class ObjectSignUp {
    public String email = "";
    public String nik = "";
    public String telp_wa = "";
    public String nama_mitra = "";
    public String tgl_lahir = "";
    public String username = "";
    public String password = "";
    public String newpassword = "";
    public String alamat = "";
    public String lat = "";
    public String lang = "";
    public String id_bidang_minat = "";
    public String id_driver_mitra = "";
}
