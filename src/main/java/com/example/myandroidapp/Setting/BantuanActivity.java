/*
 * Shows the activity_bantuan layout. The only behaviour is the back icon, which finishes this
 * screen and returns to the one that opened it.
 */
package com.example.myandroidapp.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.myandroidapp.R;

/**
 * Help: how to reach customer service.
 */
public class BantuanActivity extends Activity {

    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All help content comes from this layout, and nothing is loaded at runtime.
        setContentView(R.layout.activity_bantuan);

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
