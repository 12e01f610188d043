/*
 * Holds one task menu entry, with an id, a name, a description and a status string. It is
 * Serializable so it can be passed between screens.
 */
package com.example.myandroidapp.Object;

import java.io.Serializable;

public class ObjectTaskList implements Serializable {
    public String id_menu;
    public String nama_menu;
    public String deskripsi;
    public String wa_status;
}
