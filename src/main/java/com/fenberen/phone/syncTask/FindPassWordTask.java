/*
 * Asks UserInfoBiz, off the main thread, to start an email password change for a user name, and
 * reports the returned code to an optional callback.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;

import com.fenberen.phone.biz.UserInfoBiz;

public class FindPassWordTask extends AsyncTask<String,String,Integer> {

    private AsyncPostExecute<Integer> asyncPostExecute;

    public FindPassWordTask(AsyncPostExecute<Integer> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String name = params[0];
        return UserInfoBiz.askForEmailToChanggePassword(name);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (asyncPostExecute != null) {
            // Only code 2 counts as success; every code, including failures, is still passed on
            // for the caller to interpret.
            asyncPostExecute.onPostExecute(integer == 2,integer);
        }
    }

    @Override
    protected void onPreExecute() {
        if (asyncPostExecute != null) {
            asyncPostExecute.onPreExecute();
        }
    }
}
