/*
 * Groups two holders for the live list response: Vip_list describes one live session's channel,
 * type, course, state and start time, and Teacher holds a lecturer's truename, icon and jieshao
 * text. The outer class has no fields of its own and only namespaces them.
 */
package com.prisavan.bean;

/**
 * 直播列表项与讲师（/live/getlivelist 的 vip_list、teacher）
 */
public class LiveList {

    public static class Vip_list {
        private String channelNumber;
        private String type;
        private String courseId;
        private String courseName;
        //直播中、待开始、即将开始、已结束
        private String state;
        /**
         * Kept as the raw string; nothing here parses or compares it.
         */
        private String startTime;

        public String getChannelNumber() { return channelNumber; }
        public String getType() { return type; }
        public String getCourseId() { return courseId; }
        public String getCourseName() { return courseName; }
        public String getState() { return state; }
        public String getStartTime() { return startTime; }
    }

    public static class Teacher {
        private String truename;
        private String icon;
        private String jieshao;

        public String getTruename() { return truename; }
        public String getIcon() { return icon; }
        public String getJieshao() { return jieshao; }
    }
}
