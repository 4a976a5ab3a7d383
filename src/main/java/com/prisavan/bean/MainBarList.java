/*
 * Describes one bottom bar tab with a title, type and either a local icon resource or an icon
 * string.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * 底部 Bar 项：本地模板用图标资源，服务端 appTabbarList 给 icon 地址
 */
public class MainBarList implements Serializable {
    private int iconRes;
    private String title;
    //1 首页 2 课程 4 精选 5 班级 6 我的 …
    private String type;
    private String icon;

    /**
     * Builds local entries only; icon is never set here, so getIcon returns null for them.
     */
    public MainBarList(int iconRes, String title, int type) {
        this.iconRes = iconRes;
        this.title = title;
        // The type is kept as a string, e.g. 5 becomes "5", so local entries compare like
        // string-typed ones.
        this.type = String.valueOf(type);
    }

    public int getIconRes() { return iconRes; }
    public String getTitle() { return title; }
    public String getType() { return type; }
    public String getIcon() { return icon; }
}
