package com.example.myandroidapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.myandroidapp.Object.ObjectDetailClearance;
import com.example.myandroidapp.R;
import com.example.myandroidapp.so.SODetailClearanceActivity;
import com.example.myandroidapp.so.SODetailClearanceAddActivity;

import java.util.ArrayList;

/**
 * Clearance detail lines: nominal, note, approval and the leader's note. A tap opens the line with
 * its clearance, the delete icon asks SODetailClearanceActivity to delete it.
 */
public class listDetailClearanceAdapter extends ArrayAdapter<ObjectDetailClearance> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectDetailClearance> m_arr;

    public listDetailClearanceAdapter(Context context, int resource, ArrayList<ObjectDetailClearance> arr) {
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
        final ObjectDetailClearance temp = m_arr.get(position);
        ((TextView) convertView.findViewById(R.id.firstLine)).setText("Rp. " + temp.value);
        ((TextView) convertView.findViewById(R.id.secondLine)).setText(temp.keterangan);
        ((TextView) convertView.findViewById(R.id.info)).setText(temp.status_approve
                + (temp.catatan_leader == null || temp.catatan_leader.equals("") ? "" : " | " + temp.catatan_leader));
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SODetailClearanceActivity) m_context).deleteData(temp);
            }
        });
        convertView.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, SODetailClearanceAddActivity.class);
                intent.putExtra("ObjectClearance", ((Activity) m_context).getIntent().getSerializableExtra("ObjectClearance"));
                intent.putExtra("ObjectDetailClearance", temp);
                m_context.startActivity(intent);
            }
        });
        return convertView;
    }
}
