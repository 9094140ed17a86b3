/*
 * Started service with no work of its own; onBind returns null, so clients cannot bind to it.
 */
package com.braderio.app.tianwenjiaxiao.messageservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageService extends Service {

	public MessageService() {
	}
 
	@Override
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

}
