/*
 * Wraps the session list, starting empty so getVip_list is non-null for a fresh object.
 */
package com.prisavan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级页直播列表（/live/getlivelist 整个返回体）
 */
public class LiveListData {
    private List<LiveList.Vip_list> vip_list = new ArrayList<>();

    public List<LiveList.Vip_list> getVip_list() { return vip_list; }
}
