/*
 * Binds returned-product records (ObjectReturnProduk) to list rows showing nama_produk and the
 * returned quantity as "Jumlah : " followed by stok. Rows are recycled through a ViewHolder stored
 * in each row's tag, and getView rebinds text and the delete handler for each position. The delete
 * icon hands the record itself back to the hosting SOPengembalianProdukActivity through
 * deleteData.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectReturnProduk;
import com.example.myandroidapp.R;
import com.example.myandroidapp.so.SOPengembalianProdukActivity;

import java.util.ArrayList;

public class listReturnProdukStockAdapter extends ArrayAdapter<ObjectReturnProduk> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectReturnProduk> m_arr;
    private ViewHolder holder;

    public listReturnProdukStockAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectReturnProduk> objects) {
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
        // Only filled when the row is inflated below; for a recycled row it is replaced by the
        // holder stored in the tag.
        holder = new ViewHolder();
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)m_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view attaches the row itself.
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvJumlah = (TextView) convertView.findViewById(R.id.tvJumlah);
            holder.img_delete = (ImageView)convertView.findViewById(R.id.delete);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectReturnProduk temp = m_arr.get(position);

        holder.tvFirst.setText(temp.nama_produk);
        // Plain concatenation, e.g. stok 12 shows as "Jumlah : 12".
        holder.tvJumlah.setText("Jumlah : " + temp.stok);

        // The cast is unchecked, so the adapter must be built with an SOPengembalianProdukActivity
        // as its context or the tap throws ClassCastException. Rebinding on each call keeps the
        // captured temp matched to the row's current position.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SOPengembalianProdukActivity)m_context).deleteData(temp);
            }
        });
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvJumlah;
        private ImageView img_delete;
        private LinearLayoutCompat layout_item;
        private TextView tvDate;
    }
}
