/*
 * Fetches the current praise state for a detail page in the background and passes it to an
 * optional callback; success means a non-null PraiseResultMod.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.VideoDetailBiz;
import com.fenberen.phone.model.PraiseResultMod;

public class DetailSupportStatuTask extends AsyncTask<String,String,PraiseResultMod>{

    private AsyncPostExecute<PraiseResultMod> asyncPostExecute;

    public DetailSupportStatuTask(AsyncPostExecute<PraiseResultMod> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected PraiseResultMod doInBackground(String... params) {
        String pd = params[0];
        // params[0] is pd, and params[1] picks the source: exactly "true" uses
        // getCurrentGCWPraiseResult, while null or any other value uses getCurrentPraiseResult. An
        // empty pd returns null without reading params[1].
        return (!TextUtils.isEmpty(pd)) ?
                params[1] != null ? (params[1].equals("true") ?
                        VideoDetailBiz.getCurrentGCWPraiseResult(pd) : VideoDetailBiz.getCurrentPraiseResult(pd)) : VideoDetailBiz.getCurrentPraiseResult(pd) : null;
    }

    @Override
    protected void onPostExecute(PraiseResultMod gcwPariseResult) {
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
