/*
 * Lists the products of a promo order (ObjectProdukOrder), each with its name, its price harga
 * with digit grouping, and "x" plus the quantity. The delete icon passes id_so_plan_transaksi to
 * deleteData on the hosting context, which must be a PromoProdukOrderActivity. Tapping the row
 * opens OrderProdukPromoActivity with the item. Rows are inflated only when no view is offered for
 * reuse, with a ViewHolder kept as the view's tag.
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
import com.example.myandroidapp.OrderProdukPromoActivity;
import com.example.myandroidapp.PromoProdukOrderActivity;
import com.example.myandroidapp.R;

import java.util.ArrayList;

public class listPromoProdukOrderAdapter extends ArrayAdapter<ObjectProdukOrder> {

    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectProdukOrder> m_arr;




    private listPromoProdukOrderAdapter.ViewHolder holder;

    public listPromoProdukOrderAdapter(Context context, int resource, ArrayList<ObjectProdukOrder> arr){
        super(context, resource, arr);
        m_context = context;
        m_resource = resource;
        m_arr = arr;
        Log.d("Do", "Data adapter :" + m_arr);
    }


    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private ImageView img_delete;
        private TextView tvDate;
        private LinearLayoutCompat layout_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Create ViewHolder

        holder = new listPromoProdukOrderAdapter.ViewHolder();

        //Check for existing view for recycle or not
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated from the constructor's resource with attachToRoot false, so the ListView
            // attaches the row itself.
            convertView = inflater.inflate(m_resource, parent, false);

            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            // The holder field named tvInfo points at the layout's tvJumlah view, which is why the
            // quantity text below goes into tvInfo.
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tvJumlah);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            // The tag is what the else branch reads back for recycled rows.
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectProdukOrder temp = m_arr.get(position);
        holder.tvFirst.setText(temp.nama_produk);
        // harga must be a decimal integer string; null or non-numeric text throws
        // NumberFormatException. Example: "125000" shows "125,000" in an English locale.
        holder.tvSecond.setText(String.format("%,d",Long.parseLong(temp.harga)));
        // Rewritten on every bind so a recycled row shows the current quantity.
        holder.tvInfo.setText("x" + temp.jumlah);


        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PromoProdukOrderActivity)m_context).deleteData(temp.id_so_plan_transaksi);
            }
        });

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Do", "---------------0 " + temp.id_so_plan_transaksi);
                Intent i = new Intent(m_context, OrderProdukPromoActivity.class);
                // The whole item travels as an extra, so ObjectProdukOrder must be Serializable or
                // Parcelable.
                i.putExtra("ObjectProdukOrder", temp);
                m_context.startActivity(i);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Declares stable ids although they are positions, which shift if deleteData removes an
        // item from the list.
        return true;
    }
}
