/*
 * Holds the jump target carried by a push notification: which page to open, its link or
 * mini-program path, its title and the ids that page needs. setTransmissionContent fills the
 * fields from the push JSON, turning its type codes into page ids with the static getPageId.
 * Several getters fill in a default when their field is empty and store it: pageId becomes "-1",
 * useBrowser becomes "0", and minProgramPath and courseId are taken from state held on App's
 * singleton. getTitle falls back to a fixed table keyed by page id, and toString prints the raw
 * fields as JSON-like text.
 */
package com.prisavan.bean;

import android.content.Context;
import android.text.TextUtils;

import com.prisavan.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushParam {

    /**
     * 跳转页面ID
     */
    private String pageId;
    /**
     * 跳转ID对应的链接
     */
    private String link;
    /**
     * 是否使用外部浏览器
     */
    private String useBrowser;
    /**
     * 通知公告的ID
     */
    private String noticeId;

    /**
     * 广播的channelNumber
     */
    private String channelNumber;

    /**
     * 直播跳转的标识数据
     */
    private String videoId;


    /**
     * 商品ID
     */
    private String commodityId;
    /**
     * 精讲视频 moduleId
     */
    private String moduleId;
    /**
     * 课程ID
     */
    private String courseId;

    /**
     * 分类ID
     */
    private String categoryId;

    /**
     * Explicit title; when empty, getTitle uses the page-id table instead.
     */
    private String title;

    /**
     * Filled from the push when isUrl is "3", otherwise built lazily by its getter.
     */
    private String minProgramPath;

    /**
     * When empty, builds the path from App's current course category and stores it, so a category
     * change afterwards does not alter it; category id 7 gives "pages/index/index?categoryId=7".
     */
    public String getMinProgramPath() {
        if (TextUtils.isEmpty(minProgramPath)) {
            String categoryId = (null != App.getInstance().courseCategory) ? String.valueOf(App.getInstance().courseCategory.getCategoryId()) : null;
            if (TextUtils.isEmpty(categoryId)) {
                minProgramPath = "pages/index/index";
            } else {
                minProgramPath = "pages/index/index?categoryId=" + categoryId;
            }
        }
        return minProgramPath;
    }

    public void setMinProgramPath(String minProgramPath) {
        this.minProgramPath = minProgramPath;
    }

    /**
     * Stores "-1" when pageId is empty, so the result is never null and isEmptyPageId reports
     * false from then on.
     */
    public String getPageId() {
        if (isEmptyPageId()) {
            pageId = "-1";
        }
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Empty defaults to "0" and is stored; isBrowser is true only for exactly "1".
     */
    public String getUseBrowser() {
        if (TextUtils.isEmpty(useBrowser)) {
            useBrowser = "0";
        }
        return useBrowser;
    }

    public void setUseBrowser(String useBrowser) {
        this.useBrowser = useBrowser;
    }

    /**
     * setTransmissionContent does not fill this field; it changes only through setNoticeId.
     */
    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * When empty, copies the id of App's selected course item and stores it; if no item is
     * selected the field stays null or empty.
     */
    public String getCourseId() {
        if (TextUtils.isEmpty(courseId)) {
            if (null != App.getInstance().selectedCourseItem) {
                courseId = App.getInstance().selectedCourseItem.getId();
            }
        }
        return courseId;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Returns the title stored by setTitle when it is not empty, else the page id's title.
     */
    public String getTitle() {
        // getPageId never returns null, so the table lookup always gets a usable key; "-1" or an
        // unknown id gives "".
        return TextUtils.isEmpty(title) ? getTitleById(getPageId()) : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null or empty content leaves every field untouched. Keys missing from the JSON still reach
     * their setters as "" through optString, overwriting earlier values so the getters' defaults
     * apply. Malformed JSON fails in the constructor, is printed, and changes no field.
     */
    public void setTransmissionContent(Context context, String pushTransmissionContent) {
        if (!TextUtils.isEmpty(pushTransmissionContent)) {
            try {
                JSONObject jsonObject = new JSONObject(pushTransmissionContent);
                // An isUrl of "3" sends the push to page 16, whose table title is the mini-program
                // page, with jumpUrl used as the path; link is then left as it was.
                if ("3".equals(jsonObject.optString("isUrl"))) {
                    setPageId("16");
                    setMinProgramPath(jsonObject.optString("jumpUrl"));
                } else {
                    setPageId(getPageId(jsonObject.optString("SpecifiedPageId"), jsonObject.optString("type")));
                    setLink(jsonObject.optString("jumpUrl"));
                }
                setTitle(jsonObject.optString("SpecifiedPageTitle"));
                setCommodityId(jsonObject.optString("commodityId"));
                setModuleId(jsonObject.optString("ModuleId"));
                setVideoId(jsonObject.optString("videoId"));
                // Set first from the top-level key; a non-empty courseList then replaces it with
                // its first entry's "Id", even when that is "".
                setCourseId(jsonObject.optString("courseId"));
                setCategoryId(jsonObject.optString("categoryId"));
                setChannelNumber(jsonObject.optString("channelNumber"));
                JSONArray courseList = jsonObject.optJSONArray("courseList");
                if (null != courseList && courseList.length() > 0) {
                    JSONObject course = courseList.optJSONObject(0);
                    if (null != course) {
                        setCourseId(course.optString("Id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type "5" forces page "14" and types "3" or "4" force page "13"; any other type, including
     * "", keeps the given id, e.g. ("7", "1") returns "7".
     */
    public static String getPageId(String SpecifiedPageId, String type) {
        if ("5".equals(type)) {
            SpecifiedPageId = "14";
        } else if ("4".equals(type) || "3".equals(type)) {
            SpecifiedPageId = "13";
        }
        return SpecifiedPageId;
    }

    public boolean isEmptyPageId() {
        return TextUtils.isEmpty(pageId);
    }

    public boolean isEmptyLink() {
        return TextUtils.isEmpty(link);
    }

    public boolean isEmptyModuleId() {
        return TextUtils.isEmpty(moduleId);
    }

    public boolean isBrowser() {
        return "1".equals(getUseBrowser());
    }

    /**
     * Maps the ids "0" to "17" to fixed titles; any other id returns "". A null id would make the
     * switch throw, but getTitle passes only getPageId's non-null result.
     */
    private String getTitleById(String id) {
        String title = "";
        switch (id) {
            case "0":
                title = "首页";
                break;
            case "1":
                title = "考点练习";
                break;
            case "2":
                title = "每日一练";
                break;
            case "3":
                title = "历年真题";
                break;
            case "4":
                title = "高频题库";
                break;
            case "5":
                title = "考前押题";
                break;
            case "6":
                title = "智能刷题";
                break;
            case "7":
                title = "模拟测试";
                break;
            case "8":
                title = "章节课";
                break;
            case "9":
                title = "精选";
                break;
            case "10":
                title = "商品详情";
                break;
            case "11":
                title = "通知详情";
                break;
            case "12":
                title = "精讲课堂视频详情页";
                break;
            case "13":
                title = "公开课";
                break;
            case "14":
                title = "直播室";
                break;
            case "15":
                title = "免费领";
                break;
            case "16":
                title = "小程序";
                break;
            case "17":
                title = "免费领详情";
                break;
        }
        return title;
    }

    /**
     * Reads the fields directly, so getter defaults are not applied and unset fields print as
     * null; pageId is the only value written without quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"pageId\":" + pageId +
                ",\"link\":\"" + link + '\"' +
                ",\"useBrowser\":\"" + useBrowser + '\"' +
                ",\"noticeId\":\"" + noticeId + '\"' +
                ",\"commodityId\":\"" + commodityId + '\"' +
                ",\"moduleId\":\"" + moduleId + '\"' +
                ",\"videoId\":\"" + videoId + '\"' +
                ",\"courseId\":\"" + courseId + '\"' +
                ",\"categoryId\":\"" + categoryId + '\"' +
                ",\"channelNumber\":\"" + channelNumber + '\"' +
                '}';
    }

}
