/*
 * Holds the class page's days until the exam and its show, study, sign and buy flags, all as raw
 * strings with no parsing or defaults.
 */
package com.prisavan.bean;

/**
 * 班级页数据（/class/getClassPageData），"0"/"1" 标志
 */
public class CourseData {
    private String isSignAgreetment;
    //距考试天数
    private String examDay;
    private String isBuy;
    private String isShowDayExam;
    private String isShowSignIn;
    private String isShowLiveYx;
    private String isStudyLiveYx;
    private String isStudyDayExam;
    private String isSignIn;

    /**
     * Getters hand back the raw string, so a flag that was never filled is null rather than "0".
     */
    public String getIsSignAgreetment() { return isSignAgreetment; }
    public String getExamDay() { return examDay; }
    public String getIsBuy() { return isBuy; }
    public String getIsShowDayExam() { return isShowDayExam; }
    public String getIsShowSignIn() { return isShowSignIn; }
    public String getIsShowLiveYx() { return isShowLiveYx; }
    public String getIsStudyLiveYx() { return isStudyLiveYx; }
    public String getIsStudyDayExam() { return isStudyDayExam; }
    public String getIsSignIn() { return isSignIn; }
}
