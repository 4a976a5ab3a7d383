/*
 * Shows plainView's layout titled 精选课程, with this fragment's arguments listed beneath.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FeaturedCourseFragment extends BaseFragmentNew {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return plainView(inflater, container, "精选课程");
    }
}
