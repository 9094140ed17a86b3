/*
 * Shows the current user's school reports as a paged list, with pull-to-refresh and load-more.
 * getData fetches a page on a worker thread and stores it in tempList. It then posts a message:
 * initial loads, refreshes and empty pages go to handler, while load-more results and every
 * failure go to handlerNext. Both handlers were created with the activity, so they update data and
 * the adapter on that thread. Tapping a row opens SchoolReportItemDetailsActivity with request
 * 1000, and onActivityResult writes the returned counts and comments back into that row. Students
 * also get an ad, and teachers do not see the summary link.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolReport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.MyApplication;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebReportSumActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolReport.StudentReportAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReport;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReportDto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolReportService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudentReportActivity extends Activity implements
        AdapterView.OnItemClickListener, MyListView.IXListViewListener {

    private MyListView lv_teacherMessage;
    private StudentReportAdapter adapter;
    /**
     * Backing list of the adapter. Initial and load-more pages are appended to it, while a refresh
     * replaces it outright; it is changed only inside the two handlers.
     */
    private ArrayList<SchoolReport> data = new ArrayList<SchoolReport>();
    /**
     * The row last tapped in onItemClick; onActivityResult writes the detail screen's results into
     * this object.
     */
    private SchoolReport schoolReport;
    private String userId;
    private Handler mHandler;
    private TextView sumId;

    /**
     * Every branch first ends the pull indicators. what 2 appends a page and builds the adapter
     * and list listeners on first delivery only; what 1 means the server sent no rows while data
     * already had some; what 3 swaps in a refreshed first page.
     */
    Handler handler = new Handler() {

        @SuppressWarnings("static-access")
        public void handleMessage(android.os.Message msg) {
            stopRefresh();
            if (msg.what == 2) { //初始获取
                data.addAll(tempList);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new StudentReportAdapter(StudentReportActivity.this, data, userId, classId, namespace);
                    lv_teacherMessage.setAdapter(adapter);
                    lv_teacherMessage.setXListViewListener(StudentReportActivity.this);
                    lv_teacherMessage.setOnItemClickListener(StudentReportActivity.this);
                }
                // A fresh list, so the page just appended cannot be appended a second time by a
                // later message.
                tempList = new ArrayList<SchoolReport>();
                // An initial load that returned nothing leaves data empty, so the load-more footer
                // is removed.
                if (data.isEmpty()) {
                    lv_teacherMessage.setFooterNull();
                }
            } else if (msg.what == 1) {

                lv_teacherMessage.setFooterNull();
                ToastUtil.show(StudentReportActivity.this, "暂无数据");
            } else if (msg.what == 3) { //刷新：用新数据替换data

                // data becomes the very list the worker delivered, and a new adapter makes the
                // list restart from the refreshed first page.
                data = tempList;
                adapter = new StudentReportAdapter(StudentReportActivity.this, data, userId, classId, namespace);
                lv_teacherMessage.setAdapter(adapter);
                lv_teacherMessage.setXListViewListener(StudentReportActivity.this);
                lv_teacherMessage.setOnItemClickListener(StudentReportActivity.this);
            }
        }

    };
    // 加载更多及加载失败时用于刷新UI
    Handler handlerNext = new Handler() {

        @SuppressWarnings("static-access")
        public void handleMessage(android.os.Message msg) {
            // what 1 covers both a failed service call and an exception in getData. A failed load
            // more (arg1 3) steps the offset back, so the same page is asked for again.
            if (msg.what == 1) { // 加载失败
                if (msg.arg1 == 3) {
                    pageStart -= CommonFile.pageSize;
                }
                stopRefresh();
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtil.show(getApplicationContext(), "网络异常!");
            } else {
                // Reached for a successful load more, whose message carries the default what of 0.
                data.addAll(tempList);
                adapter.notifyDataSetChanged();
                tempList = new ArrayList<SchoolReport>();
                stopRefresh();
            }
        }
    };
    private String adUrl;
    private String imgUrl;
    private ImageView ad;
    public static Context context;
    private int namespace;
    private List<CommonRemarkItem> commonRemarkItemList;
    /**
     * Offset of the last page requested, moved by onLoadMore, onRefresh and a failed load more.
     */
    public int pageStart = 0;
    public int pageSize = CommonFile.pageSize;
    private ArrayList<SchoolReport> tempList = new ArrayList<SchoolReport>();
    private ImageLoadingDialog dialog;
    private SchoolReportDto list;
    private long classId;
    private CommonAdInfoDto dto;
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_report);
        sumId=(TextView)findViewById(R.id.sumId);
        // Tells ActivityHome, through its static handler, with code 4.
        Message msg = new Message();
        msg.what = 4;
        ActivityHome.HiddensumHandler.sendMessage(msg);
        // Must be set before showAd and ToAd, which both read this static context.
        context = getApplicationContext();
        CancelNotice.cancelnotice(this, HomeClassifyAdapter.NOTIFY_REPORT);
        lv_teacherMessage = (MyListView) findViewById(R.id.teacher_message_listview);
        // The face conversion work runs on its own thread so onCreate is not held up by it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil faceConversionUtil = new FaceConversionUtil(getApplication());
                faceConversionUtil.getInstace().getFileText(getApplication());
            }
        }).start();
        //读取广告信息

        role = RememberUserIdService.getLocalRole(this);
        // Only the student role triggers the ad lookup.
        if (role.equals("student")) {

            showAd();
        }
