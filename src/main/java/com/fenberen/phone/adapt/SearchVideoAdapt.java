/*
 * Lists search results, one VideoItemMod per row, with a rounded cover and four text fields taken
 * from the item's PN, GCN, TCN and CN values. A row's views are looked up once and cached in a
 * ViewHolder stored as the view's tag, so recycled rows only rebind data. No click handling
 * happens here. getItem returns the typed item for callers.
 */
package com.fenberen.phone.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.RoundedImageView;

import java.util.ArrayList;

/**
 * Description:搜索作品页面
 *
 */
public class SearchVideoAdapt extends BaseAdapter{

	/**
	 * Created once from the constructor's context and reused every time a row is inflated.
	 */
	private LayoutInflater mInflater;
	private ArrayList<VideoItemMod> dataList;
	private Context mContext;
	
	public SearchVideoAdapt(Context context,ArrayList<VideoItemMod> dataList){
		
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
		

	}

	
	@Override
	public int getCount()
	{
		return dataList.size();
	}


	@Override
	public VideoItemMod getItem(int position)
	{
		return dataList.get(position);
	}


	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		ViewHolder holder;
		// Only a newly inflated row has its views found and the cover's border and corner radius
		// set. Recycled rows keep those settings.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_baseadapter_search_work, null);
			holder = new ViewHolder();
			holder.mCoverImageView = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
			holder.mVideoMarkImageView = (ImageView) convertView.findViewById(R.id.iv_videoMark);
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTypeTextView = (TextView) convertView.findViewById(R.id.tv_game);
			holder.mActorTextView = (TextView) convertView.findViewById(R.id.tv_actor);
			holder.mAreaTextView = (TextView) convertView.findViewById(R.id.tv_area);
			
			holder.mCoverImageView.setBorderWidth(0);
			holder.mCoverImageView.setRoundWidth(16);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
	
    	// The cover URL comes from PIC alone. It goes through Global.getPicUrl before BitmapHelp
    	// loads it into the cached view.
    	BitmapHelp.displayImage(Global.getPicUrl(dataList.get(position).PIC), holder.mCoverImageView);
    	
    	if (dataList.get(position).GCN.contains("广场舞") || "1".equals(dataList.get(position).PROGRAM_TYPE))
		{
    		holder.mVideoMarkImageView.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.mVideoMarkImageView.setVisibility(View.INVISIBLE);
		}
		// Each text view is set on every bind, which overwrites whatever a recycled row showed
		// before.
		holder.mTitleTextView.setText(dataList.get(position).PN);
		holder.mTypeTextView.setText(dataList.get(position).GCN);
		holder.mActorTextView.setText(dataList.get(position).TCN);
		holder.mAreaTextView.setText(dataList.get(position).CN);
		
		return convertView;
	}
	
	class ViewHolder
	{
		private RoundedImageView mCoverImageView;
		private ImageView mVideoMarkImageView;
		private TextView mTitleTextView;
		private TextView mTypeTextView;
		private TextView mActorTextView;
		private TextView mAreaTextView;
	}
}
