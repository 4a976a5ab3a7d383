/*
 * Holds the exams the user has bought; each entry keeps a category id, title, optional VIP course
 * id and a course list that can only be written here.
 */
package com.prisavan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买过的考试列表（/class/getMyCategoryList）
 */
public class BuyedCategory {
    /**
     * Starts empty, so getList is non-null for a fresh object.
     */
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String categoryId;
        private String title;
        private String vipCourseId;
        private List<HomeSelectCourse.CourseListBean> homeCourseList;

        public String getCategoryId() { return categoryId; }
        public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getVipCourseId() { return vipCourseId; }
        public void setVipCourseId(String vipCourseId) { this.vipCourseId = vipCourseId; }
        /**
         * Treats both null and "" as having no VIP course id.
         */
        public boolean isEmptyVipCourseId() { return vipCourseId == null || vipCourseId.isEmpty(); }
        public void setHomeCourseList(List<HomeSelectCourse.CourseListBean> homeCourseList) { this.homeCourseList = homeCourseList; }
    }
}
