/*
 * Reuses LiveVipAdapter rows with the given list shared by reference; no cover is ever set, so
 * covers stay hidden.
 */
package adapter;

import android.app.Activity;

import com.prisavan.bean.LiveList;

import java.util.List;

/** 班级页的直播列表（行同 LiveVipAdapter，无封面） */
public class VipLiveAdapter extends LiveVipAdapter {

    public VipLiveAdapter(Activity activity, List<LiveList.Vip_list> list) {
        super(activity);
        setData(list);
    }
}
