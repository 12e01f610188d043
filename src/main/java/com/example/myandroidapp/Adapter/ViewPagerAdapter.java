/*
 * Each page is inflated from the slide layout when the pager asks for a position, attached to the
 * container, and later removed in destroyItem. The page view itself is the key object the pager
 * tracks, which is why isViewFromObject compares by identity. The image loads in the background
 * through DownloadImageTask and is set on the page when it arrives. The banner array is held as
 * passed, so its length fixes the page count.
 */
package com.example.myandroidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.example.myandroidapp.Asynct.DownloadImageTask;
import com.example.myandroidapp.Object.ObjectBanner;
import com.example.myandroidapp.R;
import com.example.myandroidapp.WebActivity;

/**
 * The home banner carousel: one page per banner showing its image; a tap opens its link.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context m_context;
    private ObjectBanner[] m_banner;

    public ViewPagerAdapter(Context context, ObjectBanner[] banner) {
        m_context = context;
        m_banner = banner;
    }

    @Override
    public int getCount() {
        // The array must be non-null; an empty array gives a pager with no pages.
        return m_banner.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(m_context).inflate(R.layout.itemslide, container, false);
        final ImageView imageView = page.findViewById(R.id.imageViewMain);
        final ObjectBanner banner = m_banner[position];
        // A failed download leaves the image view as the layout defines it, because the failure
        // callback does nothing.
        new DownloadImageTask(new DownloadImageTask.Listener() {
            @Override
            public void onImageDownloadFailed() {
            }

            @Override
            public void onImageDownloaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }).execute(banner.image_url);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banners with a null or empty link ignore taps; only a non-empty link opens
                // WebActivity, under the "url" extra.
                if (banner.link != null && !banner.link.equals("")) {
                    Intent intent = new Intent(m_context, WebActivity.class);
                    intent.putExtra("url", banner.link);
                    m_context.startActivity(intent);
                }
            }
        });
        // The page has to be added here, because the pager only shows views that instantiateItem
        // placed in the container.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
