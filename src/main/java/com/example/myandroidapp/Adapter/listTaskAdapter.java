/*
 * Builds one clickable row per ObjectTaskList for a list view, showing the item's nama_menu and
 * deskripsi, and opens DetailMenuActivity for a tapped row. The constructor keeps the same list it
 * hands to ArrayAdapter, so getView reads rows from m_arr by position and the row count follows
 * that list. Every row's click carries both the tapped item and the single ObjectToko given at
 * construction.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.DetailMenuActivity;
import com.example.myandroidapp.Object.ObjectTaskList;
import com.example.myandroidapp.Object.ObjectToko;
import com.example.myandroidapp.R;

import java.util.ArrayList;

public class listTaskAdapter extends ArrayAdapter<ObjectTaskList> {
    private int m_resource;
    private ArrayList<ObjectTaskList> m_arr;
    private Context m_context;
    /**
     * The same shop goes with the detail intent of every row.
     */
    private ObjectToko m_toko;
    static class ViewHolder {
        private TextView tt1;
        private TextView tt2;
        private ImageView img;
        private LinearLayout layout_item;

    }

    private ViewHolder holder;

    public listTaskAdapter(Context context, int resourceId, ObjectToko l_toko, ArrayList<ObjectTaskList> l_task) {
        super(context, resourceId, l_task);
        m_context = context;
        m_resource = resourceId;
        m_toko = l_toko;
        m_arr = l_task;

        Log.d("Do", "Data adapter :" + m_arr);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new view from task_item_list, so convertView is not read here and
        // the resourceId given to the constructor does not choose this layout.
        LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.task_item_list, parent, false);

        TextView tv1 = (TextView) view.findViewById(R.id.firstLine);
        TextView tv2 = (TextView) view.findViewById(R.id.secondLine);
        TextView info = (TextView) view.findViewById(R.id.info);
        LinearLayoutCompat layout_item = (LinearLayoutCompat) view.findViewById(R.id.layout_item);

        tv1.setText(m_arr.get(position).nama_menu);
        tv2.setText(m_arr.get(position).deskripsi);

        // Held in a final local so the anonymous listener can use it, so a tap opens the item this
        // row was built for.
        final ObjectTaskList temp = m_arr.get(position);
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values go in as intent extras, so ObjectTaskList and ObjectToko must be
                // types that putExtra accepts, that is Serializable or Parcelable.
                Intent i = new Intent(m_context, DetailMenuActivity.class);
                i.putExtra("ObjectTaskList", temp);
                i.putExtra("ObjectToko", m_toko);
                m_context.startActivity(i);

            }
        });

        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
