/*
 * Binds the stores of a visit plan (ObjectSOToko) to list rows whose look depends on two flags.
 * isVisited picks the background, the pin icon and whether the category line shows.
 * status_kunjungan decides whether the pin turns green and whether tapping it starts a scan. Rows
 * are recycled through a ViewHolder in the row's tag, so each branch sets every property it
 * touches either way. The row tap opens SODetailMenuActivity with the store as an extra, and the
 * pin tap calls openScanner on the hosting SOTokoActivity with kode_toko and id_so_plan.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.R;
import com.example.myandroidapp.so.SODetailMenuActivity;
import com.example.myandroidapp.so.SOTokoActivity;

import java.util.ArrayList;

public class listSOTokoAdapter extends ArrayAdapter<ObjectSOToko> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectSOToko> m_arr;
    private ViewHolder holder;

    public listSOTokoAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectSOToko> objects) {
        super(context, resource, objects);
        m_context = context;
        m_resource = resource;
        m_arr = objects;
        Log.d("Do", "Data adapter :" + m_arr);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, e.g. the first row gets 0.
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
            // attachToRoot is false because the list view attaches the row itself.
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);
            holder.image_icon = (ImageView) convertView.findViewById(R.id.itemIcon);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectSOToko temp = m_arr.get(position);

        holder.tvFirst.setText(temp.nama_toko);
        holder.tvSecond.setText(temp.alamat_ktp);
        holder.tvInfo.setText(temp.nama_kategori_toko);

        // Only the value 1 counts as visited; 0 or any other value takes the else branch. Both
        // branches set background, icon and visibility, so a recycled row keeps none of its old
        // state.
        if(temp.isVisited == 1) {
            holder.layout_item.setBackgroundResource(R.drawable.roundcornervisit);
            holder.image_icon.setImageResource(R.drawable.so_pin_off);
            holder.tvInfo.setVisibility(View.GONE);
        } else {
            holder.layout_item.setBackgroundResource(R.drawable.roundcornerwhite);
            holder.image_icon.setImageResource(R.drawable.so_pin);
            holder.tvInfo.setVisibility(View.VISIBLE);
        }

        // This runs after the isVisited block, so a status_kunjungan of 1 overrides the icon
        // chosen there. For example, isVisited 1 with status_kunjungan 1 ends with so_pin_green,
        // not so_pin_off.
        if(temp.status_kunjungan == 1) {
            holder.image_icon.setImageResource(R.drawable.so_pin_green);
            // a recycled row may still carry the scanner listener of another store
            holder.image_icon.setOnClickListener(null);
        } else {
            // The handler is rebuilt per call so it captures the store at this position.
            holder.image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With any host other than SOTokoActivity, the pin tap does nothing.
                    if(m_context instanceof SOTokoActivity) {
                        ((SOTokoActivity) m_context).openScanner(temp.kode_toko, temp.id_so_plan);
                    }
                }
            });
        }

        // The whole row stays tappable whatever the flags are; only the pin's handler depends on
        // status_kunjungan.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, SODetailMenuActivity.class);
                // This putExtra overload needs ObjectSOToko to be Serializable or Parcelable.
                intent.putExtra("ObjectSOToko", temp);
                m_context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private LinearLayoutCompat layout_item;
        private ImageView image_icon;
    }
}
