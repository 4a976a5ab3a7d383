/*
 * Lists live lessons from a list shared by reference with the caller, plus one optional cover URL
 * that applies to every row. setData and setCover both trigger a full redraw. getView reads the
 * current list and cover each time, so the caller's own edits appear after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.LiveList;

import java.util.ArrayList;
import java.util.List;

/** 正式课直播列表：课程名、开始时间、状态；设置了封面时每行显示封面 */
public class LiveVipAdapter extends BaseAdapter {

    private final Context context;
    private List<LiveList.Vip_list> list = new ArrayList<>();
    private String cover;

    public LiveVipAdapter(Context context) {
        this.context = context;
    }

    /** 保留调用方的列表，调用方增删后 notifyDataSetChanged 即可 */
    public void setData(List<LiveList.Vip_list> list) {
        // A null list becomes an empty one, so getCount and getItem never dereference null.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setCover(String cover) {
        this.cover = cover;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveList.Vip_list getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_live_vip, parent, false);
        LiveList.Vip_list item = list.get(position);
        ((TextView) view.findViewById(R.id.live_item_name)).setText(item.getCourseName());
        ((TextView) view.findViewById(R.id.live_item_time)).setText(item.getStartTime());
        ((TextView) view.findViewById(R.id.live_item_state)).setText(item.getState());
        NetworkImageView coverView = view.findViewById(R.id.live_item_cover);
        // Cover visibility and URL are reset on every bind because a recycled row may have shown a
        // cover before. A null URL makes NetworkImageView drop the earlier image.
        boolean hasCover = !TextUtils.isEmpty(cover);
        coverView.setVisibility(hasCover ? View.VISIBLE : View.GONE);
        coverView.setImageUrl(hasCover ? cover : null, App.imageLoader);
        return view;
    }
}
