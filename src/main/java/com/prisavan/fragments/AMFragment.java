/*
 * Shows one advertisement image inside a host screen and reacts to taps on it and on its close
 * button. onCreate turns the serialized ADMData.ListBean argument into a ViewPagerBanner, and
 * onCreateView inflates the layout given in the arguments and wires the views. Image taps go to
 * the static helpers in BannerItemFragment. Close taps report this fragment's index to the
 * CloseListener set through setListener. Instances are meant to be built through newInstance so
 * that onCreate finds its arguments, and every lifecycle override reports to VdsAgent after
 * calling super.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.HomePageViewImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerItemOnClickListener;
import com.growingio.android.sdk.instrumentation.Instrumented;

import listener.CloseListener;

@Instrumented
public class AMFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ADMData.ListBean adData;
    private int layoutRes;
    private CloseListener listener;
    private int index;
    /**
     * Rebuilt in onCreate from the adData argument and read only by the tap handling; the image
     * URL itself is read from adData directly.
     */
    private ViewPagerBanner banner = new ViewPagerBanner();
    ViewPagerBanner.AppPageBean appPage = new ViewPagerBanner.AppPageBean();
    /**
     * Static, so one value governs every AMFragment; it is read only while views are built, so a
     * change affects only fragments whose views are created afterwards.
     */
    public static boolean showClose = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adData = (ADMData.ListBean) getArguments().getSerializable("data");
            if(adData != null){
                banner.setImgLink(adData.getImg());
                banner.setLink(adData.getLink());
                banner.setUrlType(adData.getUrlType());
                banner.setCourseid(adData.getCourseid());
                banner.setTitle(adData.getTitle());

                // Copied only when present; its presence later makes bindBannerClick bypass
                // handleBannerClick entirely.
                if(adData.getmBannerItemData() != null){
                    banner.setBannerItemData(adData.getmBannerItemData());
                }

                if(adData.getAppPage() != null){
                    appPage.setModule(adData.getAppPage().getModule());
                    appPage.setAdType(adData.getAppPage().getAdType());
                }
                // Attached even when the argument had no app page, so handleBannerClick's null
                // check on getAppPage never stops this banner.
                banner.setAppPage(appPage);
            }
            // Bundle.getInt yields 0 for a missing key, so a fragment not made through newInstance
            // gets layout 0 and index 0.
            layoutRes = getArguments().getInt("LayoutRes");
            index = getArguments().getInt("index");
        }
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_am, null, false);
        // The inflated layout must contain id_image as a HomePageViewImageView and an id_close
        // view, because setupViews looks both up without null checks.
        rootView = inflater.inflate(layoutRes, null);
        setupViews();
        return rootView;
    }

    public static AMFragment newInstance(ADMData.ListBean bean, @LayoutRes int layoutRes, int index) {
        AMFragment fragment = new AMFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", bean);
        args.putInt("LayoutRes", layoutRes);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        HomePageViewImageView imageView = rootView.findViewById(R.id.id_image);
        imageView.setImageUrl(adData.getImg(), App.imageLoader);
        if (showClose) {
            View closeView = rootView.findViewById(R.id.id_close);
            closeView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(closeView, View.VISIBLE);
        } else {
            View closeView = rootView.findViewById(R.id.id_close);
            closeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(closeView, View.GONE);
        }
        // The close view reports through onClick, which passes index to the listener, so
        // setListener has to be called before the user can tap close.
        rootView.findViewById(R.id.id_close).setOnClickListener(this);
        imageView.setOnClickListener(this::bindBannerClick);
    }

    /**
     * The fallback passes source "1", which makes handleBannerClick cast getContext() to
     * MainActivity, so this path needs the fragment to be hosted by MainActivity.
     */
    final  void bindBannerClick(View view) {
        if (this.banner.getBannerItemData() != null) {
            BannerItemData itemData = banner.getBannerItemData();
            itemData
                .bindItemDataToClickView(
                    view,
                    new BannerItemOnClickListener() {
                        @Override
                        public void onClick(View clickedView, BannerItemData data, String vdsId) {

                            // A vdsId longer than five characters is opened as a link; null or
                            // anything shorter opens the customer-service chat instead.
                            if (vdsId != null && vdsId.length() > 5) {

                                BannerItemFragment.openLink(vdsId, getContext());
                            } else {
                                BannerItemFragment.openCustomerService(getContext());
                            }
                        }
                    }
                );
        } else {
            BannerItemFragment.handleBannerClick(getContext(), "1", banner);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.id_close:
                listener.onClose(index);
                break;
        }
    }

    /**
     * This and the following lifecycle overrides only forward the event to VdsAgent after the
     * framework call.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
