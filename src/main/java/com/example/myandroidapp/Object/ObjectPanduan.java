package com.example.myandroidapp.Object;

/**
 * Holder for one panduan file: an id, a judul and a link.
 */
public class ObjectPanduan {
    public String id_file_panduan;
    public String judul;
    public String link;
}
