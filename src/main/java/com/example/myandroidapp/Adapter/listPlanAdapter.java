/*
 * Shows each ObjectToko shop as a row with three text lines: nama_toko, alamat_ktp and
 * nama_kategori_toko. Rows have no click handling. getView inflates the constructor's layout
 * resource only when the list offers no view to reuse, and caches the looked-up views in a
 * ViewHolder stored as the view's tag.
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

import com.example.myandroidapp.Object.ObjectToko;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class listPlanAdapter extends ArrayAdapter<ObjectToko> {

    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectToko> m_arr;

    private listPlanAdapter.ViewHolder holder;

    public listPlanAdapter(Context context, int resource, ArrayList<ObjectToko> arr){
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

        holder = new listPlanAdapter.ViewHolder();

        //Check for existing view for recycle or not
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the ListView adds the row itself while the parent's layout
            // params still apply.
            convertView = inflater.inflate(m_resource, parent, false);

            // firstLine, secondLine and info must exist in the layout resource; otherwise these
            // are null and the setText calls below throw.
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);

            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            // Storing the holder lets a recycled view skip these lookups next time.
            convertView.setTag(holder);


        } else {
            // Relies on every recycled view having been inflated by this adapter, so its tag is a
            // ViewHolder of this class.
            holder = (ViewHolder) convertView.getTag();
        }

        ObjectToko temp = m_arr.get(position);
        // All three lines are rewritten on every bind, so a recycled row never shows the previous
        // shop's text.
        holder.tvFirst.setText(temp.nama_toko);
        holder.tvSecond.setText(temp.alamat_ktp);
        holder.tvInfo.setText(temp.nama_kategori_toko);
        SimpleDateFormat waktu_kirim_format = new SimpleDateFormat("dd-MMM-yyyy");
        waktu_kirim_format.setTimeZone(TimeZone.getTimeZone("UTC"));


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
