/*
 * Lists each ObjectProduk with nama_produk on the first line and "x" plus saldo_stok_terakhir as
 * the stock count. The adapter sets no click handling. getView inflates the constructor's layout
 * resource only when the list offers no view to reuse, and reuses the ViewHolder kept in a
 * recycled view's tag.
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

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.R;

import java.util.ArrayList;

public class listProdukStockAdapter extends ArrayAdapter<ObjectProduk> {

    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectProduk> m_arr;




    private listProdukStockAdapter.ViewHolder holder;

    public listProdukStockAdapter(Context context, int resource, ArrayList<ObjectProduk> arr){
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

        holder = new listProdukStockAdapter.ViewHolder();

        //Check for existing view for recycle or not
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the ListView attaches the row while the parent's layout
            // params still apply.
            convertView = inflater.inflate(m_resource, parent, false);

            // firstLine, tvJumlah and layout_item must exist in the layout resource, or the
            // setText calls below throw on a null view.
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvJumlah = (TextView) convertView.findViewById(R.id.tvJumlah);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            // The tag lets a recycled row skip these lookups.
            convertView.setTag(holder);


        } else {
            // Assumes every recycled view came from this adapter, so the tag is this class's
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        final ObjectProduk temp = m_arr.get(position);
        holder.tvFirst.setText(temp.nama_produk);
        // String concatenation means a null saldo_stok_terakhir shows as "xnull" rather than
        // throwing. Example: a saldo of 12 shows "x12".
        holder.tvJumlah.setText("x" + temp.saldo_stok_terakhir);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
