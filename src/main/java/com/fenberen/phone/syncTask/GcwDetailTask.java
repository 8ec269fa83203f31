/*
 * Loads a VideoItemMod off the main thread through VideoDetailBiz.getDetail and hands it to an
 * optional AsyncPostExecute callback. The callback's onPreExecute runs first, and its
 * onPostExecute receives success as true only for a non-null result.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.VideoDetailBiz;
import com.fenberen.phone.model.VideoItemMod;

public class GcwDetailTask extends AsyncTask<String, String, VideoItemMod> {
    private AsyncPostExecute<VideoItemMod> asyncPostExecute;

    public GcwDetailTask(AsyncPostExecute<VideoItemMod> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected VideoItemMod doInBackground(String... params) {
        // execute must be given at least two strings, cd then pd; an empty pd skips the call and
        // yields null, which is reported as failure.
        String cd = params[0];
        String pd = params[1];
        return !TextUtils.isEmpty(pd) ? VideoDetailBiz.getDetail(cd, pd) : null;
    }

    @Override
    protected void onPostExecute(VideoItemMod result) {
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
