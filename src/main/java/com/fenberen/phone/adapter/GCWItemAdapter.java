/*
 * Binds a list of VideoItemMod search results into rows with a rounded cover and four text fields.
 * The cover comes from Global.getStatusPicUrl with STATUS and PIC. The text fields take PN as the
 * title, AREA in tv_game, TN in tv_actor and CN in tv_area. Rows are recycled through a ViewHolder
 * stored in each view's tag.
 */
package com.fenberen.phone.adapter;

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

public class GCWItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<VideoItemMod> dataList;

    public GCWItemAdapter(Context context, ArrayList<VideoItemMod> dataList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public VideoItemMod getItem(int position) {
        // An empty list yields null instead of throwing; with a non-empty list, an out-of-range
        // position still throws.
        return dataList.size() <= 0 ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 初始化显示的View
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        VideoItemMod videoItemMod = dataList.get(position);
        // Views are looked up and corner rounding applied only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            // 加载列表项布局及其中的图片和文字控件(convertView)
            convertView = mInflater.inflate(R.layout.item_baseadapter_search_work, null);
            holder.mCoverImageView = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
            holder.mVideoMarkImageView = (ImageView) convertView.findViewById(R.id.iv_videoMark);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTypeTextView = (TextView) convertView.findViewById(R.id.tv_game);
            holder.mActorTextView = (TextView) convertView.findViewById(R.id.tv_actor);
            holder.mAreaTextView = (TextView) convertView.findViewById(R.id.tv_area);
            holder.mCoverImageView.setBorderWidth(0);
            holder.mCoverImageView.setRoundWidth(16);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BitmapHelp.displayImage(Global.getStatusPicUrl(videoItemMod.STATUS, videoItemMod.PIC), holder.mCoverImageView);

        // The mark is set to INVISIBLE in both branches, so whichever branch is taken, the mark is
        // not shown.
        if(dataList.get(position).GCN.contains("广场舞") || "1".equals(dataList.get(position).PROGRAM_TYPE)){
            holder.mVideoMarkImageView.setVisibility(View.INVISIBLE);
        }else{
            holder.mVideoMarkImageView.setVisibility(View.INVISIBLE);
        }
        holder.mTitleTextView.setText(dataList.get(position).PN);
        // The mapping runs across the view names: AREA goes in tv_game, TN in tv_actor and CN in
        // tv_area.
        holder.mTypeTextView.setText(dataList.get(position).AREA);
        holder.mActorTextView.setText(dataList.get(position).TN);
        holder.mAreaTextView.setText(dataList.get(position).CN);
        return convertView;
    }

    class ViewHolder {
        private RoundedImageView mCoverImageView;
        private ImageView mVideoMarkImageView ;
        private TextView mTitleTextView;
        private TextView mTypeTextView;
        private TextView mActorTextView;
        private TextView mAreaTextView;
    }

}
