/*
 * Holds learning analysis figures inside nested single-string holders; live and vod share the Time
 * type.
 */
package com.prisavan.bean;

/**
 * 学情分析（/learning/getLearningAnalysis）：做题数、正确率、直播与视频时长（秒）
 */
public class Report {
    /**
     * Each nested holder is null when absent, so callers must check it before reading its string.
     */
    private Answer answer;
    private Accuracy accuracy;
    private Time live;
    private Time vod;

    public Answer getAnswer() { return answer; }
    public Accuracy getAccuracy() { return accuracy; }
    public Time getLive() { return live; }
    public Time getVod() { return vod; }

    public static class Answer {
        private String total;

        public String getTotal() { return total; }
    }

    public static class Accuracy {
        private String accuracy;

        public String getAccuracy() { return accuracy; }
    }

    public static class Time {
        private String timelength;

        public String getTimelength() { return timelength; }
    }
}
