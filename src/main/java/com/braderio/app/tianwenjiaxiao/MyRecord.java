package com.braderio.app.tianwenjiaxiao;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Wraps one recorder per recording and a single static player shared by all callers.
 */
public class MyRecord {
	private MediaRecorder mRecorder = null;
	public static MediaPlayer mPlayer = new MediaPlayer();
	private static final String LOG_TAG = "AudioRecordTest";
	private static MyRecord myRecord;

	public static MyRecord getIntence() {
		if (myRecord == null) {
			synchronized (MyRecord.class) {
				if (myRecord == null) {
					myRecord = new MyRecord();
				}
			}
		}
		return myRecord;
	}

	/**
	 * MediaRecorder requires this order: source, then format, then output file and encoder, then
	 * prepare() before start(). mkdir() creates only the last missing directory level. A failure
	 * releases the recorder and is thrown on, so the caller knows that it has no recording.
	 */
	public void startVoice(String mFileName) {
		try {

			String state = Environment.getExternalStorageState();
			if(!state.equals(Environment.MEDIA_MOUNTED))  {
				Log.i(LOG_TAG, "SD Card is not mounted,It is  " + state + ".");
			}
			File directory = new File(mFileName).getParentFile();
			if(!directory.exists()) {
				directory.mkdir();
				Log.i(LOG_TAG, "Path to file could not be created");
			}

			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * stop() must come before release(). Clearing the field makes a repeated call a no-op.
	 */
	public void stopVoice() {
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}

	}

	public void playVoice(String mFileName) {
		try {
			// reset() returns the shared player to idle, so a new data source can be set after
			// earlier playback.
			mPlayer.reset();
			// 设置多媒体数据来源
			mPlayer.setDataSource(mFileName);
			// 准备、这里会进行缓冲
			mPlayer.prepare();
			// 开始播放
			mPlayer.start();
		} catch (IOException e) {
			Log.e(LOG_TAG, "播放失败");
		}
	}

	public void stop() {
		mPlayer.stop();
	}

}
