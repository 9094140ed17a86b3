/*
 * Shows one school report that arrives as a Serializable intent extra: the student, an
 * exam/course/score line, the like count, remarks and attached files. From this screen the user
 * can like the report, comment or reply, page in more remarks, and delete the report if they
 * created it. onCreate prepares a cache folder and calls initView, which reads the extras and
 * fills the views; the click handlers then call the service classes directly. Remark paging runs
 * on a worker thread and hands each page to mHandler on the main thread through the shared
 * moreRemarkItemList field. On back, backData returns counts, like state and up to ten remarks
 * with result code 1000.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolReport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebUserInfoActivity;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolReport.ImageListAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.FaceRelativeLayout;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyGridView;
import com.braderio.app.tianwenjiaxiao.common.ProgersssDialog;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItemDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReport;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReportFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolReportService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps per-screen state copied from the report (counts, like state, remark lists, paging offset).
 * The click handlers change this state in place, and backData later reads it.
 */
public class SchoolReportItemDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Comes from the "namespace" extra, default 0, and is passed to the remark adapter and the
     * like, remark and paging services. Deletion uses the report's own namespace instead.
     */
    private int                          namespace;     // 命名空间
    private Context                      context;

    /**
     * Folder on external storage that AsyncImageTask uses when loading the student photo. onCreate
     * creates it before initView starts any image load.
     */
    File                                 cache;

    private TextView                     tv_query_comment;

    private ProgersssDialog              progersssDialog;

    private TextView                     secondTitle;                                     // 标题

    /**
     * This is the same list object that RemarkListAdapter was built with. Adding to it and then
     * calling notifyDataSetChanged is how new rows reach the list view.
     */
    private List<CommonRemarkItem>       commonRemarkItemList;
    /**
     * Holds one page fetched by the worker thread in queryMoreRemark. mHandler appends it to
     * commonRemarkItemList and then clears it.
     */
    private List<CommonRemarkItem>       moreRemarkItemList;
    private RemarkListAdapter            remarkListAdapter;

    private FaceRelativeLayout           comment_layout;
    private TextView                     message_comment;
    private ImageButton                  message_comment_icon;
    private EditText                     write_comment;
    private LinearLayout                 ll_message_comment;
    private ListView                     user_comment_listview;                           // 评论列表
    private ImageView                    user_icon;
    private TextView                     user_nickname;
    private TextView                     publish_time;
    private TextView                     teacher_message;
    private TextView                     praise_number;
    private ImageButton                  ib_praise;

    /**
     * remarkCount, goodCount and isBeGood start from the report and change only after a successful
     * comment or like. backData sends them back to the caller.
     */
    private int                          remarkCount;
    private int                          goodCount;
    private boolean                      isBeGood;

    private String                       userId;
    /**
     * The report creator's id. It is parsed with Long.parseLong for likes and comments, so a
     * non-numeric value throws and ends in the "网络异常" toast.
     */
    private String                       noticeObject;
    private SchoolReport                 schoolReport;

    /**
     * Index passed in by the caller and echoed back in every result, so the caller can update that
     * row.
     */
    private int                          position1;
    /**
     * Offset of the last remark page requested. Each load adds pageSize before the query: if
     * pageSize were 10, the first load asks for offset 10 and the next for 20.
     */
    public int                           pageStart      = 0;
    public int                           pageSize       = CommonFile.remarkPageSize;

    /**
     * Report id used by the like, remark and paging services, from the "messageId" extra (default
     * 0).
     */
    private long                         messageId;
    private List<SchoolReportFile> schoolReportFileList;

    /**
     * initView replaces this with getIntent(), and the object is then reused. Deletion puts its
     * result extras on it, and MessageFile and goWebUserInfo call setClass on it and launch with
     * it, so those launches also carry the extras this screen received.
     */
    Intent                               intent         = new Intent();
    /**
     * Entry type handed to RemarkListAdapter.
     */
    int                                  itemDetailsInto = 5;                            // itemDetails 进入的类型
    String                               relationUserId = null;                                // 回复评论中关联的评论的CreateOperator
    String                               relationUserName = null;                                // 回复评论中关联的评论的用户姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mkdirs also creates any missing parent folders of the cache path.
        cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
        if (!cache.exists()) {
            cache.mkdirs();                                                                     // 建立一个新的文件夹多级文件夹
        }
        setContentView(R.layout.home_report_item_details);
        context = SchoolReportItemDetailsActivity.this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 软键盘不一开始加载该页面时弹出来
        initView();
    }

    @SuppressWarnings("deprecation")
    public void initView() {

        secondTitle = (TextView) findViewById(R.id.second_title_text);
        secondTitle.setText("成绩单-详情");                                       // 第二标题的标题头

        user_icon = (ImageView) findViewById(R.id.iv_user_icon);             // 学生头像
        user_icon.setOnClickListener(this);
        user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
        user_nickname.setOnClickListener(this);

        publish_time = (TextView) findViewById(R.id.tv_publish_time);        // 发布时间
        teacher_message = (TextView) findViewById(R.id.tv_teacher_message);  // 成绩内容

        ib_praise = (ImageButton) findViewById(R.id.ib_praise);
        praise_number = (TextView) findViewById(R.id.tv_praise_number);      // 点赞数
        praise_number.setOnClickListener(this);

        // 应用FaceRelativeLayout 布局
        comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        ll_message_comment = (LinearLayout) findViewById(R.id.ll_message_comment);
        ll_message_comment.setOnClickListener(this);
        message_comment_icon = (ImageButton) findViewById(R.id.ib_message_comment_icon);
        message_comment_icon.setOnClickListener(this);
        message_comment = (TextView) findViewById(R.id.tv_message_comment_text);
        message_comment.setOnClickListener(this);
        write_comment = (EditText) findViewById(R.id.et_sendmessage);        // 输入评论的内容
        user_comment_listview = (ListView) findViewById(R.id.user_comment_listview);

        MyGridView categoryGridView = (MyGridView) findViewById(R.id.categoryGridView);
        // Grid clicks go to MessageFile, which opens image files in ImageShower.
        MessageFile gridViewListener = new MessageFile(this);
        categoryGridView.setOnItemClickListener(gridViewListener);

        intent = getIntent();
        // 获得成绩单
        schoolReport = (SchoolReport) intent.getSerializableExtra("schoolReport");
        remarkCount = schoolReport.getRemarkCount();
        goodCount = schoolReport.getGoodCount();
        isBeGood = schoolReport.getIsBeGood();
        noticeObject = schoolReport.getCreateOperator();
        commonRemarkItemList = schoolReport.getRemarkList();
        schoolReportFileList = schoolReport.getFileList();
        position1 = intent.getIntExtra("position1", 0);
        messageId = intent.getLongExtra("messageId", 0);
        namespace = intent.getIntExtra("namespace", 0);
        userId = intent.getStringExtra("userId");

        // The delete button is shown only when the report creator equals the current userId.
        // equals is called on the creator value, so a null creator throws here.
        if (schoolReport.getCreateOperator().equals(userId)) {               // 发布者本人可删除成绩单
            ImageButton deleteNotice = (ImageButton) findViewById(R.id.ib_delete_message);
            LayoutUtil.showLayout(deleteNotice);
            deleteNotice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder build = new AlertDialog.Builder(context);
                    build.setTitle("删除成绩")
                         .setMessage("您是否删除该学生的成绩？")
                         .setIcon(null);
                    build.setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete call runs synchronously inside the dialog callback. Any
                            // exception, including a null result, ends in the "网络异常" toast and the
                            // screen stays open.
                            try {
                                long id = schoolReport.getId();
                                // The logged-in user's id is sent as the last operator of the
                                // deletion.
                                String lastOperator = StartService.getStartBaseUserInfo(context).getUserId().toString();
                                int namespace = schoolReport.getNamespace();
                                BaseDto baseDto = SchoolReportService.deleteReport(id, lastOperator, namespace);
                                if (baseDto.getSuccess()) {
                                    ToastUtil.show(context, "删除成功！");
                                    // On success the caller gets position1 and deleteSucceed = 7
                                    // with result code 1000, and the screen closes.
                                    intent.putExtra("position1", position1);
                                    intent.putExtra("deleteSucceed", 7);
                                    setResult(1000, intent);
                                    finish();
                                } else {
                                    ToastUtil.show(context, "删除失败");
                                }
                            } catch (Exception e) {
                                ToastUtil.show(context, "网络异常");
                            }
                        }
                    });
                    build.setNegativeButton("否", null);
                    build.show();
                }

            });
        }

        // 加载学生头像
        AsyncImageTask asyncImageTask = new AsyncImageTask(user_icon, cache);
        // Loads the student's small photo into user_icon in the background, using the cache
        // folder.
        asyncImageTask.execute(schoolReport.getStudentPersonMinPhoto());
        user_nickname.setText(schoolReport.getStudentName() + "(学生)");
        publish_time.setText(intent.getStringExtra("publish_time"));

        FaceConversionUtil faceConversionUtil = new FaceConversionUtil(this);
        // Builds "examType,course,score" (for example "期中,数学,95") and passes it through the
        // expression converter, so any expression codes in it are turned into spans.
        SpannableString spannableString = faceConversionUtil.getInstace()
                                                            .getExpressionString(this, schoolReport.getExamType() + ","
                                                                                       + schoolReport.getCourse()
                                                                                       + ","
                                                                                       + schoolReport.getScore());
        teacher_message.setText(spannableString);

        // Not yet liked shows "赞(n)". Already liked shows "已赞(n)" and makes the label and the
        // button unfocusable.
        if (!isBeGood) {
            praise_number.setText("赞(" + goodCount + ")");
        } else {
            praise_number.setText("已赞(" + goodCount + ")");
            praise_number.setFocusable(false);
            ib_praise.setFocusable(false);
        }

        message_comment.setText(String.valueOf(remarkCount));

        // Besides the list, the adapter receives the comment-count view, the count, userId,
        // namespace and the entry type.
        remarkListAdapter = new RemarkListAdapter(this, commonRemarkItemList, userId, namespace, message_comment,
                                                  remarkCount, itemDetailsInto);
        user_comment_listview.setAdapter(remarkListAdapter);

        // Tapping a row makes that remark's author the reply target, opens the comment bar with
        // the keyboard, and sets the hint to "@name". The row position indexes
        // commonRemarkItemList directly.
        user_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //响应评论的‘内容’，回复发布者
                relationUserId = commonRemarkItemList.get(position).getCreateOperator(); //传回给服务器的内容，关联的评论的发布者的id
                
                LayoutUtil.showLayout(comment_layout);
                showInputMethod(write_comment);
                relationUserName = commonRemarkItemList.get(position).getName();
                write_comment.setHint("@"+relationUserName);
            }
        });

        // Sizes the list view to fit all its rows. The same call is repeated after each change to
        // the list.
        ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);

        // The "load more" label is looked up and shown only when the first batch has 10 or more
        // remarks. Otherwise tv_query_comment stays null and cannot be tapped.
        int size = commonRemarkItemList.size();
        if (size >= 10) {                                               // 加载更多
            tv_query_comment = (TextView) findViewById(R.id.tv_query_comment);
            LayoutUtil.showLayout(tv_query_comment);
            tv_query_comment.setOnClickListener(this);

        }

        // The file grid is shown only when the report has at least one file.
        if (null != schoolReportFileList && schoolReportFileList.size() > 0) {
            LayoutUtil.showLayout(categoryGridView);
            ImageListAdapter imageListAdapter = new ImageListAdapter(this, schoolReportFileList);
            categoryGridView.setAdapter(imageListAdapter);
        }

    }

    /**
     * Runs on the main thread and receives the worker's result code. 0 means a full page was
     * appended and more may follow. 1 means the request failed. 2 means nothing more to append. 3
     * means a short last page was appended. After any code it re-enables the label, dismisses the
     * dialog and refreshes the adapter.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {                                  // 加载了整页评论，还可继续加载

                commonRemarkItemList.addAll(moreRemarkItemList);
                moreRemarkItemList.clear();
                tv_query_comment.setText("加载更多");
                ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);

            } else if (msg.what == 1) {
                // On failure the label keeps the blank text set at the start of the load, but it
                // is re-enabled below so it can be tapped again.
                ToastUtil.show(context, "网络异常");
            } else if (msg.what == 2) {              // 没有更多评论

                tv_query_comment.setText("没有更多数据了");
                tv_query_comment.setFocusable(false);

            } else if (msg.what == 3) {

                commonRemarkItemList.addAll(moreRemarkItemList);
                moreRemarkItemList.clear();
                tv_query_comment.setText("没有更多数据了");
                tv_query_comment.setFocusable(false);
                ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
            }

            tv_query_comment.setEnabled(true);
            progersssDialog.dismiss();
            remarkListAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Sends the like synchronously. On success the count goes up by one (3 becomes "已赞(4)"),
     * isBeGood becomes true and the label loses focus. A false success shows the already-liked
     * toast; a null result or any exception shows the network toast.
     */
    public void dealAddGood() {
        try {
            if (isBeGood) {
                ToastUtil.show(SchoolReportItemDetailsActivity.this, "您已赞过了！");
            }

            BaseDto baseDto = CommonGoodItemService.addGood(messageId, userId, Long.parseLong(noticeObject), namespace,
                                                            "report");

            if (null != baseDto) {                                                                        // 点赞成功后修改点赞数和点赞状态
                if (baseDto.getSuccess()) {
                    goodCount++;
                    praise_number.setText("已赞(" + goodCount + ")");
                    isBeGood = true;
                    praise_number.setFocusable(false);
                    ToastUtil.show(SchoolReportItemDetailsActivity.this, "点赞成功！");
                } else {
                    ToastUtil.show(SchoolReportItemDetailsActivity.this, "您已赞过了！");
                }
            } else {
                ToastUtil.show(SchoolReportItemDetailsActivity.this, "网络异常");
            }
        } catch (Exception e) {
            ToastUtil.show(SchoolReportItemDetailsActivity.this, "网络异常");
        }
    }

    /**
     * These two overrides report resume and pause of this screen to the MobclickAgent analytics
     * agent.
     */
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

    /**
     * Takes a View parameter, as click handlers named in a layout do. The remark is sent
     * synchronously with the trimmed text. On success a local copy is put at index 0, so the new
     * remark shows first without a reload.
     */
    public void submitComment(View v) {

        String commentText = write_comment.getText().toString().trim();
        try {
            // A null relationUserId sends a plain comment. relationUserId is set when a remark row
            // is tapped and kept until another row is tapped or the comment bar is opened.
            BaseDto baseDto = CommonRemarkItemService.addRemark(messageId, userId, Long.parseLong(noticeObject),
                                                                namespace, "report", commentText, relationUserId);

            if (null != baseDto) {
                if (baseDto.getSuccess()) {
                    CommonRemarkItem commonRemarkItem = new CommonRemarkItem();
                    commonRemarkItem.setCreateOperator(userId);
                    commonRemarkItem.setObjectId(messageId);
                    commonRemarkItem.setRemarkType("classActivity");
                    commonRemarkItem.setContent(commentText);
                    // When replying, the local copy stores "@name: text". For example, a reply to
                    // 张三 with "好" is stored as "@张三: 好", while the server received only "好" plus
                    // relationUserId.
                    if(null != relationUserId) {
                        commonRemarkItem.setContent("@"+relationUserName+": "+commentText);
                    }
                    commonRemarkItem.setPageSize(0L);
                    // 若baseDto.getData的数据为空，则存进去一个0到id里面
                    commonRemarkItem.setId(null == baseDto.getData() ? 0 : Integer.parseInt(baseDto.getData().toString()));
                    commonRemarkItem.setPageStart(pageStart);
                    // The display name is the logged-in user's student name, or the teacher name
                    // when the student name is empty.
                    commonRemarkItem.setName(StringUtil.isEmpty(StartService.getStartBaseUserInfo(SchoolReportItemDetailsActivity.this.getApplicationContext()).getStudentName())?StartService.getStartBaseUserInfo(SchoolReportItemDetailsActivity.this.getApplicationContext()).getTeachName():StartService.getStartBaseUserInfo(SchoolReportItemDetailsActivity.this.getApplicationContext()).getStudentName());
                    commonRemarkItemList.add(0, commonRemarkItem);
                    if (remarkListAdapter != null) {
                        remarkListAdapter.notifyDataSetChanged();
                    }
                    ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
                    // Clears the input, hides the keyboard and collapses the comment bar, then
                    // raises the shown count by one.
                    write_comment.setText("");
                    hintKbOne();
                    comment_layout.setVisibility(View.GONE);

                    remarkCount++;
                    message_comment.setText(String.valueOf(remarkCount));                                                     // 设置评论加1
                    ToastUtil.show(SchoolReportItemDetailsActivity.this, "评论成功！");
                } else {
                    ToastUtil.show(SchoolReportItemDetailsActivity.this, "网络异常");
                }
            } else {
                ToastUtil.show(SchoolReportItemDetailsActivity.this, "网络异常");
            }
        } catch (Exception e) {
            ToastUtil.show(SchoolReportItemDetailsActivity.this, "网络异常");
        }

    }

    /**
     * Toggles the keyboard only while the input manager is active. Because this is a toggle, it
     * hides a keyboard that is showing.
     */
    private void hintKbOne() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the result for the calling screen. It is called on the back key and by goback before
     * finishing, so local likes and comments are carried back.
     */
    public void backData() {
        Intent intent = new Intent();
        intent.putExtra("remarkCount", remarkCount);                        // 设置评论数
        List<CommonRemarkItem> firstRemarkItemList = new ArrayList<CommonRemarkItem>();// 存储前10条评论
        // count starts at 1 and the loop stops once it passes 10. So at most the first ten remarks
        // are returned: 25 remarks give 10, and 4 give all 4.
        int count = 1;
        for (CommonRemarkItem commonRemarkItem : commonRemarkItemList) {
            if (count > 10) {
                break;
            } else {
                firstRemarkItemList.add(commonRemarkItem);
                count++;
            }

        }
        // ArrayList is Serializable, which makes the cast valid. The items must also be
        // serializable for the extra to be written.
        intent.putExtra("commonRemarkItemList", (Serializable) firstRemarkItemList);
        intent.putExtra("position1", position1);
        intent.putExtra("goodCount", goodCount);                       // 传回点赞量给上级页面
        intent.putExtra("isBeGood", isBeGood);                         // 传回点赞状态给上级页面
        setResult(1000, intent);
    }

    @Override
    public void onClick(View v) {
        // The photo and the name both open the student's profile, and both praise views send a
        // like.
        switch (v.getId()) {
            case R.id.iv_user_icon:
                goWebUserInfo();
                break;
            case R.id.tv_user_nickname:
                goWebUserInfo();
                break;
            case R.id.ib_praise:
                dealAddGood();
                break;
            case R.id.tv_praise_number:
                dealAddGood();
                break;
            case R.id.tv_query_comment:
                // The label is blanked during loading. mHandler sets it again in the full-page and
                // last-page branches.
                // Taps on the label are ignored until mHandler has this page.
                tv_query_comment.setEnabled(false);
                tv_query_comment.setText(" ");
                // A new progress dialog is made for each load; mHandler dismisses it when the page
                // result arrives.
                progersssDialog = new ProgersssDialog(this);
                queryMoreRemark();
                break;
            case R.id.ll_message_comment:
                // Opening the comment bar from the comment-count area clears any reply target and
                // the "@name" hint, so the next comment is a plain one.
                relationUserId = null;
                relationUserName = null;
                LayoutUtil.showLayout(comment_layout);
                showInputMethod(write_comment);
                write_comment.setHint("");
                break;
            default:
                break;

        }
    }

    /**
     * Fetches the next remark page on a new thread and reports the outcome to mHandler with a
     * result code. pageStart is advanced before the request is made.
     */
    public void queryMoreRemark() {

        new Thread(new Runnable() {
            
            @Override
            public void run() {
                pageStart = pageStart + pageSize;
                Message msg = new Message();
                try {
                    Thread.sleep(700);
                    CommonRemarkItemDto commonRemarkItemDto = CommonRemarkItemService.queryMoreRemark(messageId,
                                                                                                      namespace,
                                                                                                      pageStart,
                                                                                                      pageSize,
                                                                                                      "report");
                    // moreRemarkItemList is set here and then appended and cleared in mHandler
                    // on the main thread. It must not be replaced again before that message is
                    // handled.
                    moreRemarkItemList = commonRemarkItemDto.getData();
                    // A page exactly pageSize long gives code 0, since more may follow. A page of
                    // 1 to 14 rows gives code 3. Any other result, including null or empty, gives
                    // code 2. With pageSize 10: 10 rows give 0, 6 give 3, and 0 give 2.
                    if (null != moreRemarkItemList && moreRemarkItemList.size() == pageSize) {
                        msg.what = 0;
                        msg.setTarget(mHandler);
                        mHandler.sendMessage(msg);
                    } else if (null != moreRemarkItemList && moreRemarkItemList.size() > 0
                               && moreRemarkItemList.size() < 15) {
                        msg.what = 3;
                        msg.setTarget(mHandler);
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = 2;
                        msg.setTarget(mHandler);
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    // Any exception, including a null result from the service, is reported as code
                    // 1.
                    msg.what = 1;
                    msg.setTarget(mHandler);
                    mHandler.sendMessage(msg);
                }
            }

        }).start();

    }

    /**
     * Back button handler named in the layout: it sets the result first and then finishes.
     */
    public void goback(View btn) {
        backData();
        finish();
    }

    /**
     * Focuses the view and then toggles the keyboard; if the keyboard is already showing, the
     * toggle hides it.
     */
    public void showInputMethod(View view) {
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backData runs on every back press, even when the press only closes the expression panel
        // below, so the result is always up to date.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backData();
        }
        // When the expression panel reports it was hidden, the key event is consumed and the
        // screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Click listener for the file grid, built with this activity as its context.
     */
    class MessageFile implements AdapterView.OnItemClickListener {

        Context context;

        public MessageFile(Context message_context) {
            context = message_context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SchoolReportFile schoolReportFile = schoolReportFileList.get(position);
            // Only files of type "img" open the viewer. The URL list holds the large-image
            // location of every file, so the clicked position lines up with that list.
            if (schoolReportFile.getFileType().equals("img")) {
                intent.setClass(context, ImageShower.class);
                ArrayList<String> imageUrls = new ArrayList<String>();
                for (SchoolReportFile file : schoolReportFileList) {
                    imageUrls.add(file.getFileMaxLocation());
                }
                intent.putExtra("imagePosition", position);
                intent.putStringArrayListExtra("imageUrls", imageUrls);
                context.startActivity(intent);

            }
        }
    }
    
    // 访问WebUserInfo，访问需要附加的是  UserId 、 Namespace 、 operatorUserId
    public void goWebUserInfo() {
        // Opens the student's profile page with the student id as a string, the report's namespace
        // and the logged-in user's id. It reuses the shared intent, so any extras already on it go
        // along.
        intent.setClass(this, WebUserInfoActivity.class);
        intent.putExtra("userId", String.valueOf(schoolReport.getStudentId()));
        intent.putExtra("namespace", schoolReport.getNamespace());
        intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(this).getUserId());
        startActivity(intent);
    }
}
