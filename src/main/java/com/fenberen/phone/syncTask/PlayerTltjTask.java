/*
 * Fetches related video items for the player from PlayerBiz in the background and passes the list
 * to an optional callback, where null means failure.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;

import com.fenberen.phone.biz.PlayerBiz;
import com.fenberen.phone.model.VideoItemMod;

import java.util.ArrayList;

public class PlayerTltjTask extends AsyncTask<String,String,ArrayList<VideoItemMod>>{


    private AsyncPostExecute<ArrayList<VideoItemMod>> asyncPostExecute;


    public PlayerTltjTask(AsyncPostExecute<ArrayList<VideoItemMod>> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected ArrayList<VideoItemMod> doInBackground(String... params) {
        String pd = params[0];
        String cd = params[1];
        // The item count is fixed at four. Callers pass pd first and then cd, and getTltjItems
        // receives them as (pd, cd, "4").
        String num = "4";
        return PlayerBiz.getTltjItems(pd, cd, num);
    }

    @Override
    protected void onPostExecute(ArrayList<VideoItemMod> dataList) {
        super.onPostExecute(dataList);
        if (asyncPostExecute != null) {
            asyncPostExecute.onPostExecute(dataList != null,dataList);
        }
    }

    @Override
    protected void onPreExecute() {
        if (asyncPostExecute != null) {
            asyncPostExecute.onPreExecute();
        }
    }
}
