/*
 * Composes a school notice from text, an optional voice clip and pictures, then submits it in the
 * background. Pictures live in the shared Bimp lists: drr holds chosen file paths, bmp holds the
 * decoded bitmaps, and max counts how many paths have been decoded so far. GridAdapter.loading
 * turns new drr entries into bmp entries, and the grid shows one tile per bitmap plus an add tile.
 * Voice is recorded while a button is held, through the MyRecord singleton. On a confirmed send
 * the activity returns result code 999 and finishes, while a worker thread creates the notice,
 * uploads files under its id, commits the share and reports 0 or 1 to
 * SchoolNoticeActivity.mHandlerSend.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.schoolNotice.SchoolNoticeActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.FaceRelativeLayout;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolNoticeService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.FileUtils;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class WriteNoticeActivity extends Activity {
    private String path = "";
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private TextView second_title_send;
    private FaceRelativeLayout comment_layout;
    private EditText et_content_text;
    /**
     * Reused as the result intent handed to setResult when a send is confirmed.
     */
    Intent intent = new Intent();
    private Spinner spinner;
    private ArrayAdapter<String> arrayNoticeObject;
    /**
     * Holds the spinner's display text at first, then is overwritten on the send thread with the
     * server code allStudent, allTeacher or allMember.
     */
    String noticeObject;
    /**
     * Set to "y" or "n" from the SMS checkbox on the send thread and passed to insertNotice.
     */
    private String isSmsNotice;
    private CheckBox cb;
    private String userId;
    /**
     * Read from the stored user info at send time; a value of 0 blocks the submission with an
     * error toast.
     */
    private int namespace;
    /**
     * The send thread sets this to 0 or 1 before reporting it as the message's what to
     * SchoolNoticeActivity.mHandlerSend.
     */
    int submitResult = 2; //0：失败，1：成功
    /**
     * Spinner labels. At send time index 1 maps to allStudent, index 2 to allTeacher and anything
     * else, in practice index 0, to allMember.
     */
    String[] noticeObjectNames = {"通知全校家长和全校老师", "通知全校家长", "通知全校老师"};

    private Button et_voice;
    private Button et_toplay;
    private boolean isPlay = false;
    /**
     * Path of the current recording. Null means there is no usable clip, so a tap on play does
     * nothing and the audio upload is skipped.
     */
    private String mFileName = null;
    /**
     * Set when the record button is pressed and read on release to measure how long the clip is.
     */
    public long mStartTime;
    /**
     * Clip length in whole seconds. It is passed to UploadUtil.uploadFile in the same argument
     * slot that carries the picture index for image uploads.
     */
    public int second_record;
    /**
     * Created on the main thread in Init. Playback completion posts message 100 to it, and it
     * turns the play button back to its play icon.
     */
    public Handler recordHandler;

    /**
     * Creates the recording folder before any recording can start, fills the audience spinner from
     * noticeObjectNames, then wires the rest of the screen in Init.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //创建一个文件夹做存放录音文件用
        File baseFile = new File("/sdcard/braderio/audio/");
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }

        setContentView(R.layout.write_notice_selectimg);
        spinner = (Spinner) findViewById(R.id.Spinner01);
        // 将可选内容与ArrayAdapter连接起来
        arrayNoticeObject = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, noticeObjectNames);

        // 设置下拉列表的风格
        arrayNoticeObject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(arrayNoticeObject);
        // 添加事件监听
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());


        spinner.setVisibility(View.VISIBLE);
        // Init must run after setContentView, because every findViewById inside it depends on the
        // inflated layout.
        Init();

    }

    /**
     * Binds views and listeners. comment_layout is looked up only at the end, and the focus and
     * send listeners that use it run later as callbacks.
     */
    public void Init() {
        second_title_send = (TextView) findViewById(R.id.tv_second_title_right);
        LayoutUtil.showLayout(second_title_send);
        ((TextView) findViewById(R.id.second_title_text)).setText("学校通知");
        et_content_text = (EditText) findViewById(R.id.et_sendmessage);
        // Shows the comment layout on any focus change, whether the field gains or loses focus.
        et_content_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LayoutUtil.showLayout(comment_layout);
            }
        });

        /**
         * 录音的按钮
         */
        et_voice = (Button) findViewById(R.id.et_recording);
        et_toplay = (Button) findViewById(R.id.et_toplay);

        // Toggles playback. While playing, a tap stops MyRecord and restores the play icon.
        // Otherwise it plays mFileName and shows the pause icon.
        et_toplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlay) {
                    MyRecord.getIntence().stop();
                    isPlay = false;
                    et_toplay.setBackgroundResource(R.drawable.recording_play);

                } else {
                    // Without a recording the tap does nothing, so isPlay stays false.
                    if (mFileName != null) {
                        MyRecord.getIntence().playVoice(mFileName);
                        isPlay = true;
                        et_toplay.setBackgroundResource(R.drawable.recording_pause);
                    }
                }
            }
        });

        // Press-and-hold recording. ACTION_DOWN starts a new clip and ACTION_UP stops it and
        // checks its length.
        et_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        try {
                            // Each press gets a fresh random .amr name in the folder created in
                            // onCreate, so a new clip never overwrites an earlier file. mFileName
                            // then points only at the newest clip.
                            mFileName = "/sdcard/braderio/audio/" + UUID.randomUUID().toString() + ".amr";
                            MyRecord.getIntence().startVoice(mFileName);
                            ToastUtil.show(getApplicationContext(), "开始录音");
                            mStartTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            // The recording did not start: no file to play or send, and the user is told.
                            mFileName = null;
                            ToastUtil.show(getApplicationContext(), "录音失败");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            MyRecord.getIntence().stopVoice();
                            Long intervalTime = System.currentTimeMillis() - mStartTime;
                            // DateFormatUtil.div with scale 0 turns the elapsed milliseconds into
                            // whole seconds, for example "3000" divided by "1000" gives 3.
                            second_record = (int) DateFormatUtil.div(intervalTime.toString(), "1000", 0);
                            // A clip shorter than CommonFile.Min_record_time is dropped by
                            // clearing mFileName and hiding the play button. A long enough clip
                            // shows the play button.
                            if (intervalTime < CommonFile.Min_record_time) {
                                ToastUtil.show(getApplicationContext(), "录音太短");
                                mFileName = null;
                                LayoutUtil.goneLayout(et_toplay);
                            } else {
                                ToastUtil.show(getApplicationContext(), "停止录音");
                                LayoutUtil.showLayout(et_toplay);
                            }
                        } catch (Exception e) {
                        }
                        break;
                }

                // Returning false does not consume the touch, so the button's own handling still
                // sees it.
                return false;
            }
        });

        //当播放完成  状态改变
        MyRecord.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Message msg = new Message();
                msg.what = 100;
                recordHandler.sendMessage(msg);
                isPlay = false;
            }
        });
        recordHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    et_toplay.setBackgroundResource(R.drawable.recording_play);
                }
            }
        };


        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // Starts a background load of any drr paths not yet decoded, so pictures chosen before
        // this screen opened appear in the grid.
        adapter.update();
        noScrollgridview.setAdapter(adapter);


        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tile at index bmp.size() is the trailing add tile, which opens the source
                // dialog. Any other tile opens PhotoActivity with its index as the "ID" extra.
                if (position == Bimp.bmp.size()) {
                    Dialog dialog = new MyDialog(WriteNoticeActivity.this, R.style.custom_dialog);
                    dialog.show();
                    android.view.WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();
                    android.view.WindowManager.LayoutParams p = dialog
                            .getWindow().getAttributes();
                    // Widens the dialog to 80% of the display width after show(). For example, a
                    // 1080-pixel-wide screen gives a width of 864.
                    p.width = (int) (d.getWidth() * 0.8);
                    dialog.getWindow().setAttributes(p);
                } else {
                    Intent intent = new Intent(WriteNoticeActivity.this,
                            PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // Send asks for confirmation first. Only the positive button validates and submits, and
        // the negative button just closes the dialog.
        second_title_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        WriteNoticeActivity.this);
                builder.setTitle("提交学校通知").setMessage("您是否提交该通知？").setIcon(null);

                builder.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                comment_layout.setVisibility(View.GONE);

                                namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
                                try {
                                    userId = RememberUserIdService.getUserId(getApplicationContext(), "private.txt");
                                } catch (Exception e) {
                                    ToastUtil.show(WriteNoticeActivity.this, "您的系统数据异常，不能提交！");
                                    return;
                                }

                                String contentText = et_content_text.getText().toString();
                                // A notice needs either a recording or non-empty text. Pictures
                                // alone are rejected with the empty-content toast.
                                if (mFileName != null || (!StringUtil.isEmpty(contentText))) {
                                    if (namespace != 0 && !StringUtil.isEmpty(userId)) {
                                        //设置提交标志，0失败，1成功
                                        intent.putExtra("submitResult", 2);
                                        // The caller gets code 999 and this screen closes before
                                        // any network work starts. The real outcome reaches
                                        // SchoolNoticeActivity only through mHandlerSend.
                                        setResult(999, intent);
                                        finish();
                                        // Worker thread that does the network calls off the main
                                        // thread. content and recordUpload are per-submission
                                        // state for this thread.
                                        new Thread(new Runnable() {
                                            String content;
                                            boolean recordUpload = true;

                                            public void run() {
                                                String shareId = null;
                                                try {
                                                    // Text, checkbox and spinner values are read inside
                                                    // the thread, after finish() has been requested.
                                                    content = et_content_text.getText().toString();
                                                    cb = (CheckBox) findViewById(R.id.cb);
                                                    noticeObject = spinner.getSelectedItem().toString();
                                                    if (cb.isChecked() == true) {
                                                        isSmsNotice = "y";
                                                    } else {
                                                        isSmsNotice = "n";
                                                    }
                                                    // Compares the selected label with noticeObjectNames
                                                    // to choose the audience code the server expects.
                                                    if (noticeObject.equals(noticeObjectNames[1])) {
                                                        noticeObject = "allStudent";
                                                    } else if (noticeObject.equals(noticeObjectNames[2])) {
                                                        noticeObject = "allTeacher";
                                                    } else {
                                                        noticeObject = "allMember";
                                                    }
                                                    // With pictures, the notice is created with
                                                    // attachment flag "y", and its returned data becomes
                                                    // shareId for every upload. Without pictures the
                                                    // flag is "n".
                                                    if (Bimp.bmp.size() > 0 && !Bimp.bmp.isEmpty()) {
                                                        BaseDto result = SchoolNoticeService.insertNotice(namespace, userId, content, noticeObject, "y", isSmsNotice);
                                                        if (result.getSuccess()) {
                                                            boolean isTrue = true;
                                                            shareId = String.valueOf(result.getData());

                                                            // Each drr path is resized, saved as a JPEG under
                                                            // WriteFileUtils.SDPATH using the source's base
                                                            // name, and uploaded with its index i. For example,
                                                            // /a/IMG_1.png becomes SDPATH + "IMG_1.jpg". The
                                                            // first upload that does not return "success" stops
                                                            // the loop.
                                                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                                                String fileName = Bimp.drr.get(i).substring(
                                                                        Bimp.drr.get(i).lastIndexOf("/") + 1,
                                                                        Bimp.drr.get(i).lastIndexOf("."));
                                                                // Recreates the SDPATH folder on each pass if it is
                                                                // missing, so saveBitmap2file has a directory to
                                                                // write into.
                                                                if (!new File(WriteFileUtils.SDPATH).exists())
                                                                    new File(WriteFileUtils.SDPATH).mkdirs();
                                                                String imgPath = WriteFileUtils.SDPATH + fileName + ".jpg";
                                                                Bitmap bitmap = Bimp.revitionImageSize(Bimp.drr.get(i));
                                                                Bimp.saveBitmap2file(bitmap, imgPath);
                                                                String imgUpload = UploadUtil.uploadFile(WriteNoticeActivity.this, new File(imgPath), CommonUrl.uploadService, i, "notice", "img", shareId);
                                                                if (!imgUpload.equals("success")) {
                                                                    isTrue = false;
                                                                    break;
                                                                }
                                                            }
                                                            //有录音
                                                            if (mFileName != null) {
                                                                String audioUpload = UploadUtil.uploadFile(WriteNoticeActivity.this, new File(mFileName), CommonUrl.uploadService, second_record, "notice", "audio", shareId);
                                                                if (!audioUpload.equals("success")) {
                                                                    isTrue = false;
                                                                }
                                                            }
                                                            if (isTrue) {
                                                                submitResult = 1;
                                                            } else {
                                                                submitResult = 0;
                                                            }
                                                            // Clears the WriteFileUtils directory once the
                                                            // uploads have been attempted, whatever their
                                                            // outcome.
                                                            WriteFileUtils.deleteDir();
                                                        } else {
                                                            submitResult = 0;
                                                        }
                                                    } else {
                                                        // Without pictures, the recording is uploaded under
                                                        // the insert's returned data as the id. Success
                                                        // needs both the insert and, if there is a clip, the
                                                        // audio upload.
                                                        BaseDto result = SchoolNoticeService.insertNotice(namespace, userId, content, noticeObject, "n", isSmsNotice);
                                                        if (mFileName != null) {
                                                            String audioUpload = UploadUtil.uploadFile(WriteNoticeActivity.this, new File(mFileName), CommonUrl.uploadService, second_record, "notice", "audio", result.getData().toString());
                                                            if (!audioUpload.equals("success")) {
                                                                recordUpload = false;
                                                            }
                                                        }
                                                        if (result.getSuccess() && recordUpload) {
                                                            submitResult = 1;
                                                        } else {
                                                            submitResult = 0;
                                                        }
                                                        shareId = result.getData().toString();
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception in the steps above, including a
                                                    // missing result or id, counts as a failure.
                                                    submitResult = 0;
                                                } finally {
                                                    // Only a fully successful submission is committed
                                                    // through CommonService.commitShare using shareId as
                                                    // a Long. A commit that throws or returns no success
                                                    // turns the result into 0.
                                                    if (submitResult == 1) {
                                                        boolean isTrue = false;
                                                        try {
                                                            isTrue = CommonService.commitShare(Long.valueOf(shareId), "notice").getSuccess();
                                                        } catch (Exception e) {
                                                            submitResult = 0;
                                                        }
                                                        if (!isTrue) {
                                                            submitResult = 0;
                                                        }
                                                    }
                                                    // The final 0 or 1 is delivered to
                                                    // SchoolNoticeActivity's static handler as the
                                                    // message's what, since this activity has already
                                                    // finished.
                                                    Message message = new Message();
                                                    message.what = submitResult;
                                                    SchoolNoticeActivity.mHandlerSend.sendMessage(message);
                                                }
                                            }
                                        }).start();
                                    } else {
                                        // Reached when namespace is 0 or the stored user id is
                                        // empty.
                                        ToastUtil.show(WriteNoticeActivity.this, "您的系统数据异常，不能提交！");
                                    }
                                } else {
                                    ToastUtil.show(WriteNoticeActivity.this, "通知内容不能为空");
                                }
                            }
                        });

                builder.setNegativeButton("否",
                        null);
                builder.show();
            }
        });

        comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);

    }

    /**
     * Closes at once, without the confirmation the back key shows when text has been typed.
     */
    public void goback(View v) {
        finish();
    }
    /**
     * Selection callbacks do nothing. The chosen audience is read straight from the spinner at
     * send time.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position, long id) {

        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    public String getString(String s) {
        String path = null;
        if (s == null) {
            path = "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return path;
    }

    /**
     * Grid adapter that shows one tile per decoded bitmap in Bimp.bmp plus a trailing add tile.
     * shape and selectedPosition are only stored and returned by their accessors.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        /**
         * One more tile than there are bitmaps, for the add tile. For example, three pictures give
         * four tiles.
         */
        public int getCount() {
            return (Bimp.bmp.size() + 1);
        }

        /**
         * Items and ids are not used. Clicks and getView work only from the position.
         */
        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Reuses the recycled view's ViewHolder so the image view is looked up only once per
         * inflated tile.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.write_item_published_grida,
                        parent, false);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // The add tile shows the add-picture icon. When its position is 9, meaning nine
            // pictures are already shown, the tile is hidden so no more can be added here.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created when the adapter is constructed on the main thread. Message 1 refreshes the grid
         * after a load step, and message 2 reports a picture that failed to load.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        ToastUtil.show(WriteNoticeActivity.this, "读取图片失败");
                        break;
                }
            }
        };

        /**
         * Background loop that decodes drr entries starting at index max into bmp, saves each one
         * through WriteFileUtils under its base name, and posts a refresh after each step. It
         * stops once max equals drr.size(). For example, with max 2 and three paths, one bitmap is
         * added, max becomes 3, and the final refresh ends the loop.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                if (!Bimp.drr.isEmpty()) {
                                    // max doubles as the index of the next undecoded path, which
                                    // keeps bmp and drr aligned position by position.
                                    String path = Bimp.drr.get(Bimp.max);
                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    Bimp.bmp.add(bm);
                                    String newStr = path.substring(
                                            path.lastIndexOf("/") + 1,
                                            path.lastIndexOf("."));
                                    WriteFileUtils.saveBitmap(bm, newStr);
                                    // max advances only after both the bitmap is added and the
                                    // file is saved; an IOException drops the path instead (below).
                                    Bimp.max += 1;
                                }
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);

                            } catch (IOException e) {
                                // A picture that cannot be read or saved leaves drr (and bmp, if already added), so the
                                // two lists stay index-aligned and the loop moves on to the next path.
                                if (Bimp.bmp.size() > Bimp.max) {
                                    Bimp.bmp.remove(Bimp.max);
                                }
                                Bimp.drr.remove(Bimp.max);
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Each return to this screen runs another load pass, so paths added to drr while away get
     * decoded and the grid is refreshed.
     */
    @Override
    protected void onRestart() {
        adapter.update();
        super.onRestart();
    }

    /**
     * Picture source chooser. The camera goes through photo(), the gallery opens TestPicActivity,
     * and cancel does nothing else. Every choice dismisses the dialog.
     */
    public class MyDialog extends Dialog implements View.OnClickListener {

        Context context;
        private Button take_photos;
        private Button select_photos;
        private Button cancel;

        public MyDialog(Context context) {
            super(context);
            this.context = context;
        }

        public MyDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.custom_dialog);

            take_photos = (Button) findViewById(R.id.btn_take_photos);
            take_photos.setOnClickListener(this);
            select_photos = (Button) findViewById(R.id.btn_select_photos);
            select_photos.setOnClickListener(this);
            cancel = (Button) findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photos:
                    photo();
                    dismiss();
                    break;
                case R.id.btn_select_photos:
                    Intent intent = new Intent(WriteNoticeActivity.this, TestPicActivity.class);
                    startActivity(intent);
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Timestamp base name of the latest camera file. onActivityResult rebuilds the same path from
     * it, so it must stay unchanged between photo() and the result.
     */
    String name;

    /**
     * Starts the camera with request code 1. With external storage, the output goes to
     * tmpCamera/<timestamp>.jpg. Without it, no output Uri is given.
     */
    public void photo() {
        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (FileUtils.isHasSdcard()) {
                name = DateFormatUtil.formatToStringTimeDetail(new Date());
                File baseFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmpCamera/");
                File file = new File(baseFile, name + ".jpg");
                // Creates the tmpCamera folder when the target file does not exist yet, so the
                // camera has a place to write.
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    parent.mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            // Launches the camera with or without EXTRA_OUTPUT. If no activity can handle the
            // intent, the exception is caught and an unsupported-feature toast is shown.
            startActivityForResult(openCameraIntent, 1);
        } catch (Exception e) {
            ToastUtil.show(getApplicationContext(), "抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
            Log.e("braderio", "拍照上传" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            String path;
            switch (resultCode) {
                // Request code 1 is the camera request from photo().
                // Cancelled or other results add nothing.
                case RESULT_OK:
                    switch (requestCode) {
                        case 1:
                            // Camera pictures are added only while drr holds fewer than nine
                            // paths.
                            if (Bimp.drr.size() < 9) {
                                if (FileUtils.isHasSdcard()) {
                                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmpCamera/" + name + ".jpg";
                                    // The resized bitmap is not kept here. The call only has to
                                    // succeed, because an exception skips adding the path and
                                    // shows the toast below.
                                    Bimp.revitionImageSize(path);
                                } else {
                                    // Without storage, the path is taken from the result's "data"
                                    // extra as a String. A read failure for that path is ignored,
                                    // and the path is still added.
                                    Bundle bundle = data.getExtras();
                                    path = (String) bundle.get("data");
                                    try {
                                        Bimp.revitionImageSize(path);
                                    } catch (IOException e) {
                                    }
                                }

                                // Only the path is recorded here. It is decoded into bmp by the
                                // next loading pass.
                                Bimp.drr.add(path);
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            ToastUtil.show(getApplicationContext(), "抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
            Log.e("braderio", "拍照上传" + e.getMessage());
        }
        // The superclass is called for every result, including cancelled ones and ones that failed
        // above.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Back asks for confirmation only when text has been typed; otherwise the screen closes at
     * once. A recording or photos alone do not trigger the prompt. Only back is consumed; other
     * keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            if (et_content_text.getText().toString() != null  && et_content_text.getText().toString().length() > 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        WriteNoticeActivity.this);
                builder.setTitle("退出").setMessage("是否退出编辑界面？").setIcon(null);

                builder.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                finish();
                            }
                        });

                builder.setNegativeButton("否",
                        null);
                builder.show();

            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
