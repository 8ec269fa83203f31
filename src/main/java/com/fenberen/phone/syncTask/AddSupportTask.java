/*
 * Sends a praise add or remove request for a video detail off the main thread and hands the
 * outcome to an optional callback.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.VideoDetailBiz;

public class AddSupportTask extends AsyncTask<String,String,Boolean> {

    private AsyncPostExecute<Boolean> asyncPostExecute;

    public AddSupportTask(AsyncPostExecute<Boolean> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String cd = params[0];
        String pd = params[1];
        String isAdd = params[2];
        // Expects at least three params: cd, pd, and "true" to add. An empty pd skips the request
        // and yields null. Success means non-null, so a false from setPraise still reports
        // success.
        return !TextUtils.isEmpty(pd) ? VideoDetailBiz.setPraise(cd,pd,"true".equals(isAdd)) : null;
    }

    @Override
    protected void onPostExecute(Boolean aVoid) {
        super.onPostExecute(aVoid);
        if (asyncPostExecute != null) {
            asyncPostExecute.onPostExecute(aVoid != null, aVoid);
        }
    }

    @Override
    protected void onPreExecute() {
        if (asyncPostExecute != null) {
            asyncPostExecute.onPreExecute();
        }
    }
}
