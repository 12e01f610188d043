package com.example.myandroidapp.Adapter;

import android.content.Context;

import com.example.myandroidapp.Object.ObjectToko;

import java.util.ArrayList;

/**
 * Stores not visited yet: the name, the address and the category, as listPlanAdapter shows them.
 */
public class listNotVisitedAdapter extends listPlanAdapter {

    public listNotVisitedAdapter(Context context, int resource, ArrayList<ObjectToko> arr) {
        super(context, resource, arr);
    }
}
