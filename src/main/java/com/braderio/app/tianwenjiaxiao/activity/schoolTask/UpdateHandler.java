/*
 * Shows a software-upgrade dialog for any message it receives, using SchoolTaskActivity's static
 * context and updateRemark, with its buttons wired to UpdateConfirmListener and
 * UpdateCancelListener. Any exception while building the dialog is swallowed, so nothing is shown.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolTask;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(SchoolTaskActivity.context);
            builder.setTitle("软件升级")
                    .setMessage(SchoolTaskActivity.updateRemark)
                    .setPositiveButton("更新", new UpdateConfirmListener(this))
                    .setNegativeButton("取消", new UpdateCancelListener(this));
            builder.create().show();
        } catch (Exception e) {
        }
    }
}
