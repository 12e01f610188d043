/*
 * Seven public string fields hold a form input's ids, labels, input type, default and entered
 * value. toJSON copies all seven into a JSON object keyed by the same field names.
 */
package com.example.myandroidapp.Object;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One input of a store task form; toJSON gives the row that AsyncGetTaskInput sends.
 */
public class ObjectTaskDetails {
    public String id_submenu;
    public String id_menu;
    public String id_tipe_input;
    public String nama_submenu;
    public String default_value;
    public String nama_tipe_input;
    public String value;

    /**
     * org.json's put removes the key when the value is null, so an unset field is left out of the
     * object instead of being sent as null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id_submenu", id_submenu);
        json.put("id_menu", id_menu);
        json.put("id_tipe_input", id_tipe_input);
        json.put("nama_submenu", nama_submenu);
        json.put("default_value", default_value);
        json.put("nama_tipe_input", nama_tipe_input);
        json.put("value", value);
        return json;
    }
}
