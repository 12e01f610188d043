/*
 * Each row shows one ObjectPendapatan. The date is printed in UTC as day, short month and year,
 * and the integer income is grouped in thousands behind an "Rp. " prefix. Row views are inflated
 * once and reused through the ViewHolder in their tag. The list is the same one the ArrayAdapter
 * base counts.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.myandroidapp.Object.ObjectPendapatan;
import com.example.myandroidapp.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Income rows: the date and the amount.
 */
public class listPendapatanAdapter extends ArrayAdapter<ObjectPendapatan> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectPendapatan> m_arr;
    private ViewHolder holder;

    public listPendapatanAdapter(Context context, int resource, ArrayList<ObjectPendapatan> arr) {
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
        // The date and price views are found only on a new inflation; reused rows take them from
        // the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) m_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tanggal);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ObjectPendapatan temp = m_arr.get(position);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        // UTC keeps the printed day equal to the stored date on any device zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Groups digits in threes with the default locale's separator; for example, 1500000 prints
        // as 1,500,000 where the separator is a comma, and -2500 prints as -2,500.
        NumberFormat formatter = new DecimalFormat("#,###");
        holder.tvDate.setText(simpleDateFormat.format(temp.tanggal));
        holder.tvPrice.setText("Rp. " + formatter.format(temp.pendapatan));
        return convertView;
    }

    static class ViewHolder {
        private TextView tvDate;
        private TextView tvPrice;
    }
}
