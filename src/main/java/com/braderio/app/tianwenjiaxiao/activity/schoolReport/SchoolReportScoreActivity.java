/*
 * Shows a teacher the score list for one report: a class, course and exam type taken from the
 * SchoolReport passed in the "schoolReport" extra. On the first onStart, initView reads that extra
 * and shows a loading dialog. getData then queries SchoolReportService on a worker thread and
 * fills data with one map per student. It then messages handler, which builds the SimpleAdapter on
 * the main thread, or messages handlerNext with a failure toast. Tapping a row opens
 * SchoolReportItemDetailsActivity for result 1000. onActivityResult writes the returned like and
 * remark state back into the tapped report and can drop its row.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolReport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReport;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReportDto;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolReportService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 校园报道-查看成绩单列表，老师端里进班报道后的成绩单列表
 */
public class SchoolReportScoreActivity extends Activity implements AdapterView.OnItemClickListener,MyListView.IXListViewListener{

    /**
     * Passed to getData but not forwarded to the service call, so every load asks for the full
     * list.
     */
    public int pageStart = 0;
    public int pageSize = CommonFile.pageSize;

    private Handler mHandler;
    private int namespace;
    private String subject;
    private long classId;
    private String userId;
    private String examType;//考试类型
    private int width;
    private ListView lv_teacherMessage;// 老师的listview对象
    /**
     * Static so it outlives the instance; it is reassigned on each initView.
     */
    private static TextView secondTitle;// 标题头的文字
    private SchoolReportDto list;
    private SimpleAdapter adapter;

    private List<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
    private SchoolReport checked;


    Intent intent = new Intent();
    /**
     * Static application context, set in onCreate, that the static mHandlerSend uses for its
     * toasts.
     */
    private static Context context;
    private ImageLoadingDialog dialog;
    /**
     * Rows backing the adapter; each map holds the SchoolReport under "schoolReport" plus the
     * three displayed columns.
     */
    List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

    //所有评论列表
    List<CommonRemarkItem> commonRemarkItemList = new ArrayList<CommonRemarkItem>();

