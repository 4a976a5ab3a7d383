/*
 * Full-width popup list of exams. The currently chosen exam is drawn in the theme colour. Tapping
 * a different exam records it in App.selectedCategory and asks the live MyClassFragment held in
 * MainActivity to load that exam's courses.
 */
package com.prisavan.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.fragments.MyClassFragment;

import java.util.List;

import app.live.DensityUtil;

/**
 * 班级页标题下的考试切换列表。选中另一考试时记入 App.selectedCategory，
 * 由班级页 loadCoursesForExam 加载该考试的课程（返回后清空 App.selectedCategory）。
 */
public class CategoryPopup extends PopupWindow {

    public CategoryPopup(List<BuyedCategory.ListBean> categories, BuyedCategory.ListBean current, Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dpToPx(activity, 12);
        // With no current category, currentId is null and no row counts as selected.
        String currentId = current == null ? null : current.getCategoryId();
        for (BuyedCategory.ListBean category : categories) {
            TextView item = new TextView(activity);
            item.setText(category.getTitle());
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            // Rows are matched by categoryId, not by object identity, and a row with a null id is
            // never selected.
            boolean selected = category.getCategoryId() != null && category.getCategoryId().equals(currentId);
            // The unselected colour is opaque dark grey (alpha 0xff); the selected one comes from
            // the theme_bar_title resource.
            item.setTextColor(selected ? ContextCompat.getColor(activity, R.color.theme_bar_title) : 0xff333333);
            // The popup always closes first; tapping the exam that is already selected changes
            // nothing.
            item.setOnClickListener(v -> {
                dismiss();
                if (selected) return;
                App.selectedCategory = category;
                // The fragment reference is a static on MainActivity and may be null or detached;
                // then only App.selectedCategory changes.
                MyClassFragment fragment = MainActivity.myClassFragment;
                if (fragment != null && fragment.isAdded()) fragment.loadCoursesForExam(category.getCategoryId());
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup or the Back key close it.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
