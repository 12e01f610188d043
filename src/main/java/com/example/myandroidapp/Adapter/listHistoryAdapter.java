package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.myandroidapp.Object.ObjectToko;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Visit history: the store, its address and the plan date with whether it was visited.
 */
public class listHistoryAdapter extends ArrayAdapter<ObjectToko> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectToko> m_arr;

    public listHistoryAdapter(Context context, int resource, ArrayList<ObjectToko> arr) {
        super(context, resource, arr);
        m_context = context;
        m_resource = resource;
        m_arr = arr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(m_resource, parent, false);
        }
        ObjectToko temp = m_arr.get(position);
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ((TextView) convertView.findViewById(R.id.firstLine)).setText(temp.nama_toko);
        ((TextView) convertView.findViewById(R.id.secondLine)).setText(temp.alamat_ktp);
        ((TextView) convertView.findViewById(R.id.info)).setText(
                (temp.tanggal == null ? "" : format.format(temp.tanggal) + " | ")
                        + (temp.isVisited == 1 ? "Dikunjungi" : "Belum dikunjungi"));
        return convertView;
    }
}
