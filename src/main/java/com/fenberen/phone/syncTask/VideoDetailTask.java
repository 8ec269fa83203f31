/*
 * Fetches one video's details off the UI thread through VideoDetailBiz.getDetail and reports to an
 * AsyncPostExecute callback. onPreExecute forwards the start notice, and onPostExecute forwards
 * the result together with a success flag.
 */
package com.fenberen.phone.syncTask;

import com.fenberen.phone.service.AsyncPostExecute;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenberen.phone.biz.VideoDetailBiz;
import com.fenberen.phone.model.VideoItemMod;

public class VideoDetailTask extends AsyncTask<String, String, VideoItemMod> {
	private AsyncPostExecute<VideoItemMod> asyncPostExecute;

	public VideoDetailTask(AsyncPostExecute<VideoItemMod> asyncPostExecute) {
		this.asyncPostExecute = asyncPostExecute;
	}

	@Override
	protected VideoItemMod doInBackground(String... params) {
		// execute needs at least two strings: the first is passed on as ck and the second is the
		// video id. An empty or null id returns null without any request.
		String ck = params[0];
		String vid = params[1];
		if (!TextUtils.isEmpty(vid)) {
			return VideoDetailBiz.getDetail(ck, vid);
		}
		return null;
	}

	@Override
	protected void onPostExecute(VideoItemMod result) {
		super.onPostExecute(result);
		if (this.asyncPostExecute != null) {
			this.asyncPostExecute.onPostExecute(result != null, result);
		}
	}

	@Override
	protected void onPreExecute() {
		if (this.asyncPostExecute != null) {
			this.asyncPostExecute.onPreExecute();
		}
	}
}
