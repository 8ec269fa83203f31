/*
 * Checks for a newer app version in the background. It retries the fetch, compares the versionCode
 * with the installed version, and passes the newer UpdateInfoMod or null to the callback.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.util.Log;

import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.biz.UpdateBiz;
import com.fenberen.phone.model.UpdateInfoMod;
import com.fenberen.phone.util.SystemUtil;

/**
 * description：检查是否有新的版本
 */
public class UpdateInfoTask extends AsyncTask<String,String,UpdateInfoMod>{


    private static final String TAG = UpdateInfoTask.class.getSimpleName();
    AsyncPostExecute<UpdateInfoMod> updatePost ;

    public UpdateInfoTask(AsyncPostExecute<UpdateInfoMod> updatePost) {
        this.updatePost = updatePost;
    }


    @Override
    protected UpdateInfoMod doInBackground(String... strings) {

        UpdateInfoMod updateInfoMod = null;
        // Makes up to five immediate attempts with no delay, stopping early on the first non-null
        // result or once cancel has been called.
        for (int i = 0; i < 5; i++) {
            updateInfoMod = UpdateBiz.getLastPlat();
            if (updateInfoMod != null) {
                break;
            }
            if (isCancelled()) {
                break;
            }

        }

        if (updateInfoMod != null ) {
            int localVer = SystemUtil.getVersionInt(MyApp.getAppContext());
            // versionCode must be a decimal integer string, or parseInt throws. For example,
            // installed 12 and server 13 returns the mod, while 12 and 12 fall through to null.
            int newVer = Integer.parseInt(updateInfoMod.versionCode);

            Log.v(TAG, "当前版本：" + localVer + "\n最新版本：" + newVer);
            if (newVer > localVer) {
                return updateInfoMod;
            }
        }

        return null;
    }


    @Override
    protected void onPostExecute(UpdateInfoMod s) {
        if (updatePost != null) {
            updatePost.onPostExecute(s != null,s);
        }
    }
}
