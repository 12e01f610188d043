package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.myandroidapp.Object.ObjectClearance;
import com.example.myandroidapp.R;
import com.example.myandroidapp.so.SOClearanceActivity;
import com.example.myandroidapp.so.SOClearanceAddActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Clearance headers: title, note and time. A tap opens the header, the delete icon asks
 * SOClearanceActivity to delete it.
 */
public class listClearanceAdapter extends ArrayAdapter<ObjectClearance> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectClearance> m_arr;

    public listClearanceAdapter(Context context, int resource, ArrayList<ObjectClearance> arr) {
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
        final ObjectClearance temp = m_arr.get(position);
        ((TextView) convertView.findViewById(R.id.firstLine)).setText(temp.judul_clearance);
        ((TextView) convertView.findViewById(R.id.secondLine)).setText(temp.keterangan);
        ((TextView) convertView.findViewById(R.id.info)).setText(
                temp.created_at == null ? "" : new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(temp.created_at));
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SOClearanceActivity) m_context).deleteData(temp);
            }
        });
        convertView.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, SOClearanceAddActivity.class);
                intent.putExtra("ObjectClearance", temp);
                m_context.startActivity(intent);
            }
        });
        return convertView;
    }
}
