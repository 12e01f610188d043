/*
 * Binds ordered-product lines (ObjectProdukOrder) to list rows showing the name with its quantity,
 * the price with thousands grouping, and an "x" quantity label. Tapping a row opens
 * SOTambahProdukOrderActivity with the line as an extra. The delete icon passes the line to the
 * hosting SOProdukOrderActivity through deleteData. Rows are recycled through a ViewHolder kept in
 * each row's tag.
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

import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.R;
import com.example.myandroidapp.so.SOProdukOrderActivity;
import com.example.myandroidapp.so.SOTambahProdukOrderActivity;

import java.util.ArrayList;

public class listSOProdukOrderAdapter extends ArrayAdapter<ObjectProdukOrder> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectProdukOrder> m_arr;
    private ViewHolder holder;

    public listSOProdukOrderAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectProdukOrder> objects) {
        super(context, resource, objects);
        m_context = context;
        m_resource = resource;
        m_arr = objects;
        Log.d("Do", "Data adapter :" + m_arr);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, e.g. the second row gets 1.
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
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            // tvInfo is bound to the layout's tvJumlah view.
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tvJumlah);
            holder.img_delete = (ImageView)convertView.findViewById(R.id.delete);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectProdukOrder temp = m_arr.get(position);

        // e.g. nama_produk "Teh" and jumlah 3 give "Teh (3)".
        holder.tvFirst.setText(temp.nama_produk + " (" + temp.jumlah + ")");
        // harga is a string that parseLong turns into a number for %,d, so "15000" shows as 15,000
        // with the default locale's grouping separator. A harga that is null, empty, has a decimal
        // point or exceeds the long range makes parseLong throw NumberFormatException, and the row
        // cannot be bound.
        holder.tvSecond.setText(String.format("%,d", Long.parseLong(temp.harga)));
        holder.tvInfo.setText("x"+temp.jumlah);

        // The cast is unchecked: the adapter must be built with an SOProdukOrderActivity as its
        // context.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SOProdukOrderActivity)m_context).deleteData(temp);
            }
        });
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Do", "---------------0 " + temp.id_so_plan_transaksi);
                Intent intent = new Intent(m_context, SOTambahProdukOrderActivity.class);
                // This putExtra overload needs ObjectProdukOrder to be Serializable or Parcelable.
                intent.putExtra("ObjectProdukOrder", temp);
                m_context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private ImageView img_delete;
        private LinearLayoutCompat layout_item;
        private TextView tvDate;
    }
}
