/*
 * A home-screen section showing a title, a more link and up to four video tiles. initView binds
 * the four slots from parallel id arrays and hides them. setUpData fills as many slots as there
 * are items. onClick routes the more link to a list or a menu screen depending on filterLevel. A
 * tile's press overlay carries its slot index as its tag, and its item's JUMP_TYPE chooses which
 * screen opens.
 */
package com.fenberen.phone.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.NewAcitivty_SecondMenu;
import com.fenberen.phone.activity.Activity_SecondList;
import com.fenberen.phone.VideoDetailActivity;
import com.fenberen.phone.model.MainListDataMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;

import java.util.ArrayList;

public class HomeVideo extends LinearLayout implements View.OnClickListener {

	private TextView channel_name;
	private LinearLayout channel_more;
	private String viewTitle = "";
	private String strTitle;
	private String url;
	private String filterLevel;

	private RelativeLayout[] layouts = new RelativeLayout[4];
	private RoundedImageView[] imageViews = new RoundedImageView[4];
	/**
	 * Six slots are allocated, but only indices 0 to 3 are ever filled.
	 */
	private TextView[] textViews = new TextView[6];
	private RoundedImageView[] pressViews = new RoundedImageView[4];

	/**
	 * The four id arrays are parallel: index i in each one belongs to slot i.
	 */
	private int[] layids = { R.id.video_lay_1, R.id.video_lay_2, R.id.video_lay_3, R.id.video_lay_4 };
	private int[] imgids = { R.id.video_img_1, R.id.video_img_2, R.id.video_img_3, R.id.video_img_4 };
	private int[] txvids = { R.id.video_txv_1, R.id.video_txv_2, R.id.video_txv_3, R.id.video_txv_4 };
	private int[] pressids = { R.id.video_press_1, R.id.video_press_2, R.id.video_press_3, R.id.video_press_4 };
	private ArrayList<VideoItemMod> videoResult = null;

	public HomeVideo(Context context) {
		super(context);
		initView(context);
	}

	public HomeVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeVideo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.home_video, this, true);
		channel_name = (TextView) findViewById(R.id.channel_name);
		channel_more = (LinearLayout) findViewById(R.id.channel_more);
		for (int i = 0; i < 4; i++) {
			layouts[i] = (RelativeLayout) findViewById(layids[i]);
			layouts[i].setVisibility(View.GONE);
			imageViews[i] = (RoundedImageView) findViewById(imgids[i]);
			imageViews[i].setBorderWidth(0);
			imageViews[i].setRoundWidth(16);
			textViews[i] = (TextView) findViewById(txvids[i]);
			pressViews[i] = (RoundedImageView) findViewById(pressids[i]);
			pressViews[i].setBorderWidth(0);
			pressViews[i].setRoundWidth(16);
			// The slot index stored here is what onClick's default branch uses to find the item.
			pressViews[i].setTag(i);
		}
	}

	public void setTitle(String title) {
		viewTitle = title;
		if (channel_name != null) {

			channel_name.setText(title);

		}
	}

	/**
	 * dataMod must be non-null; its list may be null, which leaves every tile hidden and the more
	 * link unwired.
	 */
	public void setUpData(MainListDataMod dataMod) {
		setTitle(dataMod.title);
		this.strTitle = dataMod.title;
		this.url = dataMod.url;
		this.filterLevel = dataMod.filterLevel;
		this.videoResult = dataMod.videoList;
		int size = 4;
		// Every slot is reset first, so tiles from an earlier, longer list neither stay visible
		// nor stay clickable.
		for (int i = 0; i < 4; i++) {
			layouts[i].setVisibility(View.GONE);
			pressViews[i].setOnClickListener(null);
		}

		if (videoResult != null) {
			channel_more.setOnClickListener(this);

			// With 2 items, slots 0 and 1 are shown and slots 2 and 3 stay hidden.
			size = videoResult.size() < 4 ? videoResult.size() : 4;
			for (int i = 0; i < size; i++) {
				VideoItemMod map = videoResult.get(i);
				// A null item leaves its slot hidden and unclickable.
				if (map != null) {
					pressViews[i].setOnClickListener(this);
					textViews[i].setText(map.PN);
					layouts[i].setVisibility(View.VISIBLE);
					// ORIPIC is preferred unless it is exactly empty; a null ORIPIC also takes
					// this branch.
					if (!"".equals(map.ORIPIC)) {
						BitmapHelp.displayImage(Global.getStatusPicUrl(map.STATUS, map.ORIPIC), imageViews[i]);
					} else {
						BitmapHelp.displayImage(Global.getStatusPicUrl(map.STATUS, map.PIC), imageViews[i]);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.channel_more:
			// Clicks on more are ignored while the title is null or empty.
			if (viewTitle == null || "".equals(viewTitle))
				return;
			Intent intentmore = null;
			// Only the exact string "false" opens Activity_SecondList; any other value, null
			// included, opens NewAcitivty_SecondMenu.
			if ("false".equals(filterLevel)) {
				intentmore = new Intent(getContext(), Activity_SecondList.class);

			} else {
				intentmore = new Intent(getContext(), NewAcitivty_SecondMenu.class);

			}
			intentmore.putExtra("TITLE", strTitle);
			intentmore.putExtra("URL", url);

			getContext().startActivity(intentmore);
			break;
		default:
			// Only the press overlays reach this branch, so the tag is always a slot index from 0
			// to 3.
			int index = Integer.valueOf(v.getTag().toString());
			VideoItemMod itemMod = videoResult.get(index);
			if (index < 0 || itemMod == null)
				return;
			// Type 1 opens the detail screen with CD and PD, 2 opens the menu with the parent
			// link, and 3 opens the list; any other value does nothing.
			if ("1".equals(itemMod.JUMP_TYPE)) {
				Intent intent = new Intent(getContext(), VideoDetailActivity.class);
				intent.putExtra("CD", itemMod.CD);
				intent.putExtra("PD", itemMod.PD);
				getContext().startActivity(intent);
			} else if ("2".equals(itemMod.JUMP_TYPE)) {
				Intent intent = new Intent(getContext(), NewAcitivty_SecondMenu.class);
				intent.putExtra("URL", itemMod.JUMP_PARENT_LINK);
				intent.putExtra("TITLE", itemMod.JUMP_PARENT_NAME);
				intent.putExtra("JUMP_LINK", itemMod.JUMP_LINK);
				getContext().startActivity(intent);
			} else if ("3".equals(itemMod.JUMP_TYPE)) {
				Intent intent = new Intent(getContext(), Activity_SecondList.class);
				intent.putExtra("URL", itemMod.JUMP_PARENT_LINK);
				intent.putExtra("TITLE", itemMod.JUMP_PARENT_NAME);
				getContext().startActivity(intent);
			}
			break;
		}

	}

}
