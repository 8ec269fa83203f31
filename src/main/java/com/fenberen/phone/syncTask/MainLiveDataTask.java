/*
 * Loads the home-page live items from MainDataBiz off the main thread and passes the list to an
 * optional callback.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;

import com.fenberen.phone.biz.MainDataBiz;
import com.fenberen.phone.model.MainLiveDataMod;

import java.util.List;

public class MainLiveDataTask extends AsyncTask<String,String,List<MainLiveDataMod>>
{
    private AsyncPostExecute<List<MainLiveDataMod>> asyncPostExecute;

    public MainLiveDataTask(AsyncPostExecute<List<MainLiveDataMod>> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected List<MainLiveDataMod> doInBackground(String... params) {
        // Takes no input; any execute params are ignored.
        return MainDataBiz.getMainLiveDataMods();
    }

    @Override
    protected void onPostExecute(List<MainLiveDataMod> mainLiveDataMods) {
        super.onPostExecute(mainLiveDataMods);
        if (asyncPostExecute != null) {
            // Success only tests for null, so an empty list still reports success and the caller
            // must check the size itself.
            asyncPostExecute.onPostExecute(mainLiveDataMods != null,mainLiveDataMods);
        }
    }

    @Override
    protected void onPreExecute() {
        if (asyncPostExecute != null) {
            asyncPostExecute.onPreExecute();
        }
    }
}
