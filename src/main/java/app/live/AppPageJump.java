/*
 * Maps a question-bank block id to a target Activity and starts it from the given page, passing
 * course, type and title as extras. Unknown ids and a null page do nothing.
 */
package app.live;

import android.content.Intent;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.DailyPracticeActivity;
import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.activities.TopicOfThePastYearsActivity;

/**
 * 按模块 id 打开题库模块页面。模块 id 与推送跳转（PushNavigator）传给页面的 type 相同：
 * 17/31 考点突破，133 每日一练，11 历年真题，5 模拟试卷，20 高频题库，293 考前题库；其余 id 不处理。
 */
public class AppPageJump {
    private final int blockId;
    private final String title;
    private final BaseActivity activity;

    public AppPageJump(int blockId, String title, BaseActivity activity) {
        this.blockId = blockId;
        this.title = title;
        this.activity = activity;
    }

    public void jump() {
        if (activity == null) {
            return;
        }
        Class<?> target;
        // Ids 5 and 11 both open TopicOfThePastYearsActivity, and ids 17 and 31 both open
        // ExaminationPointExercisesActivity. In each case the id itself is still passed as type.
        switch (blockId) {
            case 17:
            case 31:
                target = ExaminationPointExercisesActivity.class;
                break;
            case 133:
                target = DailyPracticeActivity.class;
                break;
            case 5:
            case 11:
                target = TopicOfThePastYearsActivity.class;
                break;
            case 20:
                target = HighFrequencyQuestionBankActivity.class;
                break;
            case 293:
                target = PreexamQuestionsActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(activity, target);
        // courseId is added only when a course is selected, so it is absent otherwise.
        if (App.getInstance().selectedCourseItem != null) {
            intent.putExtra("courseId", App.getInstance().selectedCourseItem.getId());
        }
        // 考前题库的 type 与推送跳转一致，按字符串传
        if (blockId == 293) {
            // For example, id 293 is sent as the string "293" while id 133 is sent as the int 133,
            // so the receiving page has to read type with the matching getter.
            intent.putExtra("type", String.valueOf(blockId));
        } else {
            intent.putExtra("type", blockId);
        }
        intent.putExtra("typeTitle", title);
        activity.startActivity(intent);
    }
}
