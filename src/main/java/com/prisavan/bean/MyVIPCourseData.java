/*
 * Holds the user's course list; each Serializable entry carries a course id, title and agreement
 * id.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的课程列表（/myStudyCenter/findMyCourseLists）
 */
public class MyVIPCourseData {
    /**
     * No initializer, so getMyCourseList returns null when nothing fills it.
     */
    private List<MyCourseListBean> myCourseList;

    public List<MyCourseListBean> getMyCourseList() { return myCourseList; }

    public static class MyCourseListBean implements Serializable {
        private String courseid;
        private String title;
        //为空表示还未签协议
        private String agreementid;

        public String getCourseid() { return courseid; }
        public String getTitle() { return title; }
        public String getAgreementid() { return agreementid; }
    }
}
