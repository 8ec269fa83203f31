/*
 * Loads a list of video items off the UI thread through SecondMenuBiz.getVideoItems and hands it
 * to an AsyncPostExecute callback. The callback is told first in onPreExecute and then again in
 * onPostExecute with the list and a success flag.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.SecondMenuBiz;
import com.fenberen.phone.model.VideoItemMod;

import java.util.ArrayList;

public class VideoListTask extends AsyncTask<String, String, ArrayList<VideoItemMod>>
{
    private AsyncPostExecute<ArrayList<VideoItemMod>> asyncPostExecute;

    public VideoListTask(AsyncPostExecute<ArrayList<VideoItemMod>> asyncPostExecute)
    {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected ArrayList<VideoItemMod> doInBackground(String... params)
    {
        String ck = params[0];
        // An empty or null key skips the request and yields null, which the callback then receives
        // as a failure.
        if (!TextUtils.isEmpty(ck))
        {
            return SecondMenuBiz.getVideoItems(ck);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<VideoItemMod> result)
    {
        super.onPostExecute(result);
        if (this.asyncPostExecute != null)
        {
            // The success flag is only a null test, so an empty list still counts as success.
            this.asyncPostExecute.onPostExecute(result != null, result);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (this.asyncPostExecute != null)
        {
            this.asyncPostExecute.onPreExecute();
        }
    }
}
