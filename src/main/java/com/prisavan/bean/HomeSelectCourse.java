/*
 * Holds an exam with its bar template, unit flag, tab bar items and course list;
 * SelectSubjectActivity fills it from the course list response and sends it whole to a waiting
 * handler. It and CourseListBean are Serializable so both can travel in intents and messages. The
 * two lists start empty, and isEmptyBarList also covers a list replaced by null.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试及其课程（/exam/findCourceByExamId 整个返回体；App_category 存的也是它）
 */
public class HomeSelectCourse implements Serializable {
    private String categoryId;
    private String examTitle;
    //底部 Bar 模板，0 用服务端 appTabbarList
    private int templateId;
    /**
     * Written only through setIsShowUnit; this class offers no getter for it.
     */
    private int isShowUnit;
    private List<MainBarList> appTabbarList = new ArrayList<>();
    private List<CourseListBean> courseList = new ArrayList<>();

    public String getCategoryId() { return categoryId; }
    public String getExamTitle() { return examTitle; }
    public int getTemplateId() { return templateId; }
    public void setTemplateId(int templateId) { this.templateId = templateId; }
    public void setIsShowUnit(int isShowUnit) { this.isShowUnit = isShowUnit; }
    public List<MainBarList> getAppTabbarList() { return appTabbarList; }
    public void setAppTabbarList(List<MainBarList> appTabbarList) { this.appTabbarList = appTabbarList; }
    /**
     * True for null or empty, e.g. after setAppTabbarList(null) or for a fresh object.
     */
    public boolean isEmptyBarList() { return appTabbarList == null || appTabbarList.isEmpty(); }
    public List<CourseListBean> getCourseList() { return courseList; }

    /**
     * 带 boolean 的取值：true 时空值有兜底（id 为 ""，标题与简称互为兜底）
     */
    public static class CourseListBean implements Serializable {
        private String id;
        private String title;
        private String shortTitle;

        public String getId() { return id; }
        /**
         * With nonNull true a null id becomes "", so callers can concatenate it without a check;
         * false returns the raw value.
         */
        public String getId(boolean nonNull) { return id == null && nonNull ? "" : id; }
        public String getTitle() { return title; }
        /**
         * Falls back only when title is null or empty: title null and shortTitle "Math" gives
         * "Math"; if both are missing, shortTitle's value comes back, possibly null.
         */
        public String getTitle(boolean fallback) { return fallback && (title == null || title.isEmpty()) ? shortTitle : title; }
        /**
         * Mirror of getTitle(true): a null or empty shortTitle yields title, which may itself be
         * null.
         */
        public String getShortTitle(boolean fallback) { return fallback && (shortTitle == null || shortTitle.isEmpty()) ? title : shortTitle; }
    }
}
