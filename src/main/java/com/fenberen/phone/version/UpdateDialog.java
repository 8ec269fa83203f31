/*
 * A full-screen progress dialog that the back key and outside touches cannot dismiss. onCreate
 * binds the bar and label, and setPrecent pushes one value into both.
 */
package com.fenberen.phone.version;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenberen.phone.R;

public class UpdateDialog extends Dialog {

	private ProgressBar progress;
	private TextView precentText;

	/**
	 * The theme argument is not used; the style is always R.style.Dialog_Full.
	 */
	public UpdateDialog(Context context, int theme) {
		super(context, R.style.Dialog_Full);
	}

	public UpdateDialog(Context context) {
		this(context, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download);
		setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setClickable(false);
		precentText = (TextView) findViewById(R.id.precent);
	}

	/**
	 * Must run on the UI thread after onCreate, since progress is only bound there.
	 */
	public void setPrecent(int precent) {
		progress.setProgress(precent);
		precentText.setText(precent + "%");
	}

}
