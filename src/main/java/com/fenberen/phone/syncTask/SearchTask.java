/*
 * Runs a search through SearchBiz on a background thread and hands the resulting video list to an
 * optional callback.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;

import com.fenberen.phone.biz.SearchBiz;
import com.fenberen.phone.model.VideoItemMod;

import java.util.ArrayList;

/**
 * description：搜索请求task
 */
public class SearchTask extends AsyncTask<String,String,ArrayList<VideoItemMod>>{

    AsyncPostExecute<ArrayList<VideoItemMod>> postExecute;

    public SearchTask(AsyncPostExecute<ArrayList<VideoItemMod>> postExecute) {
        this.postExecute = postExecute;
    }

    @Override
    protected void onPreExecute() {
        if (postExecute != null) {
            postExecute.onPreExecute();
        }

    }

    @Override
    protected ArrayList<VideoItemMod> doInBackground(String... strings) {
        // Both strings go to getSearchList in the order given; fewer than two params throws.
        return SearchBiz.getSearchList(strings[0],strings[1]);
    }

    @Override
    protected void onPostExecute(ArrayList<VideoItemMod> aVoid) {
        if (postExecute != null) {
            // A null list reports failure; an empty one counts as success.
            postExecute.onPostExecute(aVoid != null,aVoid);
        }
    }
}
