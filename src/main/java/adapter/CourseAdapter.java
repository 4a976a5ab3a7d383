/*
 * Shows course titles in a plain one-line list kept in ArrayAdapter's own storage; setData
 * replaces the contents and ArrayAdapter redraws.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prisavan.bean.MyVIPCourseData;

import java.util.List;

/** 我的课程列表，每行显示课程名 */
public class CourseAdapter extends ArrayAdapter<MyVIPCourseData.MyCourseListBean> {

    public CourseAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_1);
    }

    /** 换成 list 的内容（复制一份） */
    public void setData(List<MyVIPCourseData.MyCourseListBean> list) {
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, view, parent);
        // The framework row's default toString text is replaced by the course title on every bind.
        text.setText(getItem(position).getTitle());
        return text;
    }
}
