/*
 * Backs a ListView of account entries from a private copy of the list, and setData and
 * setNoMoreData each redraw it. Row count, view type, enabled state and getItem all compare
 * position with list.size(), so the footer row sits exactly at index size and can never be
 * clicked.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.AccountDetailData;

import java.util.ArrayList;
import java.util.List;

/** 账户明细：每行标题、时间、金额；已到最后一页时末尾加一行“没有更多了” */
public class AccountDetailAdapter extends BaseAdapter {

    private List<AccountDetailData.ListBean> list = new ArrayList<>();
    private boolean noMoreData;

    /** 复制一份：AccountDetailActivity 两个标签共用一个列表，切换时会先清空它 */
    public void setData(List<AccountDetailData.ListBean> list) {
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list shows nothing, not even the footer. For example, 3 entries with noMoreData
        // give 4 rows, and the fourth is the footer.
        return list.isEmpty() ? 0 : list.size() + (noMoreData ? 1 : 0);
    }

    /** 末尾“没有更多了”一行为 null */
    @Override
    public AccountDetailData.ListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is an entry row and type 1 is the footer, so a recycled view only comes back to a
        // row of the same kind and the casts below hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < list.size() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        // The footer TextView is built once and then reused unchanged when recycled, because its
        // text never changes.
        if (position >= list.size()) {
            if (view == null) {
                TextView end = new TextView(context);
                end.setGravity(Gravity.CENTER);
                end.setPadding(0, 24, 0, 24);
                end.setText("没有更多了");
                view = end;
            }
            return view;
        }
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_account_detail, parent, false);
        AccountDetailData.ListBean item = list.get(position);
        ((TextView) view.findViewById(R.id.account_item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.account_item_time)).setText(item.getTime());
        ((TextView) view.findViewById(R.id.account_item_money)).setText(item.getMoney());
        return view;
    }
}
