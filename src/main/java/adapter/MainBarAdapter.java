/*
 * Binds the home bottom navigation bar from a fixed list of MainBarList items. State lives in
 * selectedType and redDot, and both setters rebind every item. Each bind compares the item's
 * string type with selectedType turned into text. Clicks go through a listener that callers set
 * after construction; until it is set, clicks do nothing.
 */
package adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MainBarList;
import com.prisavan.view.RedPointTextView;

import java.util.List;

/**
 * 首页底部导航。选中的类型（初始为 tag）整项 setSelected；小红点显示在班级（类型 5）上。
 * 点击未选中的项回调 onTabClick；再次点击已选中的首页（类型 1）回调 onTabReselect（滚动到顶部）。
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.Holder> {

    /**
     * Type codes are compared as strings because getType() returns text while selectedType is an
     * int.
     */
    private static final String CLASS_TYPE = "5";

    public interface OnTabClickListener {
        void onTabClick(View v);

        void onTabReselect(View v);
    }

    private final Context context;
    private final List<MainBarList> barList;
    private int selectedType;
    private boolean redDot;
    private OnTabClickListener listener;

    /** templateId、isStudyClick 对导航显示没有影响 */
    public MainBarAdapter(int tag, Context context, List<MainBarList> barList, int templateId, boolean hasRedDot, boolean isStudyClick) {
        this.selectedType = tag;
        this.context = context;
        this.barList = barList;
        this.redDot = hasRedDot;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        notifyDataSetChanged();
    }

    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MainBarList bar = barList.get(position);
        String type = bar.getType();
        // A local icon resource takes priority. When getIconRes() is non-zero the URL passed is
        // null, so only the default image shows; otherwise the icon URL is loaded.
        holder.icon.setDefaultImageResId(bar.getIconRes());
        holder.icon.setImageUrl(bar.getIconRes() != 0 ? null : bar.getIcon(), App.imageLoader);
        holder.title.setText(bar.getTitle());
        holder.title.setShow(redDot && CLASS_TYPE.equals(type));
        // For example, selectedType 3 becomes "3" and only the item whose type is "3" is selected.
        // That selected state drives the title colour list built in Holder.
        holder.itemView.setSelected(String.valueOf(selectedType).equals(type));
        // type is captured at bind time, but selectedType is read when the click happens.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) return;
            if (!String.valueOf(selectedType).equals(type)) listener.onTabClick(v);
            else if ("1".equals(type)) listener.onTabReselect(v);
        });
    }

    @Override
    public int getItemCount() {
        return barList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final NetworkImageView icon;
        final RedPointTextView title;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.bar_icon);
            title = v.findViewById(R.id.bar_title);
            // Selected titles use the theme bar colour and all others a fixed grey. The empty
            // state set matches anything, so it must stay after the selected entry.
            title.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{ContextCompat.getColor(context, R.color.theme_bar_title), 0xff999999}));
        }
    }
}
