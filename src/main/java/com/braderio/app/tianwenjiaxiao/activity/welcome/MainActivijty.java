/*
 * Shows the welcome layout, then opens TianwenjiaxiaoActivity and finishes itself, either 800 ms
 * later or on the first tap. Back cancels the timer and only finishes. Resume and pause are
 * reported to Umeng analytics.
 */
package com.braderio.app.tianwenjiaxiao.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.TianwenjiaxiaoActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页
 */
public class MainActivijty extends Activity {
    private RelativeLayout welocme;//用于截获点击事件，跳转主界面
    /**
     * One timer is shared by the delayed task, the tap handler and the back key, so cancelling it
     * stops the pending forward call.
     */
    final Timer mytm = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_main);
        Intent intent = getIntent();
        // When the launch intent only brings an existing task to the front, it finishes at once
        // and never schedules the timer.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        welocme = (RelativeLayout) findViewById(R.id.welocme);
        TimerTask tast = new TimerTask() {
            public void run() {
                // Runs on the timer's own thread, not the UI thread.
                forward();
            }
        };
        // 设置延时时间
        mytm.schedule(tast, 800);
        welocme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mytm.cancel();
                forward();
            }
        });
    }
    //跳转页面
    private void forward() {
        Intent intent = new Intent();
        intent.setClass(MainActivijty.this, TianwenjiaxiaoActivity.class);
        MainActivijty.this.startActivity(intent);
        MainActivijty.this.finish();
    }

    //友盟统计接入
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mytm.cancel();
            finish();
        }
        // Returns false for every key, so no key event is marked as consumed.
        return false;
    }
}
