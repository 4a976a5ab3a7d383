/*
 * Launch screen that copies a notification's extras into a PushParam, parks it in the
 * UserDataManager singleton and hands over to MainActivity. It closes itself at once, so it stays
 * out of the back stack.
 */
package com.prisavan.loginandregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.PushParam;

import manager.UserDataManager;

/**
 * 启动页：通知点击带来的 extras 变成 PushParam 交给 UserDataManager（MainActivity 取一次），然后打开首页。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // pageId is the only extra checked; without it nothing is stored, and any PushParam
        // already parked stays as it was.
        if (intent.hasExtra("pageId")) {
            PushParam param = new PushParam();
            // Any other extra that is missing is stored as null, because getStringExtra returns
            // null for an absent key.
            param.setPageId(intent.getStringExtra("pageId"));
            param.setLink(intent.getStringExtra("link"));
            param.setMinProgramPath(intent.getStringExtra("minProgramPath"));
            param.setCommodityId(intent.getStringExtra("commodityId"));
            param.setModuleId(intent.getStringExtra("moduleId"));
            param.setVideoId(intent.getStringExtra("videoId"));
            param.setCategoryId(intent.getStringExtra("categoryId"));
            param.setCourseId(intent.getStringExtra("courseId"));
            param.setChannelNumber(intent.getStringExtra("channelNumber"));
            param.setTitle(intent.getStringExtra("title"));
            // MainActivity collects this later through getPushParam, which hands it out only once.
            UserDataManager.getInstance().setPushParam(param);
        }
        startActivity(new Intent(this, MainActivity.class));
        // finish() runs after startActivity, so pressing Back in MainActivity does not return to
        // this screen.
        finish();
    }
}
