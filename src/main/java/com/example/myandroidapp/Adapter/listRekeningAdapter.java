/*
 * Binds a list of bank-account records (ObjectRekening) to list-view rows that show nama_bank on
 * the first line and atas_nama on the second. Each getView call either inflates a new row or
 * reuses a recycled one, finding its child views through a ViewHolder kept in the row's tag. It
 * then rebinds the text and two click handlers for the item at that position. Tapping the row
 * opens RekeningActivity with the record as an extra. Tapping the delete area asks the hosting
 * ListRekeningActivity to delete by id_akun_bank.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.myandroidapp.Object.ObjectRekening;
import com.example.myandroidapp.R;
import com.example.myandroidapp.Setting.ListRekeningActivity;
import com.example.myandroidapp.Setting.RekeningActivity;

import java.util.ArrayList;

public class listRekeningAdapter extends ArrayAdapter<ObjectRekening> {
    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectRekening> m_arr;
    /**
     * Overwritten on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder holder;

    public listRekeningAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ObjectRekening> objects) {
        super(context, resource, objects);
        m_context = context;
        m_resource = resource;
        m_arr = objects;
        Log.d("Do", "Data adapter :" + m_arr);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the ID, e.g. the third row gets 2.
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
            // attachToRoot is false because the list view adds the row itself; passing parent
            // still lets the row's layout params be resolved against it.
            convertView = layoutInflater.inflate(m_resource, parent, false);
            holder.tvFirst = (TextView) convertView.findViewById(R.id.firstLine);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.secondLine);
            holder.btnDelete = (ImageView) convertView.findViewById(R.id.delete);
            holder.layout_delete = (LinearLayout) convertView.findViewById(R.id.ldelete);
            holder.layout_item = (LinearLayoutCompat) convertView.findViewById(R.id.layout_item);
            // Kept in the tag so a recycled row takes the else branch and skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectRekening temp = m_arr.get(position);

        holder.tvFirst.setText(temp.nama_bank);
        holder.tvSecond.setText(temp.atas_nama);
        // Listeners are reattached on every call because a recycled row would otherwise keep the
        // item captured in temp for its previous position.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, RekeningActivity.class);
                // This putExtra overload needs ObjectRekening to be Serializable or Parcelable.
                intent.putExtra("ObjectRekening", temp);
                m_context.startActivity(intent);
            }
        });
        holder.layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact class comparison: a subclass of ListRekeningActivity, or any other host
                // context, makes the tap do nothing.
                if(m_context.getClass().equals(ListRekeningActivity.class)){
                    ((ListRekeningActivity)m_context).deleteRekeningByID(temp.id_akun_bank);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView tvFirst;
        private TextView tvSecond;
        private ImageView btnDelete;
        private LinearLayout layout_delete;
        private LinearLayoutCompat layout_item;
    }
}
