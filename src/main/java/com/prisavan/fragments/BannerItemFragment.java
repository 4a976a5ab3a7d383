/*
 * Shows one banner image and holds the static helpers that turn a banner tap into navigation;
 * AMFragment uses the same helpers. bindClick routes taps through the banner's BannerItemData when
 * it is present and through handleBannerClick otherwise. handleBannerClick follows urlType "1" to
 * openLink or openCustomerService, and urlType "2" to screens chosen by the app page's adType.
 * Some of these routes switch MainActivity tabs or set App.pendingTabType and finish the current
 * activity. openLink picks a web screen for a URL, and openCustomerService starts a chat filled
 * with account details.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.udesk.UdeskSDKManager;
import cn.udesk.activity.UdeskWebViewUrlAcivity;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.FeaturedCourseActivity;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.NoticeDetailActivity;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.HomePageViewImageView;
import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerItemOnClickListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.live.ActivityUtils;
import app.live.AppPageJump;
import app.live.NetworkUtil;
import app.live.OnViewClickListener;

public class BannerItemFragment extends BaseFragmentNew {


    /**
     * Filled from the arguments in onCreate; onCreateView reads banner without a null check, so
     * the fragment needs arguments from newInstance.
     */
    private ViewPagerBanner banner;
    private int layoutRes;
    private String source;

    /**
     * source is stored under the isMainAct argument and uses the codes listed on handleBannerClick.
     */
    public static BannerItemFragment newInstance(ViewPagerBanner banner,@LayoutRes int layoutRes,String source) {
        BannerItemFragment fragment = new BannerItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("url", banner);
        args.putInt("LayoutRes", layoutRes);
        args.putString("isMainAct",source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            banner = (ViewPagerBanner) getArguments().getSerializable("url");
            layoutRes = getArguments().getInt("LayoutRes");
            source = getArguments().getString("isMainAct");
        }
    }

    // source: "1" main, "2" high-frequency question bank, "3" pre-exam questions, "4" featured course
    public static void handleBannerClick(Context context,String source, ViewPagerBanner banner){

        // The cast follows source, so the context must be that exact activity type or a
        // ClassCastException is thrown. Any other source leaves activity null, and the branches
        // that use it (adType 1, the finish paths and the offline path) then fail.
        BaseActivity activity = null;
        if ("1".equals(source)){
            activity = (MainActivity) context;
        }else if ("2".equals(source)){
            activity = (HighFrequencyQuestionBankActivity) context;
        }else if ("3".equals(source)){
            activity = (PreexamQuestionsActivity) context;
        }else if ("4".equals(source)){
            activity = (FeaturedCourseActivity) context;
        }

        // Offline, no navigation happens; the activity hides its loading indicator and shows a
        // network-error toast unless it is finishing.
        if(NetworkUtil.isNetworkAvailable(context)){
            // For urlType "1", a link of exactly "1" opens customer service, a link longer than
            // five characters is opened as a URL, and anything else, such as "abc", does nothing.
            if("1".equals(banner.getUrlType())){
                if("1".equals(banner.getLink())){
                    openCustomerService(context);
                }else if(banner.getLink().length() > 5){
                    openLink(banner.getLink(),context);
                }
            }else if("2".equals(banner.getUrlType())){

                // A urlType "2" banner without an app page does nothing, as does any urlType other
                // than "1" or "2".
                if(banner.getAppPage() == null){
                    return;
                }

                if("1".equals(banner.getAppPage().getAdType())){
                    if(!"".equals(banner.getAppPage().getModule())){
                        // An empty module is skipped, but any other text must be a whole number or
                        // parseInt throws NumberFormatException.
                        int blockId = Integer.parseInt(banner.getAppPage().getModule());
                        new AppPageJump(blockId,"",activity).jump();
                    }
                }else if("2".equals(banner.getAppPage().getAdType())){
                    // AdTypes "2" and "3" both open VIPCoursesActivity.
                    context.startActivity(new Intent(context, VIPCoursesActivity.class));
                }else if("3".equals(banner.getAppPage().getAdType())){
                    context.startActivity(new Intent(context, VIPCoursesActivity.class));
                }else if("4".equals(banner.getAppPage().getAdType())){
                    // From MainActivity, tab 2 is shown in place. Elsewhere App.pendingTabType is
                    // set to 2 and the current activity finishes.
                    if ("1".equals(source)){
                        App.pendingTabType = 2;
                        ((MainActivity) Objects.requireNonNull(context)).showFragment(2);
                    }else{
                        App.pendingTabType = 2;
                        Objects.requireNonNull(activity).finish();
                    }

                }else if("10086".equals(banner.getAppPage().getAdType())){

                    if ("com.tfking_health".contains("com.bkquestionbank"))
                        context.startActivity(new Intent(context, FeaturedCourseActivity.class));
                    else {
                        // The course id must parse as an integer. It is stored before the tab
                        // switch so the course view can read it, then tab 4 is chosen with the
                        // same in-place-or-finish pattern as adType "4".
                        App.pendingCourseId = Integer.parseInt(banner.getCourseid());
                        if ("1".equals(source)){
                            App.pendingTabType = 4;
                            ((MainActivity) Objects.requireNonNull(context)).showFragment(4);
                        }else{
                            App.pendingTabType = 4;
                            Objects.requireNonNull(activity).finish();
                        }
                    }

                }else if("10087".equals(banner.getAppPage().getAdType())){
                    if ("1".equals(source)){
                        // Same pattern as adType "4", targeting tab 3.
                        App.pendingTabType = 3;
                        ((MainActivity) Objects.requireNonNull(context)).showFragment(3);
                    }else{
                        App.pendingTabType = 3;
                        Objects.requireNonNull(activity).finish();
                    }
                }else if("10088".equals(banner.getAppPage().getAdType())){

                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    // The module text is reused as the commodity id rather than a block number.
                    intent.putExtra("id",banner.getAppPage().getModule());
                    context.startActivity(intent);
                }else if("10089".equals(banner.getAppPage().getAdType())){
                    Intent intent = new Intent(context, NoticeDetailActivity.class);
                    // Here the module text carries the notice id.
                    intent.putExtra("noticeId",banner.getAppPage().getModule());
                    context.startActivity(intent);
                }
            }
        }else {
            if(!ActivityUtils.isFinishing(activity)){
                activity.hideLoading();
                activity.showToast(R.string.network_error);
            }
        }
    }

    public static void openLink(String link, Context context) {

        if (!link.matches("(?i)https?://.*"))
            link = "https://" + link;

        Intent intent;
        // Any link containing "udesk" anywhere goes to the chat web view as its welcome URL; all
        // others open AdvertisementActivity with state "1".
        if (link.contains("udesk")) {
            intent = new Intent(context, UdeskWebViewUrlAcivity.class);
            intent.putExtra("welcome_url", link);
        } else {
            intent = new Intent(context, AdvertisementActivity.class);
            intent.putExtra("link", link);
            intent.putExtra("state","1");
        }

        context.startActivity(intent);
    }

    public static void openCustomerService(Context context){

        // The account uid serves both as the SDK token passed to entryChat and as the sdk_token
        // entry in the default user info.
        String sdkToken = App.getAccount(context).getUid();
        Map<String, String> info = new HashMap<>();
        info.put("sdk_token", sdkToken);
        info.put("nick_name", App.getAccount(context).getNickname());
        info.put("cellphone", App.getAccount(context).getUsername());
        info.put("description", "用户");

        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setdefaultUserInfo(info);
        UdeskSDKManager.getInstance().entryChat(context, builder.build(), sdkToken);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes,null);

        HomePageViewImageView imageView = view.findViewById(R.id.imageView);

        // An empty image link leaves the image view untouched, but the click is still bound below.
        if(!TextUtils.isEmpty(banner.getImgLink())){
            imageView.setImageUrl(banner.getImgLink(),App.imageLoader);
        }


        bindClick(context,imageView,source,banner);
        return view;
    }

    /**
     * With BannerItemData present, the banner's urlType and app page are never consulted; only the
     * vdsId handed to the listener decides between a link and the chat.
     */
    public static void bindClick(Context context, HomePageViewImageView view, String source, ViewPagerBanner banner) {
        if (banner.getBannerItemData() != null) {
            BannerItemData itemData = banner.getBannerItemData();
            itemData
                .bindItemDataToClickView(
                    view,
                    new BannerItemOnClickListener() {
                        @Override
                        public void onClick(View clickedView, BannerItemData data, String vdsId) {

                            // The same rule as AMFragment: a vdsId longer than five characters is
                            // treated as a link, and null or shorter ids open customer service.
                            if (vdsId != null && vdsId.length() > 5) {

                                openLink(vdsId, context);
                            } else {
                                openCustomerService(context);
                            }
                        }
                    }
                );
        } else {
            view.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    handleBannerClick(context, source, banner);
                }
            });
        }
    }
}
