/*
 * A serializable holder for one live-room record: its day, start and end times, course material
 * fields, a nested teacher record and nested SDK parameters. getLiveStartTime and getLiveEndTime
 * pad their time field to hours, minutes and seconds, write the padded value back into the field,
 * and then prefix it with date. After either of those calls, getStarttime or getEndtime returns
 * the padded form, not the value that was set. The two nested classes are also Serializable, so
 * the whole object graph can go through Java serialization.
 */
package com.prisavan.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 直播间部分参数封装v2
 */
public class LiveParametersV2 implements Serializable {

    /**
     * Prefix for both combined time strings; it is used as is, so a null date yields text starting
     * with "null ".
     */
    private String date;
    private String xin_yuxiziliao;
    private String talkroomid;
    private String yuxiziliao;
    private String livetype;
    private String endtime;
    private String kejiancover;
    /**
     * Can be rewritten by getLiveStartTime, so it holds either the value set or its padded form.
     */
    private String starttime;
    private String title;
    private String cover;
    private String kejian;
    private String videocode;
    private TeacherBean teacher;
    private String livesource;
    private String state;
    private ParametersBean parameters;

    public String getDate() {
        return date;
    }

    /**
     * Builds "date time" for the start; with date d and starttime "9:30" the result is d + "
     * 9:30:00", and the field now holds "9:30:00".
     */
    public String getLiveStartTime() {
        if (TextUtils.isEmpty(starttime)) {
            // Null or empty becomes midnight and is stored, so later reads of starttime see
            // "00:00:00" as well.
            starttime = "00:00:00";
        } else if (starttime.split(":").length == 2) {
            // A time with hours and minutes only gets ":00" appended. "9:30" becomes "9:30:00".
            // A time that already has seconds is left as is, so repeat calls do not change it.
            starttime = starttime + ":00";
        }
        return date + " " + starttime;
    }

    /**
     * Same padding rule as getLiveStartTime, applied to endtime and stored back into it.
     */
    public String getLiveEndTime() {
        if (TextUtils.isEmpty(endtime)) {
            endtime = "00:00:00";
        } else if (endtime.split(":").length == 2) {
            // Only a value that splits into exactly two parts is padded; "930" or "9:" (trailing
            // empty parts are dropped by split) stay unchanged.
            endtime = endtime + ":00";
        }
        return date + " " + endtime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getXin_yuxiziliao() {
        return xin_yuxiziliao;
    }

    public void setXin_yuxiziliao(String xin_yuxiziliao) {
        this.xin_yuxiziliao = xin_yuxiziliao;
    }

    public String getTalkroomid() {
        return talkroomid;
    }

    public void setTalkroomid(String talkroomid) {
        this.talkroomid = talkroomid;
    }

    public String getYuxiziliao() {
        return yuxiziliao;
    }

    public void setYuxiziliao(String yuxiziliao) {
        this.yuxiziliao = yuxiziliao;
    }

    public String getLivetype() {
        return livetype;
    }

    public void setLivetype(String livetype) {
        this.livetype = livetype;
    }

    /**
     * Returns the raw field, which getLiveEndTime may already have padded.
     */
    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getKejiancover() {
        return kejiancover;
    }

    public void setKejiancover(String kejiancover) {
        this.kejiancover = kejiancover;
    }

    /**
     * Returns the raw field, which getLiveStartTime may already have padded.
     */
    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getKejian() {
        return kejian;
    }

    public void setKejian(String kejian) {
        this.kejian = kejian;
    }

    public String getVideocode() {
        return videocode;
    }

    public void setVideocode(String videocode) {
        this.videocode = videocode;
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
    }

    public String getLivesource() {
        return livesource;
    }

    public void setLivesource(String livesource) {
        this.livesource = livesource;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ParametersBean getParameters() {
        return parameters;
    }

    public void setParameters(ParametersBean parameters) {
        this.parameters = parameters;
    }

    /**
     * Teacher details nested in the record; plain fields only.
     */
    public static class TeacherBean implements Serializable {

        private String truename;
        private String icon;
        private String jieshao;

        public String getTruename() {
            return truename;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getJieshao() {
            return jieshao;
        }

        public void setJieshao(String jieshao) {
            this.jieshao = jieshao;
        }
    }

    /**
     * SDK and account values for joining live or replay playback; uid is kept as text and parsed
     * only when read.
     */
    public static class ParametersBean implements Serializable {

        private String sdkid;
        private String domain;
        private String uid;
        private String number;
        private String replaynumber;
        private String replaysdkid;
        private String serviceType;

        private String studentToken;
        private String studentClientToken;

        /**
         * Null is mapped to "" on read but not stored, so the field itself stays null.
         */
        public String getServiceType() {
            return TextUtils.isEmpty(serviceType) ? "" : serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        /**
         * Long.parseLong throws NumberFormatException for null, empty, non-numeric or out-of-range
         * text, so every such uid reads as 0 after the stack trace is printed.
         */
        public Long getUid() {
            try {
                return Long.parseLong(uid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0L;
            }
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getReplaynumber() {
            return replaynumber;
        }

        public void setReplaynumber(String replaynumber) {
            this.replaynumber = replaynumber;
        }

        public String getReplaysdkid() {
            return replaysdkid;
        }

        public void setReplaysdkid(String replaysdkid) {
            this.replaysdkid = replaysdkid;
        }

        public String getSdkid() {
            return sdkid;
        }

        public void setSdkid(String sdkid) {
            this.sdkid = sdkid;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getStudentToken() {
            return studentToken;
        }

        public void setStudentToken(String studentToken) {
            this.studentToken = studentToken;
        }

        public String getStudentClientToken() {
            return studentClientToken;
        }

        public void setStudentClientToken(String studentClientToken) {
            this.studentClientToken = studentClientToken;
        }
    }
}
