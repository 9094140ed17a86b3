/*
 * Handles the upgrade dialog's confirm button by starting UpdateService with the app name and the
 * download URL that updateVersion stored in SchoolTaskActivity's static fields. It relies on
 * SchoolTaskActivity.context, which onCreate sets before any update message can arrive.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolTask;

import android.content.DialogInterface;
import android.content.Intent;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.service.UpdateService;

class UpdateConfirmListener implements DialogInterface.OnClickListener
{
	final UpdateHandler outer;
	UpdateConfirmListener(UpdateHandler outer) {
		this.outer = outer;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent updateIntent = new Intent(SchoolTaskActivity.context,UpdateService.class);
		updateIntent.putExtra("app_name", SchoolTaskActivity.context.getResources().getString(R.string.app_name));
		updateIntent.putExtra("app_url", SchoolTaskActivity.updateUrl);
		SchoolTaskActivity.context.startService(updateIntent);
	}
}
