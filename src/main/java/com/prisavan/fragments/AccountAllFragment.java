/*
 * Provides a pull-to-refresh list whose adapter and view are public so the hosting activity can
 * fill and stop them. The constructor binds the adapter to the view, onAttach wires refresh
 * callbacks when the host implements PullRefreshListener, and onCreateView returns the same view
 * every time.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.view.xlist.XListView;

import adapter.AccountDetailAdapter;

/**
 * 账户明细“全部”列表。AccountDetailActivity 在 onCreate 就发请求，回复可能早于本页附着，
 * 所以 adapter 和 listView 在构造时就建好（listView 用 Application 作 Context）。
 */
public class AccountAllFragment extends Fragment {

    public AccountDetailAdapter adapter = new AccountDetailAdapter();
    public XListView listView = new XListView(App.getInstance());

    public AccountAllFragment() {
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface simply gets no refresh callbacks; nothing fails.
        if (context instanceof XListView.PullRefreshListener) {
            listView.setXListViewListener((XListView.PullRefreshListener) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view outlives the fragment's view hierarchy, so it is detached from its old parent
        // first; returning it while still attached would make adding it throw.
        if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        return listView;
    }

    /** 结束下拉刷新和上拉加载的状态（成功与否都一样） */
    public void stopLoading(boolean success) {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
