/*
 * Adds a GCW praise in the background. The callback's onPreExecute and onPostExecute run on the
 * main thread before and after the request.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.VideoDetailBiz;
import com.fenberen.phone.model.GCWPariseResult;

public class GCWSupportTask extends AsyncTask<String,String,GCWPariseResult>{

    private AsyncPostExecute<GCWPariseResult> asyncPostExecute;

    public GCWSupportTask(AsyncPostExecute<GCWPariseResult> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected GCWPariseResult doInBackground(String... params) {
        String cd = params[0];
        String pd = params[1];
        // params[0] is cd and params[1] is pd; an empty pd skips the request and returns null,
        // which the callback receives as a failure.
        return !TextUtils.isEmpty(pd) ? VideoDetailBiz.addGCWPraise(cd,pd) : null;
    }

    @Override
    protected void onPostExecute(GCWPariseResult gcwPariseResult) {
        super.onPostExecute(gcwPariseResult);
        if (asyncPostExecute != null) {
            asyncPostExecute.onPostExecute(gcwPariseResult != null, gcwPariseResult);
        }
    }

    @Override
    protected void onPreExecute() {
        if (asyncPostExecute != null) {
            asyncPostExecute.onPreExecute();
        }
    }
}
