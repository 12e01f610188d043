/*
 * Fills each recycled row from an ObjectToko: the store name on the first line and alamat_ktp on
 * the second. The third line shows the plan date formatted in UTC, followed by a visit status
 * word. Rows reuse the ViewHolder kept in the view's tag, and the adapter sets no click handling
 * of its own.
 */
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
    /**
     * This is the same list handed to the ArrayAdapter base, so getView's positions index into it.
     */
    private ArrayList<ObjectToko> m_arr;
    private ViewHolder holder;

    public listHistoryAdapter(Context context, int resource, ArrayList<ObjectToko> arr) {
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
        // The three text views are looked up only when a row is first inflated; recycled rows read
        // them from the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) m_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ObjectToko temp = m_arr.get(position);
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        // UTC keeps the printed day equal to the stored date whatever the device's zone is.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        holder.tvFirst.setText(temp.nama_toko);
        holder.tvSecond.setText(temp.alamat_ktp);
        // Only isVisited equal to 1 reads "Dikunjungi"; 0 or any other value reads "Belum
        // dikunjungi", so a row shows "<date> | Dikunjungi" or "<date> | Belum dikunjungi".
        holder.tvInfo.setText(format.format(temp.tanggal) + " | " + (temp.isVisited == 1 ? "Dikunjungi" : "Belum dikunjungi"));
        return convertView;
    }

    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
    }
}
