/*
 * Leader settings menu: onCreateView inflates the layout and attaches a click handler to each of
 * four rows. Profile opens the profile editor only when the "UCLogin" preferences hold an
 * id_leader. Password and help open their screens unconditionally. Logout asks for confirmation
 * before wiping the stored login and restarting at the login screen.
 */
package com.example.myandroidapp.leader.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.example.myandroidapp.R;
import com.example.myandroidapp.Setting.BantuanActivity;
import com.example.myandroidapp.leader.EditLeaderPasswordActivity;
import com.example.myandroidapp.leader.EditLeaderProfileActivity;
import com.example.myandroidapp.ui.login.LoginActivity;

public class SettingLeaderFragment extends Fragment {

    private SettingLeaderViewModel settingViewModel;
    private LinearLayout lyProfile;
    private LinearLayout lyPassword;
    private LinearLayout lyBantuan;
    private LinearLayout lyLogout;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        settingViewModel =
                ViewModelProviders.of(this).get(SettingLeaderViewModel.class);

        View root = inflater.inflate(R.layout.fragment_leader_setting, container, false);

        lyProfile = (LinearLayout) root.findViewById(R.id.layout_profile);
        lyProfile.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPref = getActivity().getSharedPreferences("UCLogin",getActivity().MODE_PRIVATE);
                // Read at click time rather than at creation, so a login cleared in the meantime
                // is noticed.
                String valueID = sharedPref.getString("id_leader",null);

                if(valueID == null){
                    // Without a stored id the user is told to log in again and nothing is opened.
                    Toast.makeText(getContext().getApplicationContext(),"Re-Login untuk menggunakan fitur ini",Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getActivity(), EditLeaderProfileActivity.class);
                    startActivity(intent);
                }
            }
        });
        lyPassword = (LinearLayout) root.findViewById(R.id.layout_password);
        lyPassword.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Log.d("LOG","Click Change Password");
                Intent intent = new Intent(getActivity(), EditLeaderPasswordActivity.class);
                startActivity(intent);
            }
        });
        lyBantuan = (LinearLayout) root.findViewById(R.id.layout_bantuan);
        lyBantuan.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BantuanActivity.class);
                startActivity(intent);
            }
        });
        lyLogout = (LinearLayout) root.findViewById(R.id.layout_logout);
        lyLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Sign Out");
                builder.setMessage("Apakah anda yakin?");

                builder.setPositiveButton("Ya",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // clear removes every key in the "UCLogin" file, not just the leader id,
                        // so every screen reading it sees a logged-out state. apply updates the
                        // in-memory values at once and writes to disk in the background.
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("UCLogin",getContext().MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.clear();
                        editor.apply();
                        Intent mainIntent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the current task's
                        // activities, so Back from the login screen cannot return to this
                        // logged-in UI.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        dialog.dismiss();

                    }
                });

                // "Tidak" only closes the dialog and leaves the preferences untouched.
                builder.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
        return root;
    }
}
