package com.example.myandroidapp.Object;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable message holding the message and its reply, the sender and receiver ids, a
 * status_read string, and Date fields for sending and replying.
 */
public class ObjectPesan implements Serializable {
    public String id_pesan;
    public String sender;
    public String id_sender;
    public String id_receiver;
    public String message;
    public String reply;
    public String status_read;
    public Date waktu_kirim;
    public Date waktu_balas;
}
