/*
 * Binds order-suggestion records (ObjectSaranOrder) to list rows showing nama_toko and alamat,
 * with two tap targets per row. The arrow opens ProdukOrderActivity, and the rest of the row opens
 * TambahSaranOrderActivity. Both receive the same record under the key "ObjectSaranOrder". Rows
 * are recycled through a ViewHolder kept in each row's tag.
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

import com.example.myandroidapp.Object.ObjectSaranOrder;
import com.example.myandroidapp.ProdukOrderActivity;
import com.example.myandroidapp.R;
import com.example.myandroidapp.TambahSaranOrderActivity;

import java.util.ArrayList;

public class listSaranAdapter extends ArrayAdapter<ObjectSaranOrder> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectSaranOrder> m_arr;
    /**
     * Overwritten on every getView call, so it only holds the holder of the last bound row.
     */
    private ViewHolder holder;

    public listSaranAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectSaranOrder> objects) {
        super(context, resource, objects);
        m_context = context;
        m_resource = resource;
        m_arr = objects;
        Log.d("Do", "Data adapter :" + m_arr);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, e.g. the fourth row gets 3.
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
            // attachToRoot is false because the list view adds the row itself.
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);
            holder.img_arrow = (ImageView)convertView.findViewById(R.id.arrow);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            // Kept in the tag so recycled rows take the else branch without repeating the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectSaranOrder temp = m_arr.get(position);

        holder.tvFirst.setText(temp.nama_toko);
        holder.tvSecond.setText(temp.alamat);

        // Both listeners are reattached on each call so the captured temp always matches the
        // current position, not the one a recycled row last showed.
        holder.img_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, ProdukOrderActivity.class);
                // This putExtra overload needs ObjectSaranOrder to be Serializable or Parcelable.
                intent.putExtra("ObjectSaranOrder", temp);
                m_context.startActivity(intent);
            }
        });
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same key is used for both targets, so either activity receives the record
                // under "ObjectSaranOrder".
                Intent intent = new Intent(m_context, TambahSaranOrderActivity.class);
                intent.putExtra("ObjectSaranOrder", temp);
                m_context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private ImageView img_arrow;
        private LinearLayoutCompat layout_item;
        private TextView tvDate;
    }
}
