/*
 * Shows a chat conversation whose type and peer come from the launching intent's data Uri. The
 * last path segment names the conversation type, and the "targetId" query parameter names the user
 * or group. PRIVATE conversations title the screen with the user name from ChatContext. GROUP
 * conversations use the group name, and other types leave the title as the layout set it. goback
 * returns result code 100 and closes the screen.
 */
package com.braderio.app.tianwenjiaxiao.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.ChatContext;
import com.braderio.app.tianwenjiaxiao.R;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		setContentView(R.layout.conversation);

		ListView lv = (ListView) findViewById(R.id.rc_list);
		// A transparent cache color hint keeps the list background visible while scrolling.
		lv.setCacheColorHint(Color.TRANSPARENT);

		setVolumeControlStream(AudioManager.STREAM_MUSIC); // 顾名思义就是将音量键默认设置为控制媒体声音

		// 展示获取好友名称
		TextView chatName = (TextView) findViewById(R.id.second_title_text);

		// If the Uri lacks a targetId query, this is null and is passed on to the ChatContext
		// lookup.
		String targetId = getIntent().getData().getQueryParameter("targetId");

		Intent intent = getIntent();
		// The last path segment is upper-cased (in the root locale, so that "private" stays PRIVATE
		// in any device language) and matched to an enum constant. An unknown segment makes
		// valueOf throw.
		Conversation.ConversationType mConversationType = Conversation.ConversationType
				.valueOf(intent.getData().getLastPathSegment()
						.toUpperCase(Locale.ROOT));
		// 私聊获取好友名称
		if (mConversationType.toString().equals("PRIVATE")) {
			String userName = ChatContext.getInstance().getUserNameByUserId(
					targetId);
			chatName.setText(userName);
		}

		// 群聊获取群名称

		else if (mConversationType.toString().equals("GROUP")) {

			String groupName = ChatContext.getInstance().getGroupNameById(
					targetId);
			chatName.setText(groupName);

		}
	}

	/**
	 * Result code 100 reaches the launching activity's onActivityResult after finish.
	 */
	public void goback(View v) {

		Log.v("this is goback", "gobanck---->");
		setResult(100);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
