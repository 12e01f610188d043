/*
 * Lists ObjectProductQR items, each shown with nama_produk on the first line and "Jumlah : " plus
 * jumlah on the second. getView builds a fresh row for every call from the fixed task_item_list
 * layout. The layout resource passed to the constructor only reaches the ArrayAdapter superclass.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectProductQR;
import com.example.myandroidapp.Object.ObjectToko;
import com.example.myandroidapp.R;

import java.util.ArrayList;

public class listProductQRAdapter extends ArrayAdapter<ObjectProductQR> {

    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectProductQR> m_arr;

    private ObjectToko m_toko;

    private listProductQRAdapter.ViewHolder holder;

    public listProductQRAdapter(Context context, int resource, ArrayList<ObjectProductQR> arr){
        super(context, resource, arr);
        m_context = context;
        m_resource = resource;
        m_arr = arr;
        Log.d("Do", "Data adapter :" + m_arr);
    }

    static class ViewHolder {
        private TextView tt1;
        private TextView tt2;
        private ImageView img;
        private LinearLayout layout_item;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated for every item; convertView is not reused
        LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is fixed here rather than taken from m_resource, so the constructor's
        // resource argument does not change how rows look.
        View mView = inflater.inflate(R.layout.task_item_list, parent, false);

        // firstLine, secondLine and layout_item must exist in task_item_list; a missing id leaves
        // a null view and the calls below throw.
        TextView tt1 = mView.findViewById(R.id.firstLine);
        TextView tt2 = mView.findViewById(R.id.secondLine);

        LinearLayoutCompat layoutCompat = (LinearLayoutCompat) mView.findViewById(R.id.layout_item);
        tt1.setText(m_arr.get(position).nama_produk);
        // jumlah must be non-null, because toString is called on it. Example: jumlah 3 shows
        // "Jumlah : 3".
        tt2.setText("Jumlah : " + m_arr.get(position).jumlah.toString());

        final ObjectProductQR temp = m_arr.get(position);

        layoutCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The freshly inflated view is returned, so the row never reflects an earlier item.
        return mView;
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
