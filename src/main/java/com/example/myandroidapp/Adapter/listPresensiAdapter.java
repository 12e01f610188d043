/*
 * Displays attendance records (ObjectPresensi) as rows showing the date (tanggal), the check-in
 * time and the check-out time, all formatted in UTC, with "-" for a missing check-out. The date
 * text is coloured colorMain when isIzin is true and colorMainSO otherwise. All three lines use
 * the notosans_semibold font. Rows are inflated only when the list offers no view to reuse; a
 * recycled view carries its ViewHolder as its tag.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.example.myandroidapp.Object.ObjectPresensi;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class listPresensiAdapter extends ArrayAdapter<ObjectPresensi> {

    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectPresensi> m_arr;

    private listPresensiAdapter.ViewHolder holder;
    public listPresensiAdapter(Context context, int resource, ArrayList<ObjectPresensi> arr){
        super(context, resource, arr);
        m_context = context;
        m_resource = resource;
        m_arr = arr;
        Log.d("Do", "Data adapter :" + m_arr);
    }


    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvThird;
        private LinearLayoutCompat layout_item;
        private ImageView tvImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Create ViewHolder

        holder = new listPresensiAdapter.ViewHolder();

        //Check for existing view for recycle or not
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(m_resource, parent, false);

            holder.tvImage = (ImageView)convertView.findViewById(R.id.itemImage);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvThird = (TextView) convertView.findViewById(R.id.thirdLine);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The font is resolved and applied on every bind, both for new and for recycled rows.
        Typeface tf1 = ResourcesCompat.getFont(m_context, R.font.notosans_semibold);
        holder.tvFirst.setTypeface(tf1);
        holder.tvSecond.setTypeface(tf1);
        holder.tvThird.setTypeface(tf1);

        ObjectPresensi temp = m_arr.get(position);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // tanggal must be a non-null Date or Number; format throws IllegalArgumentException
        // otherwise. Example: 5 January 2024 UTC prints "05-01-2024".
        holder.tvFirst.setText(dateFormat.format(temp.tanggal));
        // HH is the 24-hour clock, so a check-in at 17:45 UTC prints "17:45", not "05:45".
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
        dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
        // check_in has no null guard, unlike check_out below.
        holder.tvSecond.setText(dateFormat2.format(temp.check_in));

        // The only optional field; a null check-out prints "-" instead of being formatted.
        if (temp.check_out == null){
            holder.tvThird.setText("-");
        }else {
            // Reuses the HH:mm UTC formatter built for check_in.
            holder.tvThird.setText(dateFormat2.format(temp.check_out));
        }

        // The default colour is set on every bind, so a recycled row that showed an izin record is
        // reset for a non-izin one.
        int color = ContextCompat.getColor(m_context, R.color.colorMainSO);
        if (temp.isIzin == true){
            color = ContextCompat.getColor(m_context, R.color.colorMain);
        }
        holder.tvFirst.setTextColor(color);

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
