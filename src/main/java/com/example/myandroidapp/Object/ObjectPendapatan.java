package com.example.myandroidapp.Object;

import java.util.Date;

/**
 * One income row, a Date and a whole-number amount, as shown by listPendapatanAdapter.
 */
public class ObjectPendapatan {
    public Date tanggal;
    public int pendapatan;
}