//根据角色显示存入的报告总结
        try {

            // The role is read again; if anything here throws, sumId keeps the visibility given by
            // the layout.
            if (RememberUserIdService.getLocalRole(this).equals("teacher"))
                LayoutUtil.goneLayout(sumId);
            else {
                LayoutUtil.showLayout(sumId);
            }
        } catch (Exception e) {

        }
        sumId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(StudentReportActivity.this, WebReportSumActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching only when data is empty means a return from the detail screen, which runs
        // onStart again, keeps the loaded rows that onActivityResult patches.
        if (data == null || data.isEmpty()) {
            initView();

            getData(pageStart, pageSize, 1);
        }
        // Screen size in pixels is stored in MyApplication on every start.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        MyApplication.setHeight(height);
        MyApplication.setWidth(width);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls are paired so the analytics session matches
        // this screen.
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 显示广告
     */
    public void showAd() {

        // The stored namespace is parsed and the "report" ad is queried; any failure leaves dto as
        // it was, usually null.
        try {

            ad = (ImageView) findViewById(R.id.iv_ad);
            namespace = Integer.parseInt(RememberUserIdService.getLocalNamespace(context));
            dto = CommonService.queryAd(namespace, "report");
        } catch (Exception e) {


        }
        try {
            // On success the first ad's URLs are saved to files; otherwise the URLs saved earlier
            // are used. Any exception, such as get(0) on an empty ad list, skips showLayout so the
            // ad view stays as the layout set it.
            if (dto != null && dto.isSuccess()) {


                adUrl = dto.getData().get(0).getHttpUrl();
                imgUrl = dto.getData().get(0).getImgUrl();

                RememberUserIdService.saveToRom(context, adUrl, "adHttp.txt");
                RememberUserIdService.saveToRom(context, imgUrl, "adImgUrl.txt");
            } else {
                adUrl = RememberUserIdService.getLocalAdHttpUrl(context);
                imgUrl = RememberUserIdService.getLocalAdImgUrl(context);
            }

            // The image cache directory on external storage is created if absent and handed to
            // AsyncImageTask together with imgUrl.
            File cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
            if (!cache.exists()) {
                cache.mkdirs();
            }
            AsyncImageTask asyncImageTask = new AsyncImageTask(ad, cache);
            asyncImageTask.execute(imgUrl);
            LayoutUtil.showLayout(ad);

        } catch (Exception e) {

        }

    }

    /**
     * Opens the ad link in WebAdActivity under the extra "Url"; adUrl stays null when showAd never
     * ran, as for non-students.
     */
    public void ToAd(View v) {
        Intent intent = new Intent();
        intent.putExtra("Url", adUrl);
        intent.setClass(context, WebAdActivity.class);
        startActivity(intent);
    }

    /**
     * Enables load more and shows a modal loading dialog that a handler message dismisses.
     * mHandler is created here, so onRefresh and onLoadMore depend on initView having run first.
     */
    public void initView() {
        lv_teacherMessage.setPullLoadEnable(true);
        //添加dialog
        dialog = new ImageLoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mHandler = new Handler();
    }

    /**
     * The parameters shadow the fields of the same names, so the worker uses the offset as it was
     * at call time. namespace and userId are resolved again on every call before the fetch.
     */
    private void getData(final int pageStart, final int pageSize, final int notifyType) {
        new Thread() {
            @Override
            public void run() {
                try {
                    namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
                    userId = RememberUserIdService.getUserId(getApplicationContext(), "private.txt");
                    list = SchoolReportService.getList(userId, userId, namespace, pageStart, pageSize);
                    if (list.getSuccess()) {
                        Message msg = new Message();
                        // For example, a load more at offset 20 that returns no rows while data
                        // holds 20 goes out as what 1, which removes the footer and shows "暂无数据".
                        // An empty first page with data empty goes out as what 2 instead.
                        if (!data.isEmpty() && (list.getData() == null || list.getData().isEmpty())) {
                            msg.what = 1;
                            msg.setTarget(handler);
                            handler.sendMessage(msg);
                        } else {
                            // A null page becomes an empty list. tempList is written here and read
                            // by the handlers after the message arrives.
                            tempList = list.getData() != null ? list.getData() : new ArrayList<SchoolReport>();
                            if (notifyType == 1) {

                                msg.obj = data;
                                msg.what = 2;
                                msg.setTarget(handler);
                                handler.sendMessage(msg);
                            } else if (notifyType == 2) {

                                msg.what = 3;
                                msg.setTarget(handler);
                                handler.sendMessage(msg);
                            } else if (notifyType == 3) {

                                // what is left at its default of 0, which sends the message to
                                // handlerNext's append branch.
                                Message msg3 = new Message();
                                msg3.obj = null;
                                msg3.setTarget(handlerNext);
                                handlerNext.sendMessage(msg3);

                            }
                        }

                    } else {
                        // arg1 carries notifyType so that handlerNext can roll back the offset
                        // when a load more fails.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = notifyType;
                        msg.setTarget(handlerNext);
                        handlerNext.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = notifyType;
                    msg.setTarget(handlerNext);
                    handlerNext.sendMessage(msg);

                }

            }

        }.start();
    }

    public void goback(View btn) {
        // Result code 100 is set before finishing.
        setResult(100);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Adapter positions run one ahead of data, so tapped position 1 maps to data index 0.
        position = position - 1;
        TextView publish_time = (TextView) view.findViewById(R.id.tv_publish_time);
        TextView message_comment = (TextView) view.findViewById(R.id.tv_message_comment_text);
        Intent intent = new Intent();
        intent.setClass(StudentReportActivity.this,
                SchoolReportItemDetailsActivity.class);
        schoolReport = data.get(position);
        // The comment count and publish time are read from the row's views, not from the data
        // object.
        intent.putExtra("remarkCountText", message_comment.getText().toString());
        intent.putExtra("schoolReport", schoolReport);
        intent.putExtra("position1", position);
        intent.putExtra("publish_time", publish_time.getText().toString()); //发布时间详情
        intent.putExtra("messageId", schoolReport.getId());
        intent.putExtra("userId", userId);
        intent.putExtra("classId", schoolReport.getClassId());
        intent.putExtra("namespace", namespace);
        // Request 1000 is the code onActivityResult checks for.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            int remarkCount;
            if (schoolReport != null) {
                commonRemarkItemList = (List<CommonRemarkItem>) data.getSerializableExtra("commonRemarkItemList");
                // Missing extras default to a goodCount of 1 and a remarkCount of 0.
                int goodCount = data.getIntExtra("goodCount", 1);
                remarkCount = data.getIntExtra("remarkCount", 0);
                schoolReport.setRemarkList(commonRemarkItemList);
                schoolReport.setIsBeGood(data.getBooleanExtra("isBeGood", false));
                schoolReport.setGoodCount(goodCount);
                schoolReport.setRemarkCount(remarkCount);
                // Turns the data index back into a visible child: add one for the shift seen in
                // onItemClick, then subtract the first visible position. For example, index 4 with
                // first visible 2 gives child 3.
                View view = lv_teacherMessage.getChildAt(data.getIntExtra("position1", 1) - lv_teacherMessage.getFirstVisiblePosition() + 1);
                TextView message_comment_text = (TextView) view.findViewById(R.id.tv_message_comment_text);
                ListView user_comment_listview = (ListView) view.findViewById(R.id.user_comment_listview);
                TextView tv_praise_number = (TextView) view.findViewById(R.id.tv_praise_number);
                message_comment_text.setText(String.valueOf(remarkCount));

                // The praise label reads 已赞 when liked and 赞 otherwise, followed by the count in
                // parentheses.
                if (data.getBooleanExtra("isBeGood", false)) {
                    tv_praise_number.setText(
                            "已赞" + "(" + goodCount + ")");
                } else {
                    tv_praise_number.setText(
                            "赞" + "(" + goodCount + ")");
                }
                // The comment list inside the row is rebuilt, and its height is recomputed from
                // its children to fit the new rows.
                RemarkListAdapter remarkListAdapter = new RemarkListAdapter(StudentReportActivity.this, commonRemarkItemList, userId, namespace, message_comment_text, remarkCount);
                user_comment_listview.setAdapter(remarkListAdapter);
                ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
            }
        }

    }

    public void onNothingClick(AdapterView<?> arg0) {
        // Lets the list's rows hand focus to their own children first.
        lv_teacherMessage.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed and dropped, which is why the handlers check it for null before
        // dismissing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onRefresh() {
        // After a 100 ms delay the offset goes back to 0 and the first page is fetched as a
        // refresh (type 2).
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageStart = 0;
                getData(pageStart, pageSize, 2);
            }
        }, 100L);
    }


    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The offset advances before the fetch. With a page size of 10, successive loads
                // request from 0, 10 and 20. A refresh resets it to 0; a failed load steps it back.
                pageStart += CommonFile.pageSize;
                getData(pageStart, pageSize, 3);
            }
        }, 100L);
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the current time as the last
     * refresh.
     */
    private void stopRefresh() {
        lv_teacherMessage.stopRefresh();
        lv_teacherMessage.stopLoadMore();
        lv_teacherMessage.setRefreshTime(DateFormatUtil
                .formatToStringTime(new Date()));
    }
}
