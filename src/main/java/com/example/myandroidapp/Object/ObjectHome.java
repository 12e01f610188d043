package com.example.myandroidapp.Object;

import java.io.Serializable;

/**
 * Serializable holder that mixes strings, counters kept as doubles and one nested ObjectBanner.
 * The banner is also Serializable, so the whole object can be serialized.
 */
public class ObjectHome implements Serializable {
    public String slip_status;
    public String foto;
    public String level;
    public String image;
    public double hit;
    public double missed;
    public double total_plot;
    public double point;
    public int Count;
    public String NamaToko;
    public String Type;
    public ObjectBanner banner;
}
