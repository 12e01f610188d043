/*
 * Binds pay-slip records (ObjectSlipGaji) to list rows. Each row shows the amount as "Rp. " with
 * grouped digits and the period as a short month and year. Tapping a row sends url_file to the
 * system as an ACTION_VIEW intent, so whatever app handles that URI opens the slip. Rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.example.myandroidapp.Adapter;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectSlipGaji;
import com.example.myandroidapp.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class listSlipGajiAdapter extends ArrayAdapter<ObjectSlipGaji> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectSlipGaji> m_arr;
    /**
     * Overwritten on every getView call; it only refers to the holder of the last bound row.
     */
    private ViewHolder holder;
    DownloadManager manager;

    public listSlipGajiAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectSlipGaji> objects) {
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
            holder.tvPrice = (TextView) convertView.findViewById(R.id.price);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tanggal);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            // Only three views are looked up for this layout; the tag lets recycled rows skip the
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectSlipGaji temp = m_arr.get(position);

        // "#,###" groups by thousands with no decimals; fractions are rounded half-even. For
        // example, a nominal of 2500000 reads "Rp. 2,500,000" under a comma-grouping locale, since
        // the separator comes from the default locale.
        NumberFormat formatter = new DecimalFormat("#,###");
        holder.tvPrice.setText("Rp. " + formatter.format(temp.nominal));

        // Formatted in UTC so the month shown does not depend on the device's time zone.
        // Otherwise, a value at midnight UTC on the first of a month would show the previous month
        // on devices west of UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        holder.tvDate.setText(simpleDateFormat.format(temp.tanggal));
        // Rebound on each call so the captured temp, and so the URL opened, belongs to the current
        // position.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Slip Click", temp.url_file);
                // url_file must be a URI that some installed app can view. If no app can, a toast
                // says so.
                Uri uri = Uri.parse(temp.url_file);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Only ActivityNotFoundException is caught; the tap shows the toast instead of
                // ending the app.
                try {
                    m_context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(m_context, "Slip tidak dapat dibuka", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView tvPrice;
        private TextView tvDate;
        private LinearLayoutCompat layout_item;
    }
}
