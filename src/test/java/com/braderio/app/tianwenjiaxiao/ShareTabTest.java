package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.activity.chat.ConversationActivity;
import com.braderio.app.tianwenjiaxiao.activity.sign.UserSign;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The 通讯录 tab (issue 9): contacts page, chat, unread badge, sharing, chat photo and check-in screens.
 */
public class ShareTabTest extends AppTestBase {
	private static final String RONG = "rong://com.braderio.app.tianwenjiaxiao/conversation/";

	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.second_title_text)).getText().toString();
	}

	// 由清单的 rong:// 过滤器打开会话页
	private static ConversationActivity conversation(Intent chat) {
		assertEquals(ConversationActivity.class.getName(),
				app().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		return build(ConversationActivity.class, chat);
	}

	@Test
	public void conversationShowsPeerOrGroupNameAndBackReturns100() {
		ConversationActivity chat = conversation(new Intent(Intent.ACTION_VIEW, Uri.parse(RONG + "private?targetId=105&title=")));
		assertEquals("小刚", title(chat));
		chat.findViewById(R.id.ib_second_title_left).performClick();
		assertEquals(100, shadowOf(chat).getResultCode());
		assertTrue(chat.isFinishing());
		assertEquals("大班-一班", title(conversation(new Intent(Intent.ACTION_VIEW, Uri.parse(RONG + "group?targetId=1&title=")))));
	}

	@Test
	public void signShowsTheSeventhDayAndClaimsOnce() {
		UserSign sign = build(UserSign.class, new Intent(app(), UserSign.class));
		assertEquals(0xFFFFFF00, ((ColorDrawable) sign.findViewById(R.id.sign8).getBackground()).getColor());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_selected6).getVisibility());
		assertEquals(View.GONE, sign.findViewById(R.id.sign_receive6).getVisibility());
		Button claim = (Button) sign.findViewById(R.id.sign_button);
		claim.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(claim.isEnabled());
		assertEquals("已领取", claim.getText().toString());
		assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_receive6).getVisibility());
		sign.findViewById(R.id.sign_close).performClick();
		assertTrue(sign.isFinishing());
	}
}
