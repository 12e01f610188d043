/*
 * Renders ObjectPesan messages as rows labelled "Pesan Keluar" when id_sender equals the user id
 * passed to the constructor and "Pesan Masuk" otherwise. Unread rows (status_read "0") get their
 * own style, and the send time is shown in UTC. Tapping a row opens KirimPesanActivity for
 * messages the user sent and PesanMasukActivity for the rest, passing the message object, its text
 * and its reply as extras. Rows are inflated only when no view is offered for reuse; a recycled
 * view brings its ViewHolder back through its tag.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.example.myandroidapp.KirimPesanActivity;
import com.example.myandroidapp.Object.ObjectPesan;
import com.example.myandroidapp.PesanMasukActivity;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class listPesanAdapter extends ArrayAdapter<ObjectPesan> {

    private Context m_context;
    private int m_resource;
    private ArrayList<ObjectPesan> m_arr;

    /**
     * Compared with each message's id_sender by exact string equality, both for the title and for
     * choosing the screen opened on a tap.
     */
    private String idUser;

    private listPesanAdapter.ViewHolder holder;

    public listPesanAdapter(Context context, int resource, ArrayList<ObjectPesan> arr, String _idUser){
        super(context, resource, arr);
        m_context = context;
        m_resource = resource;
        m_arr = arr;
        idUser = _idUser;
    }


    static class ViewHolder {
        private TextView title;
        private TextView waktu;
        private TextView isi;
        private LinearLayoutCompat layout_item;
        private ImageView img;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Create ViewHolder

        holder = new listPesanAdapter.ViewHolder();

        //Check for existing view for recycle or not
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(m_resource, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.title_pesan);
            holder.waktu = (TextView) convertView.findViewById(R.id.waktu_pesan);
            holder.isi = (TextView) convertView.findViewById(R.id.isi_pesan);
            holder.layout_item = (LinearLayoutCompat)convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ObjectPesan temp = m_arr.get(position);

        Log.d("Uc Log", "Sender :" + temp.sender);

        Log.d("Uc Log", "Sender :" + temp.sender);

        // status_read must not be null. A value of "0" gives the row a bordered white background
        // and black text; any other value the layout's grey background and dark grey text.
        if(temp.status_read.equals("0")){

            // Both branches set the background and all three text colours, because a recycled row
            // may still carry the other branch's style.
            holder.layout_item.setBackground(ContextCompat.getDrawable(m_context, R.drawable.roundcornerwhitewithborder));

            holder.title.setTextColor(Color.BLACK);
            holder.waktu.setTextColor(Color.BLACK);
            holder.isi.setTextColor(Color.BLACK);
        }else{
            holder.layout_item.setBackgroundColor(Color.parseColor("#EEEEEE"));
            holder.title.setTextColor(ContextCompat.getColor(m_context, R.color.colorDarkGrey));
            holder.waktu.setTextColor(ContextCompat.getColor(m_context, R.color.colorDarkGrey));
            holder.isi.setTextColor(ContextCompat.getColor(m_context, R.color.colorDarkGrey));
        }

        // id_sender must not be null, since equals is called on it.
        if(temp.id_sender.equals(idUser)){
            holder.title.setText("Pesan Keluar");
        }else{
            holder.title.setText("Pesan Masuk");
        }


        // Example: a waktu_kirim of 14:05 UTC on 3 March gives "03-Mar | 02:05" in an English
        // locale, because hh is the 12-hour clock and the month name follows the default locale.
        SimpleDateFormat waktu_kirim_format = new SimpleDateFormat("dd-MMM | hh:mm");
        // UTC makes the shown time independent of the device's time zone.
        waktu_kirim_format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // waktu_kirim must be a Date or a Number, because DateFormat.format(Object) throws
        // IllegalArgumentException for anything else, including null.
        String date = waktu_kirim_format.format(temp.waktu_kirim);
        holder.waktu.setText(date);

        holder.isi.setText(temp.message);

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // The same test as the title, so the screen that opens matches the row's label.
                if(temp.id_sender.equals(idUser))
                    i = new Intent(m_context, KirimPesanActivity.class);
                else
                    i = new Intent(m_context, PesanMasukActivity.class);

                Log.d("Uc Log", "TEMP :" + temp);

                // putExtra with an object compiles only because ObjectPesan is Serializable or
                // Parcelable.
                i.putExtra("ObjectPesan", temp);
                i.putExtra("Pesan", temp.message);
                // The receiving activity has to read this exact key spelling, "Balasn".
                i.putExtra("Balasn", temp.reply);
                m_context.startActivity(i);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id is only as stable as the item order in m_arr.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
