/*
 * Rows are recycled through a ViewHolder in each inflated view's tag. Each bind fills the three
 * text lines from an ObjectDetailClearance and rebinds both click targets to that item. The delete
 * icon casts the context to SODetailClearanceActivity. The row body reads that activity's own
 * intent for the "ObjectClearance" extra and forwards it, together with the line, to
 * SODetailClearanceAddActivity. The parent clearance therefore travels along only if the hosting
 * activity was started with it. m_arr is the same list the ArrayAdapter base counts.
 */
package com.example.myandroidapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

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
    private ViewHolder holder;

    public listDetailClearanceAdapter(Context context, int resource, ArrayList<ObjectDetailClearance> arr) {
        super(context, resource, arr);
        m_context = context;
        m_resource = resource;
        m_arr = arr;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // Child views are looked up only on a new inflation; a reused row gets them from its tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) m_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.layout_item = (LinearLayoutCompat) convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectDetailClearance temp = m_arr.get(position);
        // value is a String shown as it is after the prefix, so "15000" reads "Rp. 15000" without
        // grouping.
        holder.tvFirst.setText("Rp. " + temp.value);
        holder.tvSecond.setText(temp.keterangan);
        // The leader's note is appended after " | " only when it is non-null and non-empty. For
        // example, status S with note N shows "S | N", and with no note just "S".
        holder.tvInfo.setText(temp.status_approve
                + (temp.catatan_leader == null || temp.catatan_leader.equals("") ? "" : " | " + temp.catatan_leader));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SODetailClearanceActivity) m_context).deleteData(temp);
            }
        });
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, SODetailClearanceAddActivity.class);
                // Forwards the parent clearance from the intent that opened the hosting activity,
                // so the add screen receives both the header and the line.
                intent.putExtra("ObjectClearance", ((Activity) m_context).getIntent().getSerializableExtra("ObjectClearance"));
                intent.putExtra("ObjectDetailClearance", temp);
                m_context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views for reuse across binds.
     */
    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private ImageView delete;
        private LinearLayoutCompat layout_item;
    }
}
