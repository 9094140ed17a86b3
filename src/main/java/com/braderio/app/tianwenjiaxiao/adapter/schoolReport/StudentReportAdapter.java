/*
 * Renders a list of school reports: each row shows the author's avatar, name with a role label,
 * publish time, an exam/course/score line with expressions, a praise button, a nested remark list
 * and a grid of attached files. getView binds each row and tags clickable views with the row
 * position. onClick reads that position back so avatar and name taps open the author's web
 * profile. Praise taps go to addGoodClickListener, which calls the good-item service and updates
 * the row. Image taps in the grid go to MessageFile, which opens ImageShower with every file URL.
 * The schoolReport, holder and intent fields are shared across rows and keep whatever was written
 * last.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolReport;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebUserInfoActivity;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyGridView;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReport;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReportFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudentReportAdapter extends BaseAdapter implements View.OnClickListener {
    private SchoolReport schoolReport;
    /**
     * Result of the latest addGood call; shared by every praise listener and reset to null before
     * each call.
     */
    private BaseDto praiseResult;
    private List<CommonRemarkItem> commonRemarkItemList;
    private List<SchoolReportFile> schoolReportFileList;
    private RemarkListAdapter remarkListAdapter;
    private String userId;
    Context context;
    /**
     * Backing list for getCount and getItem; it is read as passed in, with no copy.
     */
    private ArrayList<SchoolReport> data;
    private long messageId;
    private LayoutInflater inflater;
    private long classAdviserUserId;
    /**
     * Reused by goWebUserInfo, which sets its class and extras before each start; MessageFile
     * replaces it with a new Intent.
     */
    private Intent intent = new Intent();
    private String role;
    /**
     * Directory passed to every AsyncImageTask for avatar loading.
     */
    File cache;

    /**
     * Holder of the row most recently bound by getView; the comment cases in onClick show that
     * row's comment layout.
     */
    private ViewHolder holder = null;
    private int namespace;

    public StudentReportAdapter(Context context, ArrayList<SchoolReport> data, String userId, long classAdviserUserId,
                                int namespace) {
        inflater = LayoutInflater.from(context);
        // Cache folder sits under the external storage root and is created on first use when it is
        // missing.
        cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        this.context = context;
        this.data = data;
        this.userId = userId;
        this.classAdviserUserId = classAdviserUserId;
        this.namespace = namespace;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items in data move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only once
        // per inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout params come from the list when
            // the row is added.
            convertView = inflater.inflate(R.layout.home_student_report_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
            holder.teacher_message = (TextView) convertView.findViewById(R.id.tv_teacher_message);
            holder.publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.praise_number = (TextView) convertView.findViewById(R.id.tv_praise_number);
            holder.message_comment_icon = (ImageButton) convertView.findViewById(R.id.ib_message_comment_icon);
            holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.et_write_comment_layout);
            holder.message_comment = (TextView) convertView.findViewById(R.id.tv_message_comment_text);
            holder.ib_praise = (ImageButton) convertView.findViewById(R.id.ib_praise);
            holder.user_comment_listview = (ListView) convertView.findViewById(R.id.user_comment_listview);
            holder.message_file = (MyGridView) convertView.findViewById(R.id.categoryGridView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Also stored in fields; they hold the row last bound, so onClick first takes the tapped
        // row's report by the position kept in the view's tag before goWebUserInfo reads it.
        schoolReport = data.get(position);
        messageId = schoolReport.getId();
        // Each bind starts a fresh task that loads the author's small photo into the icon, even
        // when the row is recycled.
        AsyncImageTask asyncImageTask = new AsyncImageTask(holder.icon, cache);
        asyncImageTask.execute(schoolReport.getCreateOperatorPersonMinPhoto());
        // createOperator must be a numeric string, or Long.parseLong throws. The role code is
        // mapped to a display label for the two known values, and any other role is shown
        // unchanged.
        role = StartService.getStartBaseUserInfoByUserId(Long.parseLong(schoolReport.getCreateOperator())).getRole();
        if (role.equals("classAdviser")) {
            role = "班主任";
        } else if (role.equals("teacher")) {
            role = "任课老师";
        }
        // Positions stored as tags are how onClick finds the tapped row's report, since the
        // schoolReport field may belong to another row by then.
        holder.icon.setTag(position);
        holder.icon.setOnClickListener(this);
        holder.nickname.setTag(position);
        holder.nickname.setOnClickListener(this);
        holder.praise_number.setTag(position);
        holder.praise_number.setOnClickListener(this);
        holder.message_comment_icon.setTag(position);
        holder.message_comment.setTag(position);
        holder.ib_praise.setTag(position);
        // The label depends on isBeGood. Once praised, the praise text is made non-focusable.
        if (!schoolReport.getIsBeGood()) {
            holder.praise_number.setText("赞(" + schoolReport.getGoodCount() + ")");
        } else {
            holder.praise_number.setText("已赞(" + schoolReport.getGoodCount() + ")");
            holder.praise_number.setFocusable(false);
        }
        // These listeners replace the adapter's own listener set on praise_number above, so praise
        // taps never reach onClick. Each listener captures this row's report and TextView.
        holder.praise_number.setOnClickListener(new addGoodClickListener(schoolReport, holder.praise_number, context));
        holder.ib_praise.setOnClickListener(new addGoodClickListener(schoolReport, holder.praise_number, context));
        commonRemarkItemList = schoolReport.getRemarkList();
        schoolReportFileList = schoolReport.getFileList();
        holder.nickname.setText(schoolReport.getCreateOperatorName() + "(" + role + ")");
        holder.publish_time.setText(DateFormatUtil.formatToStringTime(schoolReport.getCreateTime()));
        FaceConversionUtil faceConversionUtil = new FaceConversionUtil(context);
        // The three fields are joined with commas, for example "Midterm,Math,95", before
        // expression codes are turned into spans.
        SpannableString spannableString = faceConversionUtil.getInstace().getExpressionString(context, schoolReport.getExamType() + "," + schoolReport.getCourse() + "," + schoolReport.getScore());
        holder.teacher_message.setText(spannableString);
        holder.message_comment.setText(String.valueOf(schoolReport.getRemarkCount()));
        // The remark adapter gets the comment-count TextView and the current count so it can
        // update the count shown on the row.
        remarkListAdapter = new RemarkListAdapter(context, commonRemarkItemList, userId, namespace, holder.message_comment, schoolReport.getRemarkCount());
        holder.user_comment_listview.setAdapter(remarkListAdapter);
        // Height is measured from the children because a scrolling ListView nested inside a list
        // row would not size itself.
        ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(holder.user_comment_listview);
        LayoutUtil.showLayout(holder.message_file);
        // A new grid adapter and click listener are built per bind from this row's file list, so a
        // recycled row never shows the old row's files.
        ImageListAdapter imageListAdapter = new ImageListAdapter(context, schoolReportFileList);
        holder.message_file.setAdapter(imageListAdapter);
        holder.message_file.setOnItemClickListener(new MessageFile(schoolReportFileList));
        return convertView;
    }

    /**
     * Caches the row's child views so rebinding skips the view lookups.
     */
    static class ViewHolder {
        public TextView nickname;
        public ImageView icon;
        public TextView teacher_message;
        public ListView user_comment_listview;
        public TextView praise_number;
        public TextView publish_time;
        public ImageButton message_comment_icon;
        public ImageButton ib_praise;
        public LinearLayout comment_layout;
        public TextView message_comment;
        public MyGridView message_file;
    }

    /**
     * Reads the schoolReport field, so the caller must first set it to the tapped row's report.
     * The page receives the author's id, the report namespace and the signed-in user's id.
     */
    public void goWebUserInfo() {
        intent.setClass(context, WebUserInfoActivity.class);
        intent.putExtra("userId", schoolReport.getCreateOperator());
        intent.putExtra("namespace", schoolReport.getNamespace());
        intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(context).getUserId());
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only views in this layout with these ids and this adapter as
        // listener reach these cases.
        switch (v.getId()) {
            case R.id.iv_user_icon:
                schoolReport = data.get((Integer) v.getTag());
                goWebUserInfo();
                break;
            case R.id.tv_user_nickname:
                schoolReport = data.get((Integer) v.getTag());
                goWebUserInfo();
                break;
            // Both comment cases reveal the comment layout through the shared holder field, not
            // the tapped row's own holder.
            case R.id.ib_message_comment_icon:
                LayoutUtil.showLayout(holder.comment_layout);
                break;
            case R.id.tv_message_comment_text:
                LayoutUtil.showLayout(holder.comment_layout);
                break;
            default:
                break;
        }
    }

    /**
     * Holds its own report and TextView, so praise state updates land on the row the listener was
     * built for.
     */
    private final class addGoodClickListener implements View.OnClickListener {
        private SchoolReport schoolReport;
        private TextView praise_number;
        private Context context;

        public addGoodClickListener(SchoolReport schoolReport, TextView praise_number, Context context) {
            this.schoolReport = schoolReport;
            this.praise_number = praise_number;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The local flag stops repeat requests once this report has been praised in the app.
            if (schoolReport.getIsBeGood()) {
                ToastUtil.show(context, "您已经点过赞！");
            } else {
                praiseResult = null;
                try {
                    // The service call runs synchronously on the click thread. If it throws, the
                    // network toast is shown and praiseResult stays null, so the failure toast
                    // below also appears.
                    praiseResult = CommonGoodItemService.addGood(schoolReport.getId(), userId, Long.parseLong(schoolReport.getCreateOperator()), schoolReport.getNamespace(), "report");// 添加点赞
                } catch (Exception e) {
                    ToastUtil.show(context, "网络异常");
                }
                if (praiseResult != null) {
                    // On success the count rises by one, for example 4 becomes 5 with the praised
                    // label "(5)". The report is then marked praised, so later taps only show the
                    // toast above.
                    if (praiseResult.getSuccess()) {
                        schoolReport.setGoodCount(schoolReport.getGoodCount() + 1);
                        praise_number.setText("已赞(" + schoolReport.getGoodCount() + ")");
                        schoolReport.setIsBeGood(true);
                        praise_number.setFocusable(false);
                    } else {
                        ToastUtil.show(context, "您已经点赞了！");
                    }
                } else {
                    ToastUtil.show(context, "点赞失败！");
                }
            }
        }
    }

    /**
     * Opens the image viewer for a tapped grid item, using the file list the grid was built from.
     */
    class MessageFile implements AdapterView.OnItemClickListener {
        private List<SchoolReportFile> schoolReportFileList;

        public MessageFile(List<SchoolReportFile> schoolReportFileList) {
            this.schoolReportFileList = schoolReportFileList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position indexes the same list that fed ImageListAdapter, so both point to
            // the same file.
            SchoolReportFile schoolReportFile = schoolReportFileList.get(position);
            // Only files of type "img" open the viewer; taps on any other file type do nothing.
            if (schoolReportFile.getFileType().equals("img")) {
                intent = new Intent(context, ImageShower.class);
                ArrayList<String> imageUrls = new ArrayList<String>();
                // Every file's large-image location is added whatever its type, so imagePosition
                // keeps matching the grid position.
                for (SchoolReportFile file : schoolReportFileList) {
                    imageUrls.add(file.getFileMaxLocation());
                }
                intent.putExtra("imagePosition", position);
                intent.putStringArrayListExtra("imageUrls", imageUrls);
                context.startActivity(intent);
            } else {
                return;
            }
        }
    }
}