    /*上拉下拉加载使用的handler*/
    Handler handlerNext = new Handler() {
        // Code 1 here is the failure path that getData sends for an unsuccessful answer or an
        // exception. Any other code appends the buffered rows in tempList to data and refreshes the list.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtil.show(getApplicationContext(), "网络异常!");
            } else {
                data.addAll(tempList);
                adapter.notifyDataSetChanged();
                tempList = new ArrayList<HashMap<String, Object>>();
            }
        }

        ;
    };

    /*初始加载使用的handler*/
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 1 is the only code getData sends here, and only after data has been filled, so
            // the adapter is always built over a complete list.
            if (msg.what == 1) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Binds "studentName" to class_name, "subject" to report_time and "score" to
                // report_subject in each home_report_item row.
                adapter = new SimpleAdapter(SchoolReportScoreActivity.this, data,
                        R.layout.home_report_item, new String[]{"studentName", "subject", "score"},
                        new int[]{R.id.class_name, R.id.report_time, R.id.report_subject});
                lv_teacherMessage.setAdapter(adapter);

                // Clicks are enabled only once the adapter exists, because onItemClick indexes
                // data by position.
                lv_teacherMessage.setOnItemClickListener(SchoolReportScoreActivity.this);
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_report_score);
        // Stored statically so mHandlerSend can show toasts without holding an Activity reference.
        context = getApplicationContext();
        lv_teacherMessage = (ListView) findViewById(R.id.teacher_message_listview);
        /*脸型表情加载的工具类在子线程中进行*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil faceConversionUtil = new FaceConversionUtil(
                        getApplication());
                faceConversionUtil.getInstace().getFileText(getApplication());
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // data is kept across stop and start, so returning from the detail screen does not reload.
        // A load that returned no rows leaves data empty, so the next onStart fetches again and
        // shows the dialog again.
        if(data==null || data.isEmpty()){
            initView();
            getData(pageStart,pageSize);
        }
    }

    public void initView(){
        //标题
        secondTitle=(TextView)findViewById(R.id.second_title_text);

        intent = getIntent();
        // The report must be present; its course, class id and exam type become the query keys for
        // getData.
        checked = (SchoolReport) intent.getSerializableExtra("schoolReport");

        subject = checked.getCourse();
        classId = checked.getClassId();
        examType = checked.getExamType();

        // The exam type doubles as the screen title.
        secondTitle .setText(checked.getExamType());

        //加载框
        dialog = new ImageLoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Stays up until handler or handlerNext dismisses it, or onStop closes it.
        dialog.show();
        mHandler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so Umeng analytics can record the page
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /*第一次进入列表获取数据*/
    private void getData(int pageStart,int pageSize) {
        new Thread() {
            @Override
            public void run() {
                try {
                    namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
                    userId = RememberUserIdService.getUserId(getApplicationContext(), "private.txt");
                    list = SchoolReportService.getReportByTeacher(namespace,classId,subject,userId,examType);
                    // Rows are added to data on this worker thread before the message is sent, so
                    // handler sees the full list when it builds the adapter.
                    if (list.getSuccess()) {
                        Message msg = new Message();
                        List<SchoolReport> schoolReports = list.getData();
                        for(SchoolReport schoolReport:schoolReports){
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // The whole report object is kept so a click can pass it on, and so
                            // later edits to it reach the same instance held in data.
                            map.put("schoolReport",schoolReport);
                            map.put("studentName",schoolReport.getStudentName());
                            // Every row shows the same subject, the course of the report that
                            // opened this screen.
                            map.put("subject",subject);
                            map.put("score",schoolReport.getScore());
                            data.add(map);
                        }
                        msg.what = 1;
                        msg.setTarget(handler);
                        handler.sendMessage(msg);
                    } else {
                        // An unsuccessful answer reuses handlerNext's code 1, which dismisses the
                        // dialog and toasts a network error.
                        Message msg2 = new Message();
                        msg2.what = 1;
                        msg2.setTarget(handlerNext);
                        handlerNext.sendMessage(msg2);
                    }
                }catch (Exception e){
                    Message msg2 = new Message();
                    msg2.what = 1;
                    msg2.setTarget(handlerNext);
                    handlerNext.sendMessage(msg2);
                }

            }
        }.start();
    }


    /*上拉加载方法*/
    @Override
    public void onLoadMore() {

    }
    @Override
    public void onRefresh() {
    }

    public void goback(View btn) {
        finish();
    }


    /**
     * Remembers the last tapped report so onActivityResult can update it in place.
     */
    private SchoolReport schoolReport;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        intent = new Intent();
        intent.setClass(SchoolReportScoreActivity.this, SchoolReportItemDetailsActivity.class);
        HashMap<String, Object> map = data.get(position);
        schoolReport = (SchoolReport) map.get("schoolReport");
        intent.putExtra("schoolReport", schoolReport);
        // The position is sent out so the detail screen can echo it back as "position1" when the
        // report is deleted.
        intent.putExtra("position1",position);
        intent.putExtra("messageId", schoolReport.getId());
        intent.putExtra("userId", userId);
        intent.putExtra("namespace", namespace);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Missing extras fall back to 1 for the good and remark counts. The returned remark list,
        // like flag and counts are copied onto the tapped report.
        if (requestCode == 1000) {
            if (schoolReport != null) {
                commonRemarkItemList = (List<CommonRemarkItem>) intent.getSerializableExtra("commonRemarkItemList");
                int goodNum = intent.getIntExtra("goodCount", 1);
                int reply = intent.getIntExtra("remarkCount", 1);
                schoolReport.setRemarkList(commonRemarkItemList);
                boolean isBeGood = intent.getBooleanExtra("isBeGood", false);
                schoolReport.setIsBeGood(isBeGood);
                schoolReport.setGoodCount(goodNum);
                schoolReport.setRemarkCount(reply);
                // A "deleteSucceed" of 7 removes the row at the echoed position. For example,
                // position1 = 3 removes the fourth row. If position1 is absent, the default of 1
                // removes the second row.
                if (intent.getIntExtra("deleteSucceed", 1) == 7) {
                    data.remove(intent.getIntExtra("position1", 1));
                }
                adapter.notifyDataSetChanged();
            }
        }else if(requestCode == 999) {
            if (data != null) {
                // Defaults to 2, so a result without "submitResult" shows the "sending" toast.
                int submitResult = intent.getIntExtra("submitResult",2);
                if(submitResult == 1){
                    ToastUtil.show(this,"成绩单发送成功");
                }else if(submitResult == 0){
                    ToastUtil.show(this,"上传图片失败，成绩单发送失败");
                }else if(submitResult == 2){
                    ToastUtil.show(this,"成绩单发送中");
                }
            }
        }
    }

    public void onNothingClick(AdapterView<?> arg0) {
        // Lets child views inside the list rows receive focus again.
        lv_teacherMessage.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
    }

    // 当线程活动正常退出或中途退出时，都会执行此方法
    // 若有dialog需关闭
    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is nulled once closed, which is why both handlers check it for null before
        // dismissing. initView creates a fresh one on a later onStart that reloads.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * MyHandler,在接受到消息后相应修改界面信息
     */
    public static Handler mHandlerSend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows a toast for submit codes 1 (success), 0 (failure) and 2 (in progress); any
            // other code is ignored. Because the handler is static, it works on the application
            // context saved in onCreate rather than on any Activity instance.
            switch (msg.what) {
                case 1:
                    ToastUtil.show(context, "成绩单提交成功");
                    break;
                case 0:
                    ToastUtil.show(context, "成绩单提交失败");
                    break;
                case 2:
                    ToastUtil.show(context, "成绩单提交中");
                    break;
                default:
                    break;
            }
        }
    };

}
