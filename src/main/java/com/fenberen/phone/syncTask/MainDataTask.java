/*
 * Loads the home-page data from MainDataBiz in the background and reports it to an optional
 * callback; success simply means a non-null MianDataMod.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;

import com.fenberen.phone.biz.MainDataBiz;
import com.fenberen.phone.model.MianDataMod;

/**
 * description：首页数据更新 请求
 */
public class MainDataTask extends AsyncTask<String,String,MianDataMod>{
    /**
     * May be null; every hook checks it before calling.
     */
    private AsyncPostExecute<MianDataMod> asyncPostExecute;

    public MainDataTask(AsyncPostExecute<MianDataMod> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected MianDataMod doInBackground(String... params) {
        // Execute params are ignored, so the task can be started with none.
        return MainDataBiz.getMainDataMods();
    }

    @Override
    protected void onPostExecute(MianDataMod aVoid) {
        super.onPostExecute(aVoid);
        if (asyncPostExecute != null) {
            asyncPostExecute.onPostExecute(aVoid != null,aVoid);
        }
    }

    @Override
    protected void onPreExecute() {
        if (asyncPostExecute != null) {
            asyncPostExecute.onPreExecute();
        }
    }
}
