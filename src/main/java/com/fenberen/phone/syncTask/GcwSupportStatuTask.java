/*
 * Fetches the current PraiseResultMod for one id off the main thread through
 * VideoDetailBiz.getCurrentGCWPraiseResult and passes it to an optional AsyncPostExecute callback.
 * The callback gets onPreExecute first, then onPostExecute with success true only for a non-null
 * result.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.VideoDetailBiz;
import com.fenberen.phone.model.PraiseResultMod;

public class GcwSupportStatuTask extends AsyncTask<String, String, PraiseResultMod> {
    private AsyncPostExecute<PraiseResultMod> asyncPostExecute;

    public GcwSupportStatuTask(AsyncPostExecute<PraiseResultMod> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected PraiseResultMod doInBackground(String... params) {
        String pd = params[0];
        // An empty or null first argument skips the request and returns null, which the callback
        // receives as a failure.
        return !TextUtils.isEmpty(pd) ? VideoDetailBiz.getCurrentGCWPraiseResult(pd) : null;
    }

    @Override
    protected void onPostExecute(PraiseResultMod result) {
        super.onPostExecute(result);
        if (asyncPostExecute != null) {
            asyncPostExecute.onPostExecute(result != null, result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (asyncPostExecute != null) {
            asyncPostExecute.onPreExecute();
        }
    }
}
