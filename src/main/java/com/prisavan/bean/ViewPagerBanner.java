/*
 * Describes one banner or popup ad with image link, target link, link type, course id, title and
 * an optional in-app page target, all settable. Because it is Serializable and the GrowingIO data
 * is transient, a deserialized copy returns null from getBannerItemData until setBannerItemData is
 * called again.
 */
package com.prisavan.bean;

import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;

import java.io.Serializable;

/**
 * 轮播/弹窗广告项
 */
public class ViewPagerBanner implements Serializable {
    /**
     * Named imgLink here, while ADMData.ListBean keeps the same kind of value as img.
     */
    private String imgLink;
    private String link;
    private String urlType;
    private String courseid;
    private String title;
    private AppPageBean appPage;
    //GrowingIO 运营位数据，不参与序列化
    private transient BannerItemData bannerItemData;

    public String getImgLink() { return imgLink; }
    public void setImgLink(String imgLink) { this.imgLink = imgLink; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getUrlType() { return urlType; }
    public void setUrlType(String urlType) { this.urlType = urlType; }
    public String getCourseid() { return courseid; }
    public void setCourseid(String courseid) { this.courseid = courseid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public AppPageBean getAppPage() { return appPage; }
    public void setAppPage(AppPageBean appPage) { this.appPage = appPage; }
    public BannerItemData getBannerItemData() { return bannerItemData; }
    public void setBannerItemData(BannerItemData bannerItemData) { this.bannerItemData = bannerItemData; }

    /**
     * Also used by ADMData.ListBean, so both ad types share this target shape; adType picks the
     * page kind as the comment below lists.
     */
    public static class AppPageBean implements Serializable {
        private String module;
        //1 模块 2/3 VIP 课程 4 班级 10086 精选 10087 免费 10088 商品 10089 公告
        private String adType;

        public String getModule() { return module; }
        public void setModule(String module) { this.module = module; }
        public String getAdType() { return adType; }
        public void setAdType(String adType) { this.adType = adType; }
    }
}
