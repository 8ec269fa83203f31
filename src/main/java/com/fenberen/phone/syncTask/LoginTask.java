/*
 * Logs a user in through UserInfoBiz on a background thread and passes the integer status to an
 * optional callback.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.UserInfoBiz;

public class LoginTask extends AsyncTask<String,String,Integer>{

    private AsyncPostExecute<Integer> asyncPostExecute;

    public LoginTask(AsyncPostExecute<Integer> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String name = params[0];
        String pass = params[1];
        // An empty name or password returns -2 without calling userLogin.
        return (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) ? UserInfoBiz.userLogin(name,pass) : -2;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (asyncPostExecute != null) {
            // Only status 2 is treated as a successful login; the raw status is passed on as well.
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
