/*
 * Binds store visit-plan records (ObjectSOToko) to list rows that show nama_toko, alamat_ktp and
 * nama_kategori_toko on three text views. Rows are recycled through a ViewHolder held in each
 * row's tag. No click handlers are attached, so the rows only display data.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class listSOPlanAdapter extends ArrayAdapter<ObjectSOToko> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectSOToko> m_arr;
    /**
     * Overwritten on every getView call; it only refers to the holder of the most recently bound
     * row.
     */
    private ViewHolder holder;

    public listSOPlanAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectSOToko> objects) {
        super(context, resource, objects);
        m_context = context;
        m_resource = resource;
        m_arr = objects;
        Log.d("Do", "Data adapter :" + m_arr);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, e.g. the fifth row gets 4.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)m_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view adds the row to itself.
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectSOToko temp = m_arr.get(position);

        // All three text views are set for every position, which overwrites whatever a recycled
        // row showed before.
        holder.tvFirst.setText(temp.nama_toko);
        holder.tvSecond.setText(temp.alamat_ktp);
        holder.tvInfo.setText(temp.nama_kategori_toko);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return convertView;
    }

    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private LinearLayoutCompat layout_item;
        private TextView tvDate;
    }
}
