/*
 * Uploads one action record off the main thread and logs whether UserActionUtil accepted it; with
 * no callback, the result goes only to the log.
 */
package com.fenberen.phone.syncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.util.UserActionUtil;

public class UserActionUploadTask extends
        AsyncTask<Model_ActionRecord, String, Boolean> {

    private static final String TAG = UserActionUploadTask.class
            .getSimpleName();

    @Override
    protected Boolean doInBackground(Model_ActionRecord... modelActionRecords) {
        Model_ActionRecord record = null;
        // Records after the first are ignored; no record, or a null first one, returns false
        // without uploading.
        if (modelActionRecords.length > 0) {
            record = modelActionRecords[0];
        }
        if (record == null) {
            return false;
        }
        boolean b = UserActionUtil.onlineUploadAction(record);
        Log.e(TAG, "上传播放记录结果：" + (b ? "成功！" : "失败................."));
        return b;
    }
}
