/*
 * Renders each ObjectToko as a row with its nama_toko, alamat_ktp and nama_kategori_toko, styles
 * the row by whether the shop was visited, and starts TaskListActivity for the tapped shop.
 * getView reuses recycled row views through a ViewHolder stored as the view's tag, so findViewById
 * runs only when a row is first inflated. The list passed in is the same one given to ArrayAdapter
 * and is read here by position.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectToko;
import com.example.myandroidapp.R;
import com.example.myandroidapp.TaskListActivity;

import java.util.ArrayList;

public class listTokoAdapter extends ArrayAdapter<ObjectToko> {
    private int m_resource;
    private ArrayList<ObjectToko> m_arr;
    private Context m_context;

    /**
     * Set afresh on each getView call and only holds the current row's views between lookup and
     * binding.
     */
    private ViewHolder holder;

    public listTokoAdapter(Context context, int resourceId, ArrayList<ObjectToko> l_masterToko) {
        super(context, resourceId, l_masterToko);
        m_context = context;
        m_resource = resourceId;
        m_arr = l_masterToko;

        Log.d("Do", "Data adapter :" + m_arr);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This new holder is filled only when convertView is null; for a recycled view it is
        // replaced by the one saved in the tag, which is why every inflated row must reach setTag
        // first.
        holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);
            holder.image_icon = (ImageView) convertView.findViewById(R.id.itemIcon);
            holder.layout_item = (LinearLayoutCompat) convertView.findViewById(R.id.layout_item);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectToko temp = m_arr.get(position);
        holder.tvFirst.setText(temp.nama_toko);
        holder.tvSecond.setText(temp.alamat_ktp);

        holder.tvInfo.setText(temp.nama_kategori_toko);

        // Only the value 1 counts as visited and gives the roundcornervisit background with the
        // toko_off icon; 0 or any other number gets the white background and toko_on.
        if (temp.isVisited == 1) {
            holder.layout_item.setBackgroundResource(R.drawable.roundcornervisit);
            holder.image_icon.setImageResource(R.drawable.toko_off);
        } else {
            holder.layout_item.setBackgroundResource(R.drawable.roundcornerwhite);
            holder.image_icon.setImageResource(R.drawable.toko_on);
        }

        // Set again on each bind, replacing the listener from the row's previous item, so a
        // recycled view opens the shop it now shows.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(m_context, TaskListActivity.class);
                i.putExtra("ObjectToko", temp);
                m_context.startActivity(i);

            }
        });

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

    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private ImageView image_icon;
        private ImageView cbStatus;
        private LinearLayoutCompat layout_item;

    }
}
