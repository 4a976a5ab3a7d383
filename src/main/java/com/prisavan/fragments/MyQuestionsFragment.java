/*
 * Fragment whose view comes from BaseFragmentNew.plainView with the label 我的题库; instances are made
 * through newInstance, which puts a showBack flag into the arguments.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyQuestionsFragment extends BaseFragmentNew {
    /**
     * The flag goes into the arguments Bundle rather than a field, because the framework keeps
     * that Bundle when it re-creates the fragment.
     */
    public static MyQuestionsFragment newInstance(boolean showBack) {
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return plainView(inflater, container, "我的题库");
    }
}
