/*
 * Shows each ObjectPerusahaan as one row of the layout resource given to the constructor, with
 * nama_induk_perusahaan as its text, and hands the item's link_so to OpenUrl on the hosting
 * context when the row is tapped. The click handler casts the context to DirectoryActivity, so the
 * adapter only works inside that activity. getView inflates a row only when the list offers no
 * view to reuse, and otherwise reads back the ViewHolder that was stored as the recycled view's
 * tag.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.DirectoryActivity;
import com.example.myandroidapp.Object.ObjectPerusahaan;
import com.example.myandroidapp.R;

import java.util.ArrayList;

public class listPerusahaanAdapter extends ArrayAdapter<ObjectPerusahaan> {

    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectPerusahaan> m_arr;

    /**
     * Replaced at the start of every getView call, so it only carries the current row's views
     * between the steps of one call.
     */
    private listPerusahaanAdapter.ViewHolder holder;

    public listPerusahaanAdapter(Context context, int resource, ArrayList<ObjectPerusahaan> arr){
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
        private TextView tvDate;
        private LinearLayoutCompat layout_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Create ViewHolder

        holder = new listPerusahaanAdapter.ViewHolder();

        //Check for existing view for recycle or not
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the parent's layout params apply but the ListView still
            // attaches the row itself.
            convertView = inflater.inflate(m_resource, parent, false);

            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);

            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            // The tag lets a recycled row skip the findViewById lookups in the else branch.
            convertView.setTag(holder);


        } else {
            holder = (listPerusahaanAdapter.ViewHolder) convertView.getTag();
        }
        // final so the listener can capture it, which binds each row's click to the item shown at
        // bind time.
        final ObjectPerusahaan temp = m_arr.get(position);
        holder.tvFirst.setText(temp.nama_induk_perusahaan);
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DirectoryActivity)m_context).OpenUrl(temp.link_so);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same index always maps to the same id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
