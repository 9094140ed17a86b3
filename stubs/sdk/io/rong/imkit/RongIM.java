// Plain stand-in for the RongCloud IMKit SDK: keeps the providers, connects by the token's user id, opens chats by the kit's implicit intents.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {
	private static RongIM instance;
	/**
	 * Stored but never read here; the real kit asks these providers for users and locations.
	 */
	private static UserInfoProvider userInfoProvider;
	private static LocationProvider locationProvider;
	private final RongIMClient client = new RongIMClient();

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}
	}

	public static void init(Context context) {
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * isCacheUserInfo is ignored; the real kit caches provider answers when true.
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	/** Tokens are "<userId>:<uuid>", issued by the backend replacement. */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		// Answers at once; the real SDK checks the token with RongCloud's server.
		if (token == null || token.length() == 0) {
			callback.onError(RongIMClient.ErrorCode.RC_CONN_TOKEN_INCORRECT);
			return;
		}
		int end = token.indexOf(':');
		callback.onSuccess(end < 0 ? token : token.substring(0, end));
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	/** The stand-in draws no user info, so there is no cache to refresh. */
	public void refreshUserInfoCache(UserInfo userInfo) {
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, "private", targetId, title);
	}

	public void startGroupChat(Context context, String targetId, String title) {
		startConversation(context, "group", targetId, title);
	}

	public void startConversationList(Context context) {
		start(context, new Uri.Builder().appendPath("conversationlist"));
	}

	private void startConversation(Context context, String type, String targetId, String title) {
		start(context, new Uri.Builder().appendPath("conversation").appendPath(type)
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title));
	}

	private void start(Context context, Uri.Builder path) {
		Uri uri = path.scheme("rong").authority(context.getPackageName()).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
