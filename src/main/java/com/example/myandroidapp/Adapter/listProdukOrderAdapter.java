/*
 * Shows the products of an order (ObjectProdukOrder), each with its name, "x" plus the quantity,
 * and a subtotal of harga_jual times jumlah. The delete icon passes the item to deleteData on the
 * hosting context, which must be a ProdukOrderActivity. Tapping the row opens
 * TambahProdukOrderActivity with the item. Unlike the sibling adapters, hasStableIds returns
 * false.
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

import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.ProdukOrderActivity;
import com.example.myandroidapp.R;
import com.example.myandroidapp.TambahProdukOrderActivity;

import java.util.ArrayList;

public class listProdukOrderAdapter extends ArrayAdapter<ObjectProdukOrder> {

    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectProdukOrder> m_arr;




    private listProdukOrderAdapter.ViewHolder holder;

    public listProdukOrderAdapter(Context context, int resource, ArrayList<ObjectProdukOrder> arr){
        super(context, resource, arr);
        m_context = context;
        m_resource = resource;
        m_arr = arr;
        Log.d("Do", "Data adapter :" + m_arr);
    }


    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvJumlah;
        private ImageView img_delete;
        private TextView tvDate;
        private LinearLayoutCompat layout_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Create ViewHolder

        holder = new listProdukOrderAdapter.ViewHolder();

        //Check for existing view for recycle or not
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when the list offers no view to reuse; the holder built here is stored
            // as the view's tag and read back for recycled rows.
            convertView = inflater.inflate(m_resource, parent, false);

            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvJumlah = (TextView) convertView.findViewById(R.id.tvJumlah);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ObjectProdukOrder temp = m_arr.get(position);
        holder.tvFirst.setText(temp.nama_produk);
        // Set visible on every bind, so the subtotal line shows whatever visibility the layout or
        // a recycled row had before.
        holder.tvSecond.setVisibility(View.VISIBLE);
        // Both strings must hold decimal integers; null or non-numeric text throws
        // NumberFormatException. Example: harga_jual "15000" and jumlah "3" give 45000.
        Long sub_total = Long.parseLong(temp.harga_jual)*Long.parseLong(temp.jumlah);
        // %,d groups digits by the default locale, so 45000 shows as "Sub Total Rp 45,000" in an
        // English locale and "Sub Total Rp 45.000" in an Indonesian one.
        holder.tvSecond.setText("Sub Total Rp "+ String.format("%,d", sub_total));
        holder.tvJumlah.setText("x" + temp.jumlah);


        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProdukOrderActivity)m_context).deleteData(temp);
            }
        });

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(m_context, TambahProdukOrderActivity.class);
                // putExtra with an object compiles only because ObjectProdukOrder is Serializable
                // or Parcelable; TambahProdukOrderActivity reads it under this key.
                i.putExtra("ObjectProdukOrder", temp);
                m_context.startActivity(i);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when an item is deleted, so the list is told not to treat
        // them as stable.
        return false;
    }
}
