/*
 * Binds each school notice to a list row showing the sender's photo and name, send time with an
 * audience label, and SMS status. The row also shows the notice text, like count, comments, image
 * attachments and an optional voice clip. getView fills a ViewHolder once per inflated row and, on
 * every bind, attaches fresh listeners that capture that row's SchoolNotice, so likes and profile
 * jumps act on that notice. Fields such as schoolNotice, holder, messageId, noticeObject and the
 * file and remark lists are overwritten on each bind and so reflect the row bound last. Comments
 * go to a nested RemarkListAdapter and images to an ImageListAdapter grid whose taps open
 * ImageShower.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolNotice;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebUserInfoActivity;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyGridView;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolNotice.SchoolNotice;
import com.braderio.app.tianwenjiaxiao.dto.schoolNotice.SchoolNoticeFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SchoolNoticeAdapter extends BaseAdapter implements View.OnClickListener {

    private RemarkListAdapter remarkListAdapter;
    private List<CommonRemarkItem> commonRemarkItemList;
    private List<SchoolNoticeFile> schoolNoticeFileList;
    private long messageId;
    private String noticeObject;
    private long classAdviserUserId;
    /**
     * Result of the last like request from any row; set to null when the request throws.
     */
    private BaseDto praiseResult;
    private String userId;
    private int namespace;

    Context context;
    private LayoutInflater inflater;
    private ArrayList<SchoolNotice> data;
    File cache;
    /**
     * One Intent reused by both goWebUserInfo methods, so extras from an earlier call stay on it
     * unless overwritten; MessageFile replaces it with a new Intent.
     */
    private Intent intent = new Intent();
    /**
     * Holds the holder of the row bound most recently. onClick reads comment_layout from the
     * clicked row's holder, kept as the comment icon's and count's tag.
     */
    private ViewHolder holder = null;
    

    /**
     * The list is stored as given and, unlike in ImageListAdapter, is not replaced when null, so
     * getCount needs it non-null.
     */
    public SchoolNoticeAdapter(Context context, ArrayList<SchoolNotice> data,
            String userId, int namespace) {
        inflater = LayoutInflater.from(context);
        cache = new File(Environment.getExternalStorageDirectory(),
                "/braderio/cache/");
        if(!cache.exists()){
            cache.mkdirs();
        }
        this.context = context;
        this.data = data;
        this.userId = userId;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // A new row is inflated and its views looked up once; the holder rides on the row's
            // tag for later reuse.
            holder = new ViewHolder();
            
            convertView = inflater.inflate(R.layout.home_school_notice_item, null);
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
            holder.judge_SMS=(TextView) convertView.findViewById(R.id.judge_SMS);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        schoolNotice = data.get(position);
        // Both branches show the label and differ only in text: "y" gives the sent text and any
        // other value the not-sent text. Any exception, such as a null flag, is swallowed, leaving
        // the label as it was.
        try{
            if(schoolNotice.getIsSmsNotice().equals("y")){
              LayoutUtil.showLayout(holder.judge_SMS);
              holder.judge_SMS.setText("(已短信通知)");
            }
            else
            {
                LayoutUtil.showLayout(holder.judge_SMS);
                holder.judge_SMS.setText("(未短信通知)");
            }
        }catch(Exception e){
            
        }
        this.messageId = schoolNotice.getId();
        noticeObject = schoolNotice.getNoticeObject();
        // Turns the audience code into a display label. "allStudent" and "allTeacher" each get
        // their own label, and any other value gets the label for both groups. A null code throws
        // here.
        if (noticeObject.equals("allStudent")) {
            noticeObject = "通知全校家长";
        } else if (noticeObject.equals("allTeacher")) {
            noticeObject = "通知全校老师";
        } else {
            noticeObject = "通知全校家长和全校老师";
        }
        // Loads the sender's small photo into the icon, using the shared cache folder.
        AsyncImageTask task = new AsyncImageTask(holder.icon, cache);
        task.execute(schoolNotice.getCreateOperatorPersonMinPhoto());

        //添加点击事件
        holder.icon.setTag(position);
        holder.icon.setOnClickListener(this);
        holder.nickname.setTag(position);
        holder.nickname.setOnClickListener(this);
        holder.praise_number.setTag(position);
        holder.praise_number.setOnClickListener(this);
        holder.message_comment_icon.setTag(holder);
        holder.message_comment_icon.setOnClickListener(this);
        holder.message_comment.setTag(holder);
        holder.ib_praise.setTag(position);
        
        //判断是否已经点过赞
        if(!schoolNotice.getIsBeGood()){
            holder.praise_number.setText("赞(" + String.valueOf(schoolNotice.getGoodCount()) + ")");
        }else{
            holder.praise_number.setText("已赞(" + String.valueOf(schoolNotice.getGoodCount()) + ")");
            holder.praise_number.setFocusable(false);
        }
        
        //赞事件
        holder.praise_number.setOnClickListener(new addGoodClickListener(schoolNotice, holder.praise_number, context));
        holder.ib_praise.setOnClickListener(new addGoodClickListener(schoolNotice, holder.praise_number, context));

        //跳转至人员信息页面事件
        holder.icon.setOnClickListener(new toPersonPageClickListener(schoolNotice, context));
        holder.nickname.setOnClickListener(new toPersonPageClickListener(schoolNotice, context));
        
        commonRemarkItemList = schoolNotice.getRemarkList();
        Button et_toplay = (Button) convertView.findViewById(R.id.et_toplay);
        TextView second_record = (TextView) convertView.findViewById(R.id.second_record);
        List<SchoolNoticeFile> list = schoolNotice.getFileList();
        List<SchoolNoticeFile> imgList = new ArrayList<>();
        // Files are split by type. "img" entries go to imgList in order. For "audio" the large URL
        // is kept, so with several audio entries the last wins. Its orderNum is shown as seconds,
        // for example 12 gives "12秒", and 0 or less clears the text. Other types are skipped, and
        // a null type throws.
        String lvyin = null;
        if(list!=null)
        for(SchoolNoticeFile schoolNoticeFile:list){
            if(schoolNoticeFile.getFileType().equals("img")){
                imgList.add(schoolNoticeFile);
            }
            else if(schoolNoticeFile.getFileType().equals("audio")){
                lvyin = schoolNoticeFile.getFileMaxUrl();
                if (schoolNoticeFile.getOrderNum()>0) {
                    second_record.setText(schoolNoticeFile.getOrderNum()+"秒");
                }else {
                    second_record.setText("");
                }
                
            }
        }
        // Only images reach the grid and its click handler.
        schoolNoticeFileList = imgList;
        if (lvyin!=null) {
            // The clip is fetched through ImagesDownloaded. A null File hides the play button, as
            // does a notice with no audio.
            final File recordFile = ImagesDownloaded.downLvyinFile(lvyin);
            if (recordFile!=null) {
                LayoutUtil.showLayout(et_toplay);
                et_toplay.setOnClickListener(new View.OnClickListener() {
                    // Play state lives in this listener, so each bind starts it at not playing. A
                    // tap stops playback if it is playing; otherwise it starts the clip and shows
                    // the pause image.
                    boolean isPlay = false;
                    
                    @Override
                    public void onClick(View v) {  
                        if (isPlay) {
                            et_toplay.setBackgroundResource(R.drawable.recording_play);
                            MyRecord.getIntence().stop();
                            isPlay = false;
                        } else {
                            et_toplay.setBackgroundResource(R.drawable.recording_pause);
                            System.out.println(recordFile.getAbsolutePath());
                            MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
                            isPlay = true;
                        }
                        
                        // On each tap a Handler is built on the calling thread and a completion
                        // listener is set on the shared player. When playback ends, the listener
                        // posts message 100, and the handler resets the button image and isPlay.
                        final Handler recordHandler = new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                if(msg.what==100){
                                    et_toplay.setBackgroundResource(R.drawable.recording_play);
                                    isPlay = false;
                                }
                            }
                        };
                        
                        MyRecord.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Message msg = new Message();
                                msg.what = 100;
                                recordHandler.sendMessage(msg);
                            }
                        });
                    }
                });
            }
            else {
                LayoutUtil.goneLayout(et_toplay);
            }
        }
        else {
            LayoutUtil.goneLayout(et_toplay);
        }

        holder.nickname.setText(String.valueOf(schoolNotice.getCreateOperatorName()) + "(管理员)");
        holder.publish_time.setText(DateFormatUtil.formatToStringTime(schoolNotice.getCreateTime())+"("+noticeObject+")");
        FaceConversionUtil faceConversionUtil = new FaceConversionUtil(context);
        SpannableString spannableString = faceConversionUtil.getInstace().getExpressionString(context, schoolNotice.getNoticeContent());
        holder.teacher_message.setText(spannableString);
        holder.message_comment.setText(String.valueOf(schoolNotice.getRemarkCount()));

        // A new RemarkListAdapter is built on every bind from this notice's remarks, count and
        // count view. The list's height is then set from its children.
        remarkListAdapter = new RemarkListAdapter(context, commonRemarkItemList, userId,namespace, holder.message_comment, schoolNotice.getRemarkCount());
        holder.user_comment_listview.setAdapter(remarkListAdapter);
        ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(holder.user_comment_listview);
        
        // The grid is shown even when there are no images. It gets a fresh ImageListAdapter plus a
        // click handler holding the same image list.
        LayoutUtil.showLayout(holder.message_file);
        ImageListAdapter imageAdapter = new ImageListAdapter(context, schoolNoticeFileList);
        holder.message_file.setAdapter(imageAdapter);
        holder.message_file.setOnItemClickListener(new MessageFile(schoolNoticeFileList));
        return convertView;
    }
    
    /**
     * 跳转至人员信息页面 
     */
    public void goWebUserInfo(SchoolNotice schoolNotice){
        this.intent.setClass(context, WebUserInfoActivity.class);
        this.intent.putExtra("userId", String.valueOf(schoolNotice.getCreateOperator()));
        this.intent.putExtra("namespace", schoolNotice.getNamespace());
        this.intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(context).getUserId());
        context.startActivity(this.intent);
    }
    
    /**
     * Set in getView to the notice being bound; the no-argument goWebUserInfo reads it.
     */
    private SchoolNotice schoolNotice;
    /**
     * 跳转至人员信息页面 
     */
    public void goWebUserInfo(){
        this.intent.setClass(context, WebUserInfoActivity.class);
        this.intent.putExtra("userId", schoolNotice.getCreateOperator());
        this.intent.putExtra("namespace", schoolNotice.getNamespace());
        context.startActivity(this.intent);
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //跳转至人员信息页面
            case R.id.iv_user_icon:
                goWebUserInfo();
                break;
            case R.id.tv_user_nickname:
                goWebUserInfo();
                break;
            //展开评论框
            case R.id.ib_message_comment_icon:
                LayoutUtil.showLayout(((ViewHolder) v.getTag()).comment_layout);
                break;
            case R.id.tv_message_comment_text:
                LayoutUtil.showLayout(((ViewHolder) v.getTag()).comment_layout);
                break;
            default:
                break;
        }
    }
    
    private final class addGoodClickListener implements View.OnClickListener{
        private SchoolNotice schoolNotice;
        private TextView praise_number;
        private Context context;
        
        public addGoodClickListener(SchoolNotice schoolNotice, TextView praise_number, Context context){
            this.schoolNotice = schoolNotice;
            this.praise_number = praise_number;
            this.context = context;
        }
        @Override
        public void onClick(View v) {
            if(schoolNotice.getIsBeGood()){
                ToastUtil.show(context, "您已经点过赞！");
            }else{
                try {
                    praiseResult = CommonGoodItemService.addGood(schoolNotice.getId(), userId, Long.parseLong(schoolNotice.getCreateOperator()), schoolNotice.getNamespace(),"notice");
                }
                catch (Exception e) {
                    praiseResult = null;
                    ToastUtil.show(context, "网络异常");
                }
                if(praiseResult != null){
                    if(praiseResult.getSuccess()){
                        schoolNotice.setGoodCount(schoolNotice.getGoodCount()+1);
                        praise_number.setText("已赞"+"("+schoolNotice.getGoodCount()+")");
                        schoolNotice.setIsBeGood(true);
                        praise_number.setFocusable(false);
                    }else{
                        ToastUtil.show(context, "点赞失败！");
                    }
                }else{
                    ToastUtil.show(context, "点赞失败！");
                }
            }
        }
        
    }

    private final class toPersonPageClickListener implements View.OnClickListener{
        private SchoolNotice schoolNotice;
        private Context context;
        
        public toPersonPageClickListener(SchoolNotice schoolNotice, Context context){
            this.schoolNotice = schoolNotice;
            this.context = context;
        }
        @Override
        public void onClick(View v) {
            goWebUserInfo(schoolNotice);
        }
        
    }

    /**
     * Views of one inflated row, found once and reused through the row's tag.
     */
    static class ViewHolder {
        public ImageView icon;
        public TextView nickname;
        public TextView teacher_message;
        public TextView publish_time;
        public TextView praise_number;
        public ImageButton message_comment_icon;
        public LinearLayout comment_layout;
        public TextView message_comment;
        public ImageButton ib_praise;
        public ListView user_comment_listview;
        public MyGridView message_file;
        public TextView judge_SMS;
    }

    class MessageFile implements AdapterView.OnItemClickListener {
        private List<SchoolNoticeFile> schoolNoticeFileList;

        public MessageFile(List<SchoolNoticeFile> schoolNoticeFileList) {
            this.schoolNoticeFileList = schoolNoticeFileList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // position indexes the same image-only list the grid shows. Every image's large URL
            // goes to ImageShower with the tapped index; for example, tapping the second of three
            // images sends imagePosition 1 and three URLs.
            SchoolNoticeFile schoolNoticeFile = schoolNoticeFileList.get(position);
            if (schoolNoticeFile.getFileType().equals("img")) {
                intent = new Intent(context, ImageShower.class);
                ArrayList<String> imageUrls = new ArrayList<>();
                for (SchoolNoticeFile file:schoolNoticeFileList) {
                    imageUrls.add(file.getFileMaxUrl());
                }
                intent.putExtra("imagePosition", position);
                intent.putStringArrayListExtra("imageUrls", imageUrls);
                context.startActivity(intent);
            }
        }
    }
}
