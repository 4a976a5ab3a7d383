/*
 * NetworkImageView subclass that adds only the two standard constructors; loading is left to
 * NetworkImageView.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** 首页轮播/广告图片 */
public class HomePageViewImageView extends NetworkImageView {

    public HomePageViewImageView(Context context) {
        super(context);
    }

    public HomePageViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
