/*
 * Fetches a GcwConfigBean off the main thread through GCWBiz.getConfig and reports it to an
 * optional AsyncPostExecute callback. The callback's onPreExecute runs before the work, and its
 * onPostExecute runs afterwards with a success flag that is true only for a non-null result.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;

import com.fenberen.phone.biz.GCWBiz;
import com.fenberen.phone.model.GcwConfigBean;

public class GcwConfigTask extends AsyncTask<Boolean, String, GcwConfigBean> {
    private AsyncPostExecute<GcwConfigBean> asyncPostExecute;

    public GcwConfigTask(AsyncPostExecute<GcwConfigBean> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected GcwConfigBean doInBackground(Boolean... params) {
        boolean fromCache = false;
        // The first Boolean, if given, is passed as fromCache; with no arguments, the config is
        // fetched with false.
        if (params != null && params.length > 0) {
            fromCache = params[0];
        }

        GcwConfigBean bean = GCWBiz.getConfig(fromCache);
        return bean;
    }

    @Override
    protected void onPostExecute(GcwConfigBean result) {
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
