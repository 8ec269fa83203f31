/*
 * Shows the update text from the UpdateInfoMod extra and reports the user's answer by broadcast.
 * The OK button sends the start-download action; leaving the screen any other way sends the cancel
 * action from onStop. Both buttons finish the activity.
 */
package com.fenberen.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenberen.phone.model.UpdateInfoMod;

public class UpdateActivity extends Activity implements View.OnClickListener {
	TextView info;
	Button ok, cancel;
	/**
	 * Set to true only by the OK button and read in onStop to decide whether the cancel broadcast
	 * is sent.
	 */
	private boolean isOk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		info = (TextView) findViewById(R.id.info);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		UpdateInfoMod updateInfoMod = (UpdateInfoMod)bundle.get("UpdateInfoMod");


		// Click listeners are attached only when the extra is present; without it neither button
		// responds.
		if (updateInfoMod != null) {
			info.setText(updateInfoMod.updateInfo);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Reset first so that any button other than OK counts as a refusal.
		isOk = false;
		switch (v.getId())
		{
		case R.id.ok:
			isOk = true;
			sendBroadcast(new Intent("com.fenberen.phone.service.UpdateService.ACTION_START_DOWN"));
			break;
		default:
			break;
		}
		this.finish();
	}


	@Override
	protected void onStop() {
		// onStop also runs when the screen is left with Back or covered by another app, so cancel
		// is broadcast for every stop that was not preceded by OK.
		if(!isOk)
		{
			sendBroadcast(new Intent("com.fenberen.phone.service.UpdateService.ACTION_CANCEL"));
		}
		super.onStop();
	}

}
