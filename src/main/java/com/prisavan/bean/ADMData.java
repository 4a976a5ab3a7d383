/*
 * Holds the ad list as a read-only list of items, each with an image, link, title, link type,
 * course id and optional in-app page target; items are Serializable so they can be passed whole.
 */
package com.prisavan.bean;

import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表（/userInfo/getAdList 整个返回体）
 */
public class ADMData {
    /**
     * Starts empty, so getList is non-null for a fresh object unless the list is later replaced
     * with null.
     */
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() { return list; }

    public static class ListBean implements Serializable {
        private String img;
        private String link;
        private String title;
        //1 链接 2 App 内页面
        private String urlType;
        private String courseid;
        /**
         * Reuses ViewPagerBanner's AppPageBean, so list ads and banners describe in-app targets in
         * the same shape.
         */
        private ViewPagerBanner.AppPageBean appPage;
        //GrowingIO 运营位数据，不参与序列化
        private transient BannerItemData mBannerItemData;

        public String getImg() { return img; }
        public String getLink() { return link; }
        public String getTitle() { return title; }
        public String getUrlType() { return urlType; }
        public String getCourseid() { return courseid; }
        public ViewPagerBanner.AppPageBean getAppPage() { return appPage; }
        public BannerItemData getmBannerItemData() { return mBannerItemData; }
    }
}
