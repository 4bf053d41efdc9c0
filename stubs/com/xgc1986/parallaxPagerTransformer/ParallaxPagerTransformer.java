/*
 * Stand-in for com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer: as a page scrolls,
 * its child with the given id moves against it (speed: the share of the page's move taken back),
 * and pages keep a gap of border pixels between them.
 */
package com.xgc1986.parallaxPagerTransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {
    private final int id;
    private int border = 0;
    private float speed = 0.2f;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void transformPage(View page, float position) {
        View parallaxView = page.findViewById(id);
        if (position > -1 && position < 1) {
            page.setTranslationX(position * border);
            if (parallaxView != null) {
                parallaxView.setTranslationX(-position * page.getWidth() * speed);
            }
        }
    }
}
