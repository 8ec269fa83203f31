/*
 * Loads second-level menu items for a menu type from SecondMenuBiz in the background and passes
 * them to an optional callback.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.SecondMenuBiz;
import com.fenberen.phone.model.SecondMenuItemMod;

import java.util.ArrayList;

public class SecondMenuTask extends AsyncTask<String,String,ArrayList<SecondMenuItemMod>>{

    private AsyncPostExecute<ArrayList<SecondMenuItemMod>> asyncPostExecute;

    public SecondMenuTask(AsyncPostExecute<ArrayList<SecondMenuItemMod>> asyncPostExecute) {
        this.asyncPostExecute = asyncPostExecute;
    }

    @Override
    protected ArrayList<SecondMenuItemMod> doInBackground(String... params) {
        String type = params[0];

        // An empty or null type returns null without a request, which the callback receives as
        // isSuccess false.
        return !TextUtils.isEmpty(type) ? SecondMenuBiz.getMenuItems(type) : null;
    }

    @Override
    protected void onPostExecute(ArrayList<SecondMenuItemMod> aVoid) {
        super.onPostExecute(aVoid);
        if (asyncPostExecute != null) {
            // Success means only non-null, so an empty menu list still reports success.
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
