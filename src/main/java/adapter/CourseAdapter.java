package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.MyVIPCourseData;

import java.util.ArrayList;
import java.util.List;

/** 我的课程列表，每行显示课程名 */
public class CourseAdapter extends BaseAdapter {

    private final Activity activity;
    private List<MyVIPCourseData.MyCourseListBean> list = new ArrayList<>();

    public CourseAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<MyVIPCourseData.MyCourseListBean> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyVIPCourseData.MyCourseListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view).setText(list.get(position).getTitle());
        return view;
    }
}
