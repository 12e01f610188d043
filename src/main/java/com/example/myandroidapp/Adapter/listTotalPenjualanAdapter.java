/*
 * Shows each ObjectTotalPenjualan as a row holding its nama_produk and a "Jumlah Produk : " line
 * built from total_jumlah, with no click handling. Row views are recycled through a ViewHolder
 * kept in the view's tag and looked up only when a row is first inflated from the resource id
 * given to the constructor.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectTotalPenjualan;
import com.example.myandroidapp.R;

import java.util.ArrayList;

public class listTotalPenjualanAdapter extends ArrayAdapter<ObjectTotalPenjualan> {
    private int m_resource;
    private ArrayList<ObjectTotalPenjualan> m_arr;
    private Context m_context;

    private ViewHolder holder;

    public listTotalPenjualanAdapter(Context context, int resourceId, ArrayList<ObjectTotalPenjualan> l_totalPenjualan) {
        super(context, resourceId, l_totalPenjualan);
        m_context = context;
        m_resource = resourceId;
        m_arr = l_totalPenjualan;

        Log.d("Do", "Data adapter :" + m_arr);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a recycled convertView this fresh holder is dropped in favour of the tagged one.
        holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);
            holder.layout_item = (LinearLayoutCompat) convertView.findViewById(R.id.layout_item);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are read by position from the same list given to ArrayAdapter.
        ObjectTotalPenjualan temp = m_arr.get(position);
        holder.tvFirst.setText(temp.nama_produk);
        // String concatenation turns total_jumlah into text, so a total of 12 shows as "Jumlah
        // Produk : 12".
        holder.tvSecond.setText("Jumlah Produk : "+temp.total_jumlah);

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private TextView tvDate;
        private LinearLayoutCompat layout_item;

    }
}
