/*
 * Turns a PushParam into one navigation action: an activity launch, a live-play load, a
 * mini-program launch request, or an error toast. open checks the page id first and falls back to
 * the link, and a param with neither ends in a toast. Each page-id case either builds an Intent
 * with the extras its target screen reads, creates a LivePlayLoader, or acts directly. The end of
 * open then starts the Intent with FLAG_ACTIVITY_NEW_TASK, or else runs the loader. The two
 * private helpers show CustomToast messages on the error paths.
 */
package app.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.AppConfig;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.DailyPracticeActivity;
import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.NoticeDetailActivity;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.activities.TopicOfThePastYearsActivity;
import com.prisavan.bean.PushParam;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tfking_health.R;

import manager.UserDataManager;

/**
 * Lazily created single instance; the class keeps no other state, so every caller shares one
 * router.
 */
public class PushNavigator {
    private static PushNavigator instance;

    public static PushNavigator getInstance() {
        if (instance == null) {
            instance = new PushNavigator();
        }
        return instance;
    }

    /**
     * At most one outcome per call. Example: page id "3" with course id "c1" and title "t" starts
     * TopicOfThePastYearsActivity with courseId "c1", type 11 and typeTitle "t". Note that cases
     * "5" and "14" can write values back into the caller's param.
     */
    public void open(Context context, PushParam param){

        if (param == null) {
            AppLogger.info("VolleyHttpUtil", "-----PushParam is null------推送参数为空");
            showToastById(context, R.string.unknown_error);
            return;
        }

        // Both start null and each branch sets at most one of them; case "16" and case "14" with a
        // BaseActivity context leave intent null, so the tail decides what runs.
        Intent intent = null;
        LivePlayLoader loader = null;

        //页面id优先，其次跳url
        if (!param.isEmptyPageId()){
            // Page ids are compared as strings; an id not listed, such as "99", falls to default
            // and opens MainActivity with showtag 1.
            switch (param.getPageId()) {
                //考点突破
                case "1":
                    intent = new Intent(context, ExaminationPointExercisesActivity.class);
                    intent.putExtra("courseId", param.getCourseId());
                    intent.putExtra("type", 17);
                    intent.putExtra("typeTitle", param.getTitle());
                    break;
                case "2":
                    intent = new Intent(context, DailyPracticeActivity.class);
                    // Unlike most cases, the course id comes from the app's currently selected
                    // course, not from the push param; case "6" does the same.
                    intent.putExtra("courseId", App.getInstance().selectedCourseItem.getId());
                    intent.putExtra("type", 133);
                    intent.putExtra("typeTitle", param.getTitle());
                    break;
                //历年真题
                case "3":
                    intent = new Intent(context, TopicOfThePastYearsActivity.class);
                    intent.putExtra("courseId", param.getCourseId());
                    intent.putExtra("type", 11);
                    intent.putExtra("typeTitle", param.getTitle());
                    break;
                case "4":
                    intent = new Intent(context, HighFrequencyQuestionBankActivity.class);
                    intent.putExtra("courseId", param.getCourseId());
                    intent.putExtra("type", 20);
                    intent.putExtra("typeTitle", param.getTitle());
                    break;
                //考前题库
                case "5":
                    intent = new Intent(context, PreexamQuestionsActivity.class);
                    intent.putExtra("courseId", param.getCourseId());
                    // A missing module id is stored into param as "293" before being read, so the
                    // caller's object changes; here "type" is a String extra, while the other
                    // question screens get an int.
                    if(param.isEmptyModuleId())
                        param.setModuleId("293");
                    intent.putExtra("type", param.getModuleId());
                    intent.putExtra("typeTitle", param.getTitle());
                    break;
                case "6":
                    intent = new Intent(context, ExaminationPointExercisesActivity.class);
                    intent.putExtra("courseId", App.getInstance().selectedCourseItem.getId());
                    intent.putExtra("type", 31);
                    intent.putExtra("typeTitle", param.getTitle());
                    break;
                //模拟试卷
                case "7":
                    intent = new Intent(context, TopicOfThePastYearsActivity.class);
                    intent.putExtra("courseId", param.getCourseId());
                    intent.putExtra("type", 5);
                    intent.putExtra("typeTitle", param.getTitle());
                    break;
                case "8":
                    // Cases "8", "9", "15" and default differ only in the showtag value handed to
                    // MainActivity.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("showtag", 2);
                    break;
                case "9":
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("showtag", 4);
                    break;
                //商品详情
                case "10":
                    intent = new Intent(context, CommodityDetailsActivity.class);
                    intent.putExtra("id", param.getCommodityId());
                    break;
                //公告
                case "11":
                    intent = new Intent(context, NoticeDetailActivity.class);
                    intent.putExtra("noticeId", param.getNoticeId());
                    break;
                case "12":
                    intent = new Intent(context, PlayIntensiveLectureVideoActivityNew.class);
                    // The commodity id doubles as the video product id for this screen.
                    intent.putExtra("videoProductID",  param.getCommodityId());
                    intent.putExtra("courseId",  param.getCourseId());
                    intent.putExtra("module",  param.getModuleId());
                    break;
                case "13":
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("showtag", 9);
                    intent.putExtra("courseId", param.getCourseId());
                    intent.putExtra("categoryId", param.getCategoryId());
                    break;
                case "14":
                    // The loader needs a BaseActivity. From any other context, MainActivity is
                    // opened and plays this push once its courses have loaded.
                    if (context instanceof BaseActivity) {
                        loader = new LivePlayLoader((BaseActivity) context, param.getChannelNumber(), null, param.getCourseId() );
                    } else {
                        // Saved before the Intent is built; this Intent carries no extras of its
                        // own, so the stored param is how the push reaches MainActivity.
                        UserDataManager.getInstance().setPushParam(param);
                        intent = new Intent(context, MainActivity.class);
                    }
                    break;
                case "15":
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("showtag", 3);
                    break;
                //小程序
                case "16":
                    // wxApi is a static on BaseActivity; a null value gives the generic error
                    // toast, a missing WeChat app gives an install hint. No branch here sets
                    // intent, so nothing is started afterwards.
                    if (BaseActivity.wxApi != null) {
                        if (BaseActivity.wxApi.isWXAppInstalled()) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = AppConfig.miniProgramUserName; // 填小程序原始id
                            req.path = param.getMinProgramPath(); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            // Always targets the release build of the mini program.
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            BaseActivity.wxApi.sendReq(req);
                        } else {
                            showToast(context, "您的设备未安装微信，\n建议安装微信后操作");
                        }
                    }else {
                        showToastById(context, R.string.unknown_error);
                    }
                    break;
                //商品详情
                case "17":
                    // Same screen and id as case "10", plus IsFreeCollarPage set to true.
                    intent = new Intent(context, CommodityDetailsActivity.class);
                    intent.putExtra("id", param.getCommodityId());
                    intent.putExtra("IsFreeCollarPage",true);
                    break;
                default:
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("showtag", 1);
                    break;
            }
        }else if (!param.isEmptyLink()){
            if (!param.getLink().matches("(?i)https?://.*")) {
                param.setLink("https://" + param.getLink());
            }

            // isBrowser hands the URL to whatever app handles ACTION_VIEW; otherwise the in-app
            // AdvertisementActivity shows it with the title and state "1".
            if (param.isBrowser()) {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(param.getLink());
                intent.setData(content_url);
            } else {
                intent = new Intent(context, AdvertisementActivity.class);
                intent.putExtra("link", param.getLink());
                intent.putExtra("title", param.getTitle());
                intent.putExtra("state", "1");
            }
        }else{
            // Reached only when both the page id and the link are empty.
            AppLogger.info("VolleyHttpUtil", "-----推送参数错误------");
            showToastById(context, R.string.unknown_error);
            return;
        }

        if (intent != null) {
            // NEW_TASK lets the launch work when context is not an Activity, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // loader is non-null only in case "14" with a BaseActivity context.
            if (loader != null) {
                loader.loadPlayUrl();
            }
        }

    }

    /**
     * Resolves the string resource through the given context, then shows it like any other
     * message.
     */
    private void showToastById(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    private void showToast(Context context, String msg) {
        CustomToast toast = CustomToast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The same toast object is shown and then passed to VdsAgent.showToast.
        toast.show();VdsAgent.showToast(toast);
    }
}
