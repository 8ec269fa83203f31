/*
 * Shows one home-page channel block: a title bar with a "more" link and up to four video tiles.
 * initView binds the four tile slots from parallel id arrays, setUpData fills them from a
 * MainListDataMod and wires their clicks, and onClick sends the more link to a second-level menu
 * and each tile to a video detail page. A tile's index travels through its press overlay's tag,
 * set in initView, and is used as an index into the stored video list.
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
import android.widget.Toast;

import com.fenberen.phone.Activity_Gcwzq;
import com.fenberen.phone.NewAcitivty_SecondMenu;
import com.fenberen.phone.R;
import com.fenberen.phone.VideoDetailActivity;
import com.fenberen.phone.model.MainListDataMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;

import java.util.ArrayList;

/**
 * 首页视频展示布局
 */
public class HomeVideo_Gcwds extends LinearLayout implements View.OnClickListener {
	private LinearLayout channel_more;
	/**
	 * 标题栏
	 */
	private TextView channel_name;
	private String strTitle;
	private String url;
	
	private RelativeLayout layouts[] = new RelativeLayout[4];
	private RoundedImageView imageViews[] = new RoundedImageView[4];
	private TextView textViews[] = new TextView[6];
	private RoundedImageView pressViews[] = new RoundedImageView[4];

	// 图片控件
	private int[] layids = { R.id.video_lay_1, R.id.video_lay_2,
			R.id.video_lay_3, R.id.video_lay_4, };

	/**
	 * Entry i of each id array belongs to tile i, so the four arrays must stay in the same order
	 * and length.
	 */
	private int[] imgids = { R.id.video_img_1, R.id.video_img_2,
			R.id.video_img_3, R.id.video_img_4 };

	private int[] txvids = { R.id.video_txv_1, R.id.video_txv_2,
			R.id.video_txv_3, R.id.video_txv_4 };

	private int[] pressids = { R.id.video_press_1, R.id.video_press_2,
			R.id.video_press_3, R.id.video_press_4 };

	// 保存活动列表数据
	private ArrayList<VideoItemMod> videoResult = null;
	
	public HomeVideo_Gcwds(Context context) {
		super(context);
		initView(context);
	}

	public HomeVideo_Gcwds(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeVideo_Gcwds(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.home_video, this, true);
		channel_name = (TextView) findViewById(R.id.channel_name);
		channel_more = (LinearLayout) findViewById(R.id.channel_more);
		channel_more.setVisibility(View.INVISIBLE);

		// 图片显示部分
		for (int i = 0; i < 4; i++) {
			layouts[i] = (RelativeLayout) findViewById(layids[i]);
			imageViews[i] = (RoundedImageView) findViewById(imgids[i]);
			imageViews[i].setBorderWidth(0);
			imageViews[i].setRoundWidth(16);
			textViews[i] = (TextView) findViewById(txvids[i]);

			pressViews[i] = (RoundedImageView) findViewById(pressids[i]);
			pressViews[i].setBorderWidth(0);
			pressViews[i].setRoundWidth(16);
			// The tile index stored here is read back in onClick to pick the video from
			// videoResult.
			pressViews[i].setTag(i);
		}
	}

	public void setTitle(String title) {
		if (channel_name != null) {
			channel_name.setText(title);
		}
	}

	/**
	 * dataMod must not be null because its title is read at once. A null videoList leaves the
	 * tiles and the more link without new listeners.
	 */
	public void setUpData(MainListDataMod dataMod) {
		setTitle(dataMod.title);
		strTitle = dataMod.title;
		url = dataMod.url;

		videoResult = dataMod.videoList;
		if (videoResult != null) {
		      if(dataMod.title.contains("广场舞")){
		    		channel_more.setOnClickListener(onGcszqClickListener);
		    		
		       }else{
				channel_more.setOnClickListener(this);
				
		       }
			// Caps the count at four tiles: with 2 videos only tiles 0 and 1 are filled, and with
			// 6 only the first 4 are used. Tiles beyond the count keep whatever an earlier call
			// put there.
			int size = 4;
			if (videoResult.size() < 4) {
				size = videoResult.size();
			}

			for (int i = 0; i < size; i++) {
				VideoItemMod map = videoResult.get(i);
				// A null entry leaves its tile without text, image or a new click listener.
				if (map != null) {
					pressViews[i].setOnClickListener(this);
					textViews[i].setText(map.PN);

					// 加载图片
					BitmapHelp.displayImage(Global.getPicUrl(map.PIC),
							imageViews[i]);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_more:
			Intent intent = new Intent(getContext(), NewAcitivty_SecondMenu.class);
			intent.putExtra("TITLE", strTitle);
			intent.putExtra("URL", url);
			getContext().startActivity(intent);
			break;
		default:
			// The tag is the Integer index from initView. The bounds check drops clicks on tiles
			// left over from an earlier call: after 4 items and then 2, a tap on tile 3 gives
			// index 3 >= size 2 and is ignored.
			int index = Integer.valueOf(v.getTag().toString());
			if (videoResult == null || index < 0 || index >= videoResult.size()) {
				break;
			}
			VideoItemMod itemMod = videoResult.get(index);
			if (index >= 0 && itemMod != null) {

				// 活动是否已经开始
				if (itemMod.CD.equals("0") && itemMod.PD.equals("0")) {
					Toast.makeText(getContext(), "活动即将开始，敬请期待!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent1 = new Intent(getContext(),
							VideoDetailActivity.class);
					// The whole item travels as an extra, which this putExtra call allows only for
					// a Serializable or Parcelable value.
					intent1.putExtra("itemMod", itemMod);
					getContext().startActivity(intent1);
				}
			}
			break;
		}
	}
	/**
	 * Used instead of this view's own listener for square-dance channels; it reacts only to the
	 * more link.
	 */
	private View.OnClickListener onGcszqClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	 switch (v.getId()) {
			case R.id.channel_more:
				Intent intentGcwzq = new Intent(getContext(), Activity_Gcwzq.class);
				getContext().startActivity(intentGcwzq);
				break;
			}
 
        }
	};
}
