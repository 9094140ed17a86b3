/*
 * Lets a class adviser write a school performance record for students picked in Select_Student:
 * text, up to nine photos and one optional voice clip. Photo paths live in the static Bimp.drr
 * list, and GridAdapter.loading turns them into bitmaps in Bimp.bmp, using Bimp.max as the count
 * loaded so far. Recording and playback go through the shared MyRecord instance, and mFileName
 * holds the clip to send. On send, the activity checks its input, returns result code 999 and
 * finishes. A background thread then submits one record per chosen student, uploads the pictures
 * and audio under the key the server returns, commits the share and posts the outcome to
 * SchoolExpressionActivity.mHandlerSend.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.annotation.SuppressLint;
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
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.schoolExpression.SchoolExpressionActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.FaceRelativeLayout;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolExpressionService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.FileUtils;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WriteExpressionActivity extends Activity {
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private String path = "";
    /**
     * Read from the start user info in Init. Send refuses to submit while this or namespace is 0.
     */
    private long classId;
    private int namespace;
    private TextView second_title_send;
    private EditText et_content_text;
    private EditText et_title_text;
    private FaceRelativeLayout comment_layout;
    private Button et_voice;
    private Button et_toplay;
    private TextView student_name;
    private Button select_student;
    /**
     * Ids of the chosen students, copied from the "userid" extra in onActivityResult. Entries left
     * at 0 are skipped on send, and a null or empty array blocks sending. When set, it is passed
     * back to Select_Student as the "UserID" extra.
     */
    private long[] UserID;
    private ArrayAdapter<String> arrayName;
    private Long studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The folder that recordings are written to (mFileName).
        File dir = new File("/sdcard/braderio/audio/");

        // The recorder writes its .amr files into this folder, so it is created before any
        // recording can start.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        setContentView(R.layout.write_expression_selectimg);
        // Runs after setContentView because every findViewById in Init needs the inflated layout.
        Init();
    }


    @SuppressLint("NewApi")
    public void Init() {

        classId = StartService.getStartBaseUserInfo(getApplicationContext()).getClassId();
        namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
        second_title_send = (TextView) findViewById(R.id.tv_second_title_right);
        LayoutUtil.showLayout(second_title_send);
        TextView second_title_text = (TextView) findViewById(R.id.second_title_text);
        // The class name is the part after the first "-" of the adviser's class string, so "A-B"
        // gives "B". A string with no "-" throws here, because index 1 does not exist.
        String className = StartService.getStartBaseUserInfo(getApplicationContext()).getCalssAdviserHaveClass().split("-")[1];
        student_name = (TextView) findViewById(R.id.student_name);
        second_title_text.setText("在校表现(" + className + ")");

        select_student = (Button) findViewById(R.id.select_student);

        select_student.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses request code 100. onActivityResult picks up the answer by testing
                // resultCode 100, not the request code.
                Intent intent = new Intent(WriteExpressionActivity.this, Select_Student.class);
                intent.putExtra("classId", classId);
                if (UserID != null) {
                    intent.putExtra("UserID", UserID);
                }
                startActivityForResult(intent, 100);

            }
        });

        et_content_text = (EditText) findViewById(R.id.et_sendmessage);
        // The face panel is shown on any focus change, both when focus is gained and when it is
        // lost.
        et_content_text.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LayoutUtil.showLayout(comment_layout);
            }
        });

        et_voice = (Button) findViewById(R.id.et_recording);

        et_toplay = (Button) findViewById(R.id.et_toplay);

        et_toplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles between stop and play. isPlay is also cleared by the completion listener
                // when a clip ends on its own.
                if (isPlay) {
                    MyRecord.getIntence().stop();
                    isPlay = false;
                    et_toplay.setBackgroundResource(R.drawable.recording_play);
                } else {
                    // Plays only when a clip was kept. mFileName is null after a failed or
                    // too-short recording, so the tap does nothing then.
                    if (mFileName != null) {
                        MyRecord.getIntence().playVoice(mFileName);
                        isPlay = true;
                        et_toplay.setBackgroundResource(R.drawable.recording_pause);
                    }
                }

            }
        });

        et_voice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and hold records: ACTION_DOWN starts a new file and ACTION_UP stops it and
                // judges its length.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            // Each press gets a fresh random file name, so an earlier recording is
                            // not overwritten. Only the latest name is kept for playback and
                            // upload.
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
                            // Elapsed milliseconds are divided by 1000 with scale 0 through
                            // DateFormatUtil.div, so 3400 ms gives about 3. second_record is later
                            // passed as the index argument of the audio upload.
                            Long intervalTime = System.currentTimeMillis() - mStartTime;
                            second_record = (int) DateFormatUtil.div(intervalTime.toString(), "1000", 0);
                            // Compared in milliseconds. A clip shorter than
                            // CommonFile.Min_record_time is dropped and the play button is hidden;
                            // a longer one shows the play button.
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

                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        // The listener is set on the static MyRecord.mPlayer and posts message 100 so the button
        // image is changed through recordHandler. recordHandler is assigned just below, and that
        // is soon enough because completion can only follow a play tap.
        MyRecord.mPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                Message msg = new Message();
                msg.what = 100;
                recordHandler.sendMessage(msg);
                isPlay = false;
            }
        });
        recordHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    et_toplay.setBackgroundResource(R.drawable.recording_play);
                }
            }
        };

        // The grid shows one cell per bitmap in Bimp.bmp plus a trailing "add" cell. The
        // transparent selector removes the press highlight.
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The cell whose index equals Bimp.bmp.size() is the add cell, and it opens the
                // photo source dialog. Any other cell opens PhotoActivity with its index as "ID".
                if (position == Bimp.bmp.size()) {

                    Dialog dialog = new MyDialog(WriteExpressionActivity.this, R.style.custom_dialog);
                    dialog.show();
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    // The width is set after show(), at 80% of the display width: a 1080 px wide
                    // display gives a 864 px dialog.
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = (int) (display.getWidth() * 0.8); //设置宽度
                    dialog.getWindow().setAttributes(lp);

                } else {
                    Intent intent = new Intent(WriteExpressionActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

        second_title_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face panel is hidden before any validation, so it closes even when sending
                // is refused.
                comment_layout.setVisibility(View.GONE);


                try {
                    // The sender id is read from "private.txt". If reading it throws, nothing is
                    // sent.
                    userId = RememberUserIdService.getUserId(getApplicationContext(), "private.txt");
                } catch (Exception e1) {
                    ToastUtil.show(WriteExpressionActivity.this, "您的系统数据异常，不能提交！");
                    return;
                }


                String contentA = et_content_text.getText().toString();

                // Checks run in this order: at least one student chosen, then non-empty content,
                // then classId, namespace and userId. Only the content check does not return, but
                // it skips the submit branch all the same.
                if (UserID == null || UserID.length == 0) {
                    ToastUtil.show(WriteExpressionActivity.this, "请选择被评价的学生");
                    return;
                } else {
                    if (StringUtil.isEmpty(contentA)) {
                        ToastUtil.show(WriteExpressionActivity.this, "活动内容不能为空");

                    } else {
                        if (classId == 0 || namespace == 0 || StringUtil.isEmpty(userId)) {
                            ToastUtil.show(WriteExpressionActivity.this, "您的系统数据异常，不能提交！");
                            return;
                        }

                        // The result is set and the activity finishes before the upload thread
                        // starts. The caller only sees submitResult 2 here; the real outcome
                        // arrives later as the what of a message sent to mHandlerSend.
                        intent.putExtra("submitResult", 2);
                        setResult(999, intent);
                        finish();

                        new Thread(new Runnable() {
                            private String content;

                            @Override
                            public void run() {

                                Message message = null;
                                String key = null;
                                // The checkbox is read inside the thread. Checked means public
                                // (isPrivate "n"), unchecked means private (isPrivate "y").
                                cb = (CheckBox) findViewById(R.id.cb);

                                // 是否公开
                                // 是否公开的选择
                                if (cb.isChecked()) {
                                    isPrivate = "n";
                                } else {
                                    isPrivate = "y";
                                }

                                String uploadResult;
                                content = et_content_text.getText().toString();
                                try {
                                    System.out.println("数组：：：：：" + UserID);

                                    // Submits a separate record for each selected student. The key
                                    // of the last record submitted is what the share commit in the
                                    // finally block uses.
                                    for (int j = 0; j < UserID.length; j++) {
                                        if (UserID[j] == 0) {
                                            continue;
                                        }

                                        // a failed or unconfirmed submission stops the remaining students
                                        try {
                                            // With photos, the record is inserted with the picture
                                            // flag "y". Each path in Bimp.drr is then resized,
                                            // saved as a jpg under SDPATH and uploaded with its
                                            // index, followed by the audio clip if there is one.
                                            if (Bimp.bmp.size() > 0//
                                                    && !Bimp.bmp.isEmpty()) {
                                                BaseDto result = SchoolExpressionService.insertExpressionToStudent(userId, namespace, classId, UserID[j], content, "y", isPrivate);
                                                if (!result.getSuccess()) {
                                                    submitResult = 0;
                                                    break;
                                                }

                                                // The server's data for the new record becomes the
                                                // key that ties every upload and the share commit to
                                                // it.
                                                key = String.valueOf(result.getData());
                                                Boolean flag = true;

                                                for (int i = 0; i < Bimp.drr.size(); i++) {

                                                    // fileName is the file name between the last "/" and the
                                                    // last ".". For example, "/x/y/IMG_1.png" gives
                                                    // "IMG_1" and is saved as SDPATH + "IMG_1.jpg". A
                                                    // path with no "." after the last "/" throws here,
                                                    // which the catch below turns into submitResult 0.
                                                    String fileName = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
                                                    if (!new File(WriteFileUtils.SDPATH).exists()) {
                                                        File f = new File(WriteFileUtils.SDPATH);
                                                        f.mkdirs();

                                                    }
                                                    String filenameDir = WriteFileUtils.SDPATH + fileName + ".jpg";
                                                    Bitmap bitmap = Bimp.revitionImageSize(Bimp.drr.get(i));
                                                    Bimp.saveBitmap2file(bitmap, filenameDir);
                                                    // The loop index i is sent with each picture. The
                                                    // first upload that does not answer "success" stops
                                                    // the picture loop and marks the student as failed.
                                                    uploadResult = UploadUtil.uploadFile(WriteExpressionActivity.this, new File(filenameDir), CommonUrl.uploadService, i, "expression", "img", key);

                                                    if (!uploadResult.equals("success")) {
                                                        flag = false;
                                                        break;
                                                    }
                                                }


                                                // The audio goes up after the pictures, using
                                                // second_record as its index. A failed audio upload
                                                // fails the student but does not stop the loop here.
                                                if (mFileName != null) {
                                                    uploadResult = UploadUtil.uploadFile(WriteExpressionActivity.this, new File(mFileName), CommonUrl.uploadService, second_record, "expression", "audio", key);
                                                    if (!uploadResult.equals("success")) {
                                                        flag = false;
                                                    }

                                                }
                                                // Success requires every picture and the audio to
                                                // upload. Any failure sets 0 and ends the loop over
                                                // students.
                                                if (flag) {
                                                    submitResult = 1;
                                                } else {
                                                    submitResult = 0;
                                                    break;
                                                }

                                            } else {
                                                // Without photos, the record is inserted with the
                                                // picture flag "n". If that works, the audio is
                                                // uploaded under the returned data.
                                                BaseDto result = SchoolExpressionService.insertExpressionToStudent(userId, namespace, classId, UserID[j], content, "n", isPrivate);
                                                if (result.getSuccess()) {
                                                    submitResult = 1;
                                                    if (mFileName != null) {
                                                        uploadResult = UploadUtil.uploadFile(WriteExpressionActivity.this, new File(mFileName), CommonUrl.uploadService, second_record, "expression", "audio", result.getData().toString());
                                                        if (!uploadResult.equals("success")) {
                                                            submitResult = 0;
                                                        }
                                                    }
                                                    key = result.getData().toString();
                                                } else {
                                                    submitResult = 0;
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            submitResult = 0;
                                            break;
                                        } finally {
                                            if (submitResult == 1) {
                                                try {
                                                    if (!CommonService.commitShare((Long.valueOf(key)), "expression").getSuccess()) {
                                                        submitResult = 0;
                                                        break;
                                                    }
                                                } catch (Exception e) {
                                                    submitResult = 0;
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                    // Runs after the loop, including after a break. It is skipped
                                    // only when an exception escapes to the outer catch.
                                    WriteFileUtils.deleteDir();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    // The message what is 1 when the last student processed
                                    // succeeded and 0 on failure. It stays 2 when every selected
                                    // id was 0 and no student was processed.
                                    message = new Message();
                                    message.what = submitResult;
                                    SchoolExpressionActivity.mHandlerSend.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                }
            }
        });

        // Assigned last in Init. The listeners above only read comment_layout on later user
        // events, by which time it is set.
        comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
    }

    public void goback(View btn) {
        this.finish();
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
     * Shows the bitmaps held in Bimp.bmp plus one add cell. loading fills Bimp.bmp from Bimp.drr
     * on a worker thread and asks for a refresh through the handler.
     */
    @SuppressLint({"NewApi", "HandlerLeak"})
    public class GridAdapter extends BaseAdapter {
        private boolean shape;
        private LayoutInflater inflater;
        private int selectedPosition = -1;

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

        public int getCount() {
            // One extra cell for the add button, so an empty list still shows one cell.
            return (Bimp.bmp.size() + 1);
        }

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

        // Views are recycled through the ViewHolder kept in the tag, so only new views are
        // inflated.
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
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

            // The add cell is hidden at position 9, that is, once nine pictures are shown, which
            // matches the nine-path limit kept in onActivityResult.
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

        // Created when the adapter is constructed in Init, on the main thread, so what 1 refreshes
        // the grid and what 2 shows a toast there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        ToastUtil.show(WriteExpressionActivity.this, "读取图片失败");
                        break;
                }
            }
        };


        // Loads one path per pass, Bimp.drr.get(Bimp.max): it resizes it, appends the bitmap to
        // Bimp.bmp, saves a copy named after the file and increments Bimp.max, posting what 1
        // after each pass. With drr size 3 and max 1, indexes 1 and 2 are loaded and the loop ends
        // at max 3.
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
                                    String path = Bimp.drr.get(Bimp.max);

                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    Bimp.bmp.add(bm);
                                    // The saved name is the text between the last "/" and the last
                                    // ".", so "/a/IMG_2.jpg" gives "IMG_2".
                                    String newStr = path.substring(
                                            path.lastIndexOf("/") + 1,
                                            path.lastIndexOf("."));
                                    WriteFileUtils.saveBitmap(bm, newStr);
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
                                // Removing the failed path shrinks drr, so the loop can still end
                                // when Bimp.max reaches its size.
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
     * Photo source dialog with three buttons: the camera, the album picker (TestPicActivity) and
     * cancel. Each choice dismisses the dialog.
     */
    public class MyDialog extends Dialog implements View.OnClickListener {
        private Button take_photos;//拍照
        private Button select_photos;//手机相册
        private Button cancel;//取消

        Context context;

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
                    // No result is requested here. When this activity comes back, onRestart reruns
                    // adapter.update, so any paths that are now in Bimp.drr get loaded.
                    Intent intent = new Intent(WriteExpressionActivity.this,
                            TestPicActivity.class);
                    startActivity(intent);
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With external storage, the camera writes to /tmpCamera/<name>.jpg, where name is a timestamp
     * kept in the field so onActivityResult can rebuild the same path. Without external storage,
     * no output file is given. Request code 1 identifies the answer.
     */
    public void photo() {
        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (FileUtils.isHasSdcard()) {
                name = DateFormatUtil.formatToStringTimeDetail(new Date());
                File f = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/tmpCamera/");
                f = new File(f, name + ".jpg");
                // Only the parent folder is created; the camera app creates the file itself.
                if (!f.exists()) {
                    File dir = f.getParentFile();
                    dir.mkdirs();
                }
                Uri u = Uri.fromFile(f);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            }
            startActivityForResult(openCameraIntent, 1);
        } catch (Exception e) {
            ToastUtil.show(getApplicationContext(), "抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
            Log.e("braderio", "拍照上传" + e.getMessage());
        }

    }

    @Override
    protected void onRestart() {
        // Picks up any paths added to Bimp.drr while another activity was in front.
        adapter.update();
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                // Request code 1 is the camera. The path is added only on RESULT_OK and only while
                // fewer than nine are stored.
                case 1:
                    // At most nine paths are kept in Bimp.drr.
                    if (resultCode == RESULT_OK) {
                        if (Bimp.drr.size() < 9) {
                            if (FileUtils.isHasSdcard()) {
                                String fileName = Environment
                                        .getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + "/tmpCamera/" + name + ".jpg";
                                // The resized bitmap is discarded. The call comes before the add,
                                // so a path it throws on is caught below and never added.
                                Bimp.revitionImageSize(fileName);
                                Bimp.drr.add(fileName);
                            } else {
                                // Without external storage, the path is taken from the "data"
                                // extra of the camera result.
                                String fileName = (String) data.getExtras().get("data");
                                Bimp.revitionImageSize(fileName);
                                Bimp.drr.add(fileName);
                            }


                        }
                    }
                    break;
            }
        } catch (Exception e) {
            ToastUtil.show(getApplicationContext(), "抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
            Log.e("braderio", "拍照上传" + e.getMessage());
        }
        // Keyed on result code 100 from Select_Student, whatever the request code. Non-zero ids
        // are copied and zero entries stay 0, so {5,0,7} becomes {5,0,7}, and send skips index 1.
        // The label shows the "student" extra.
        if (resultCode == 100) {
            String username = "";
            UserID = new long[data.getLongArrayExtra("userid").length];
            for (int i = 0; i < data.getLongArrayExtra("userid").length; i++) {
                try {
                    if (data.getLongArrayExtra("userid")[i] != 0) {
                        UserID[i] = data.getLongArrayExtra("userid")[i];
                        username = data.getStringExtra("student");
                    }
                    student_name.setText(username);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The super call comes last, after both the camera case and the student selection have
        // been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String isPrivate;
    /**
     * Starts at 2, meaning nothing has been submitted yet. The upload thread sets it to 1 or 0 and
     * sends its final value to mHandlerSend.
     */
    int submitResult = 2;
    private CheckBox cb;
    /**
     * Timestamp used as the camera file name. It is shared by photo and onActivityResult, so both
     * use the same path.
     */
    String name;

    private boolean isPlay = false;
    /**
     * Path of the current kept recording, or null when there is none. The play button and both
     * upload branches check it.
     */
    private String mFileName = null;
    public long mStartTime;
    public Handler recordHandler;
    /**
     * Carries the "submitResult" extra returned with result code 999 when sending.
     */
    Intent intent = new Intent();
    public int second_record;

    private String userId;

    private List<Map<String, Object>> m = new ArrayList<Map<String, Object>>();
    Map<String, Long> map = new HashMap<String, Long>();

    /**
     * Back is consumed: with text typed it asks for confirmation before closing; with no text it
     * closes at once. Other keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (et_content_text.getText().toString() != null && et_content_text.getText().toString().length() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WriteExpressionActivity.this);
                builder.setTitle("退出").setMessage("是否退出编辑界面？").setIcon(null);
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton("否", null);
                builder.show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void main(String[] args) {

    }
}
