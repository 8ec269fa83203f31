/*
 * Registers a new user through UserInfoBiz on a background thread and forwards the resulting
 * status code to an optional callback.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;

import com.fenberen.phone.biz.UserInfoBiz;

public class RegistTask extends AsyncTask<String,String,Integer>{

    private AsyncPostExecute<Integer> asyncPostExecute;

    public RegistTask(AsyncPostExecute<Integer> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String name = params[0];
        String pass = params[1];
        String email = params[2];
        String phone = params[3];
        // Needs four params in the order name, pass, email, phone; unlike LoginTask, empty values
        // are sent without a check.
        return UserInfoBiz.userRegist(name,pass,email,phone);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (asyncPostExecute != null) {
            // Status 2 is the only success value.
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
