package com.example.myandroidapp.Object;

import java.io.Serializable;

/**
 * Serializable holder for one banner; ViewPagerAdapter reads its image_url and link.
 */
public class ObjectBanner implements Serializable {
    public String image_url;
    public String title;
    public String caption;
    public String link;
    public int status;
}
