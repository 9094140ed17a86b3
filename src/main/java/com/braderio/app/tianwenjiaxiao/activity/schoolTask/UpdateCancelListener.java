/*
 * Dismisses the software-upgrade dialog built by UpdateHandler when its cancel button is pressed,
 * and takes no other action.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolTask;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener
{
	final UpdateHandler outer;

	UpdateCancelListener(UpdateHandler outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
