/*
 * Loads the driver's messages on every onResume and on pull-to-refresh, counts the unread ones for
 * the MainActivity badge, and fills the list. getData reads the driver id from "UCLogin" into a
 * field just before each request. The adapter built in onTaskComplete therefore gets the same id
 * the messages were fetched for. The result handler casts getActivity to MainActivity, so this
 * fragment must be hosted there.
 */
package com.example.myandroidapp.ui.pesan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listPesanAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPesan;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.KirimPesanActivity;
import com.example.myandroidapp.MainActivity;
import com.example.myandroidapp.Object.ObjectPesan;
import com.example.myandroidapp.R;

import java.util.ArrayList;

/**
 * The messages tab: the driver's messages with the admin, the unread count on the tab's badge, and
 * a button for a new message.
 */
public class PesanFragment extends Fragment implements AsynTaskCompleteWithObject<ArrayList<ObjectPesan>> {

    private ListView listView;
    private TextView textEmpty;
    private Button btnPesanBaru;
    /**
     * Set only in getData, right before each request, and passed on to listPesanAdapter.
     */
    private String id_driver_mitra;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pesan, container, false);
        listView = (ListView) root.findViewById(R.id.listView);
        textEmpty = (TextView) root.findViewById(R.id.listEmpty);
        btnPesanBaru = (Button) root.findViewById(R.id.pesanBaru);
        btnPesanBaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KirimPesanActivity.class);
                startActivity(intent);
            }
        });
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) root.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The spinner is hidden at once; the list updates later, when the task reports
                // back.
                pullToRefresh.setRefreshing(false);
            }
        });
        return root;
    }

    /**
     * Reloads on every return, so read and sent messages show.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        if (GetNetworkInfo.NetworkInfo(getActivity())) {
            // Read on each load, so a login that changes while the fragment is alive is picked up
            // without recreating it.
            id_driver_mitra = getActivity().getSharedPreferences("UCLogin", Context.MODE_PRIVATE).getString("id_driver_mitra", "");
            new AsyncGetPesan(getActivity(), id_driver_mitra, this).execute("https://api.example/index.php/Pesan");
        }
    }

    @Override
    public void onTaskComplete(String tag, String result, ArrayList<ObjectPesan> list) {
        // Only a status_read of exactly "0" counts as unread; null or any other value counts as
        // read. For example, statuses "0", "1" and "0" give a badge of 2.
        int unread = 0;
        for (ObjectPesan pesan : list) {
            if ("0".equals(pesan.status_read)) {
                unread++;
            }
        }
        ((MainActivity) getActivity()).updateBadge(unread);
        // The adapter is set even for an empty list, which clears rows left from the previous
        // load.
        textEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new listPesanAdapter(getActivity(), R.layout.pesan_item_list, list, id_driver_mitra));
    }
}
