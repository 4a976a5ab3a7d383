/*
 * Tab fragment whose whole view is what BaseFragmentNew.plainView builds from the inflater,
 * container and the label 首页.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeFragment extends BaseFragmentNew {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return plainView(inflater, container, "首页");
    }
}
