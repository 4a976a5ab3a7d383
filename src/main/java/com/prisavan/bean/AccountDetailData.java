/*
 * Holds one page of promotion account bill rows, each with title, money and time as strings, plus
 * the page count as a string.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 推广账户明细（/fanli/myBillRecord）
 */
public class AccountDetailData {
    private String pageCount = "";
    /**
     * No initializer, so getList returns null when nothing fills the list.
     */
    private List<ListBean> list;

    public String getPageCount() { return pageCount; }
    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String title;
        private String money;
        private String time;

        public String getTitle() { return title; }
        public String getMoney() { return money; }
        public String getTime() { return time; }
    }
}
