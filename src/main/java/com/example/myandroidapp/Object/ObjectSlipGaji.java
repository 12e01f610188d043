/*
 * Holds one entry made of a date, a double amount and a file URL.
 */
package com.example.myandroidapp.Object;

import java.util.Date;

public class ObjectSlipGaji {
    public Date tanggal;
    public double nominal;
    public String url_file;
}
