/*
 * Binds each ObjectClearance to a row view and reuses inflated rows through a ViewHolder stored in
 * the view's tag, so child lookups happen once per inflation. The row text comes straight from the
 * header fields, and the creation date is formatted in UTC. Both click targets are rebound on
 * every call to the item at that position. The row body starts SOClearanceAddActivity with the
 * item as the "ObjectClearance" extra. The delete icon casts the context to SOClearanceActivity,
 * so the adapter must be created by that activity.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectClearance;
import com.example.myandroidapp.R;
import com.example.myandroidapp.so.SOClearanceActivity;
import com.example.myandroidapp.so.SOClearanceAddActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Clearance headers: title, note and date. A tap opens the header, the delete icon asks
 * SOClearanceActivity to delete it.
 */
public class listClearanceAdapter extends ArrayAdapter<ObjectClearance> {
    private Context m_context;
    private int m_resource;
    /**
     * This is the same list passed to the ArrayAdapter base, so the positions the base counts
     * index into it.
     */
    private ArrayList<ObjectClearance> m_arr;
    private ViewHolder holder;

    public listClearanceAdapter(Context context, int resource, ArrayList<ObjectClearance> arr) {
        super(context, resource, arr);
        m_context = context;
        m_resource = resource;
        m_arr = arr;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself; for example, the third row has id 2.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // Only a freshly inflated row looks up its children; a recycled row takes the holder
        // stored in its tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) m_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.info);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.layout_item = (LinearLayoutCompat) convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so that the click listeners below capture the item bound at this position.
        final ObjectClearance temp = m_arr.get(position);
        holder.tvFirst.setText(temp.judul_clearance);
        holder.tvSecond.setText(temp.keterangan);
        // created_at is a date-only UTC value.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        // With UTC, a value at midnight UTC prints as that day; in a zone behind UTC it would
        // print the day before.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        holder.tvInfo.setText(simpleDateFormat.format(temp.created_at));
        // Listeners are set on every bind and replace those of the row's previous item, so a
        // recycled row acts on its current item.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SOClearanceActivity) m_context).deleteData(temp);
            }
        });
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, SOClearanceAddActivity.class);
                // This works because ObjectClearance implements Serializable.
                intent.putExtra("ObjectClearance", temp);
                m_context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private TextView tvInfo;
        private ImageView delete;
        private LinearLayoutCompat layout_item;
    }
}
