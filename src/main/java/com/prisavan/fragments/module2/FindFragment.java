/*
 * Discover tab of the module2 set: the view comes from BaseFragmentNew.plainView with the
 * inflater, container and label 发现.
 */
package com.prisavan.fragments.module2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.fragments.BaseFragmentNew;

public class FindFragment extends BaseFragmentNew {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return plainView(inflater, container, "发现");
    }
}
