/*
 * Shows the signed-in user's paged bill records in two ViewPager tabs, all records (type 1) and
 * withdrawable ones (type 2), and each tab has its own fragment. Tab taps, page swipes,
 * pull-to-refresh and load-more all end in requestRecords, which posts the current tab and that
 * tab's page under request id 2065. onResponse merges the reply into the shared items list and
 * passes it to the active fragment's adapter. Both tabs use one items list, so a tab change clears
 * it before the new first page arrives. Each tab keeps its own page counter, which steps back on
 * failure so the same page is requested again.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.AccountDetailData;
import com.prisavan.fragments.AccountAllFragment;
import com.prisavan.fragments.AccountWithdrawalFragment;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户明细
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener, XListView.PullRefreshListener {
    private TextView leftTab, rightTab;
    private View leftIndicator, rightIndicator;
    private ViewPager viewPager;    //分页控制

    /**
     * Next page to fetch for each tab, starting at 1; only the counter of the current tab is sent
     * or changed.
     */
    private int allPage = 1;//全部
    private int withdrawalPage = 1;//可提现

    private AccountDetailData accountData;
    private List<Fragment> fragments = new ArrayList<>();
    private AccountAllFragment allFragment;
    private AccountWithdrawalFragment withdrawalFragment;
    /**
     * Rows for whichever tab is active. It is cleared on tab change and refresh, appended to on
     * load-more, and passed to the active adapter after each non-empty reply.
     */
    public List<AccountDetailData.ListBean> items;
    private FrameLayout tipFrame;
    /**
     * 1 for the left tab and 2 for the right; it equals the pager index plus one and is sent as
     * the type parameter.
     */
    private int currentTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        initViews();
        // The first load uses currentTab 1 and page 1, which matches the pager's initial left
        // page.
        requestRecords();
    }

    /**
     * 加载视图
     */
    private void initViews() {
        leftTab = findViewById(R.id.tetle_tv_left);
        rightTab = findViewById(R.id.tetle_tv_right);
        leftIndicator = findViewById(R.id.id_view_left);
        rightIndicator = findViewById(R.id.id_view_right);
        viewPager = findViewById(R.id.id_view_pager);

        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        items = new ArrayList<>();
        tipFrame = findViewById(R.id.id_fm_tip);

        allFragment = new AccountAllFragment();
        withdrawalFragment = new AccountWithdrawalFragment();

        fragments.add(allFragment);
        fragments.add(withdrawalFragment);

        // The adapter returns the two prebuilt fragments by position, so position 0 is allFragment
        // and 1 is withdrawalFragment; currentTab depends on this order.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // Clearing here keeps the previous tab's rows out of the new tab's adapter when
                // its first page comes back.
                items.clear();
                currentTab = index + 1;
                if (currentTab == 1) {
                    // Returning to a tab restarts it from page 1 instead of resuming its old page.
                    allPage = 1;
                    switchTab(true);
                } else {
                    withdrawalPage = 1;
                    switchTab(false);
                }
                requestRecords();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 更新视图
     */
    private void updateEmptyState() {
        // Hides the pager and shows the tip frame when items is empty after a response. Each
        // visibility change is repeated to VdsAgent so the analytics SDK records it.
        if (items.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewPager, View.VISIBLE);
            tipFrame.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipFrame, View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewPager, View.GONE);
            tipFrame.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipFrame, View.VISIBLE);
        }
    }

    /**
     * 查询推广记录
     */
    private void requestRecords() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", currentTab + "");//1全部，2可提现
        // Only the active tab's page is sent. For example, currentTab 2 with withdrawalPage 3
        // sends type=2, pageIndex=3 and pageSize=10.
        params.put("pageIndex", currentTab == 1 ? allPage + "" : withdrawalPage + "");
        params.put("pageSize", "10");

        // onResponse switches on request id 2065 to route this reply.
        sendRequest(App.apiBaseUrl + "/fanli/myBillRecord", "【推荐有礼】推广账户明细", params, 2065);
    }

    /**
     * 切换tab
     */
    private void switchTab(boolean left) {
        // Highlights one tab label and shows its underline, and returns the other label to its
        // normal color with its underline hidden.
        if (left) {
            leftTab.setTextColor(getResources().getColor(R.color.gf8a92f));
            rightTab.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
            leftIndicator.setBackgroundColor(getResources().getColor(R.color.gf8a92f));
            leftIndicator.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(leftIndicator, View.VISIBLE);
            rightIndicator.setBackgroundColor(getResources().getColor(R.color.gffffff));
            rightIndicator.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rightIndicator, View.GONE);
        } else {
            rightTab.setTextColor(getResources().getColor(R.color.gf8a92f));
            leftTab.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
            rightIndicator.setBackgroundColor(getResources().getColor(R.color.gf8a92f));
            rightIndicator.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rightIndicator, View.VISIBLE);
            leftIndicator.setBackgroundColor(getResources().getColor(R.color.gffffff));
            leftIndicator.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(leftIndicator, View.GONE);
        }
    }

    @Override
    protected void onResponse(String response, int requestId) throws Exception {
        super.onResponse(response, requestId);
        switch (requestId) {
            case 2065:
                if (response != null) {
                    accountData = new Gson().fromJson(response, AccountDetailData.class);
                    if (accountData != null) {
                        // An empty pageCount skips the no-more-data check. A non-numeric pageCount
                        // makes parseInt throw out of onResponse.
                        if (!accountData.getPageCount().isEmpty()) {
                            if (currentTab == 1) {
                                // Load-more stops once the requested page equals the server's page
                                // count. For example, allPage 3 with pageCount "3" marks no more
                                // data and disables pull-up, while allPage 2 keeps pull-up
                                // enabled.
                                if (allPage == Integer.parseInt(accountData.getPageCount())) {
                                    //没有更多
                                    allFragment.adapter.setNoMoreData(true);
                                    allFragment.listView.setPullLoadEnable(false);
                                } else {
                                    allFragment.adapter.setNoMoreData(false);
                                    allFragment.listView.setPullLoadEnable(true);
                                }
                            } else {
                                if (withdrawalPage == Integer.parseInt(accountData.getPageCount())) {
                                    //没有更多
                                    withdrawalFragment.adapter.setNoMoreData(true);
                                    withdrawalFragment.listView.setPullLoadEnable(false);
                                } else {
                                    withdrawalFragment.adapter.setNoMoreData(false);
                                    withdrawalFragment.listView.setPullLoadEnable(true);
                                }
                            }
                        }
                        // An empty or missing list leaves items and the adapter unchanged.
                        if (accountData.getList() != null && accountData.getList().size() > 0) {
                            if (currentTab == 1) {
                                // Page 1 replaces the rows and later pages append to them, so
                                // refresh and load-more share this path.
                                if (allPage == 1) {
                                    items.clear();
                                }
                            } else {
                                if (withdrawalPage == 1) {
                                    items.clear();
                                }
                            }
                            items.addAll(accountData.getList());
                            if (currentTab == 1) {
                                allFragment.adapter.setData(items);
                            } else {
                                withdrawalFragment.adapter.setData(items);
                            }
                        }
                    }
                }
                // Runs even when the response is null, so the empty tip always follows what items
                // holds.
                updateEmptyState();
                if (currentTab == 1) {
                    // Success paths pass true to stopLoading and the failure handlers pass false.
                    allFragment.stopLoading(true);
                } else {
                    withdrawalFragment.stopLoading(true);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (App.isPrivacyAccepted) {
            finish();
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, int responseCode) {
        super.onRequestFailed(requestCode, responseCode);
        // Undoes the increment from onLoadMore so the next pull-up asks for the same page. For
        // example, a failure at allPage 2 drops it back to 1, and the retry requests page 2 again.
        // Page 1 never goes below 1.
        if (currentTab == 1) {
            if (allPage > 1) {
                allPage--;
            }
        } else {
            if (withdrawalPage > 1) {
                withdrawalPage--;
            }
        }
        if (currentTab == 1) {
            allFragment.stopLoading(false);
        } else {
            withdrawalFragment.stopLoading(false);
        }
    }

    @Override
    protected void onRequestError(int requestCode) {
        // Applies the same page rollback as onRequestFailed for errors that carry no response
        // code, but does not call super.
        if (currentTab == 1) {
            if (allPage > 1) {
                allPage--;
            }
        } else {
            if (withdrawalPage > 1) {
                withdrawalPage--;
            }
        }
        if (currentTab == 1) {
            allFragment.stopLoading(false);
        } else {
            withdrawalFragment.stopLoading(false);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // setCurrentItem fires onPageSelected only when the page actually changes, and that
            // listener clears items and requests data. Tapping the tab that is already selected
            // only recolors it.
            case R.id.tetle_tv_left:
                switchTab(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tetle_tv_right:
                switchTab(false);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts the current tab at page 1. onResponse clears again before it adds the
        // new first page.
        items.clear();
        if (currentTab == 1) {
            allPage = 1;
        } else {
            withdrawalPage = 1;
        }
        requestRecords();
    }

    @Override
    public void onLoadMore() {
        if (currentTab == 1) {
            // The counter advances first so the request carries the next page; the failure
            // handlers step it back.
            allPage++;
        } else {
            withdrawalPage++;
        }
        requestRecords();
    }
}
