// Plain stand-in for the RongCloud IMLib client: no message transport, so nothing arrives unread.
package io.rong.imlib;

import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

public class RongIMClient {
	private int unreadCount;

	public enum ErrorCode {
		RC_CONN_TOKEN_INCORRECT
	}

	public abstract static class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	/**
	 * Ignores the types and always gives 0; the real client counts unread messages.
	 */
	public int getUnreadCount(Conversation.ConversationType... types) {
		return unreadCount;
	}

	/** Groups live with the app's own server; there is no IM server to tell. */
	public void syncGroup(List<Group> groups, OperationCallback callback) {
		callback.onSuccess();
	}
}
