/*
 * Binds favourite videos to rows that show a cover, the title, the date the favourite was added
 * and the saved playback position. The position comes from DBHelperUtil.getRecordBreakPoint, keyed
 * by PD and queried on every getView. In choice mode each row shows a checkbox whose state is
 * written back into the item's isCHecked, so the caller can read the marked items from the list
 * afterwards.
 */
package com.fenberen.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.Model_BreakPoint;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.utils.StringUtil;
import com.fenberen.phone.util.TimeParser;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class BaseAdapter_Fav extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<VideoItemMod> dataList;
    private DBHelperUtil dbHelperUtil;//数据库内容

    /**
     * Controls whether rows show their delete checkboxes.
     */
    private boolean isChoiceMod = false;

    public BaseAdapter_Fav(Context context, ArrayList<VideoItemMod> dataList) {
        this.dataList = dataList;
        mInflater = LayoutInflater.from(context);
        dbHelperUtil = new DBHelperUtil(context);
        new BitmapUtils(context);
    }

    public boolean isChoiceMod() {
        return isChoiceMod;
    }

    /**
     * Does not refresh the list itself; the caller must call notifyDataSetChanged for the rows to
     * switch mode.
     */
    public void setChoiceMod(boolean choiceMod) {
        isChoiceMod = choiceMod;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public VideoItemMod getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final VideoItemMod favourite = dataList.get(position);
        // A database lookup runs for every row bind on the calling thread, and a null result means
        // no saved position.
        Model_BreakPoint breakPoint = dbHelperUtil.getRecordBreakPoint(favourite.PD);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fav_adapter, null);
            holder = new ViewHolder();
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.watchTime = (TextView)convertView.findViewById(R.id.watchTime);
            holder.watchDate = (TextView)convertView.findViewById(R.id.watchDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isChoiceMod) {
            holder.cb_delete.setVisibility(View.VISIBLE);
            // The item is kept in the checkbox tag so the listener updates the item currently
            // bound, not the one the recycled row first showed.
            holder.cb_delete.setTag(favourite);
            // The old listener is removed before setChecked, so restoring the saved state cannot
            // write into another item.
            holder.cb_delete.setOnCheckedChangeListener(null);
            holder.cb_delete.setChecked(favourite.isCHecked);
            holder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VideoItemMod favourite1 = (VideoItemMod) buttonView.getTag();
                    favourite1.isCHecked = isChecked;
                }
            });
        } else {
            holder.cb_delete.setVisibility(View.GONE);
        }
        holder.tv_title.setText(favourite.PN);
        // ORIPIC is used unless it is exactly the empty string; only then does PIC supply the
        // cover.
        if(!"".equals(favourite.ORIPIC)){
            BitmapHelp.displayImage(Global.getStatusPicUrl(favourite.STATUS, favourite.ORIPIC), holder.iv_cover);
        }else{
            BitmapHelp.displayImage(Global.getStatusPicUrl(favourite.STATUS, favourite.PIC), holder.iv_cover);
        }
        if (!isChoiceMod) {
            // The listener from an earlier choice-mode bind may still be attached, so this call
            // can clear isCHecked on the item last tagged to the box.
            holder.cb_delete.setChecked(false);
        }
        // ADDTIME is turned into a string before being parsed into a date-only text.
        holder.watchDate.setText(TimeParser.getStrTimeOnlyDate(dataList.get(position).ADDTIME+""));
        long t = 0;
        if(breakPoint!=null){
            t = breakPoint.getBREAKPOINT();
        }
        // A positive breakpoint shows the seekTo text plus the formatted time; zero or a missing
        // record shows the zero string.
        if(t>0){
            holder.watchTime.setText(String.format("%s%s", MyApp.getAppContext().getResources().getString(R.string.seekTo), StringUtil.stringForTimeFav(t)));
        }else{
            holder.watchTime.setText(R.string.zero);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_cover;
        private CheckBox cb_delete;
        private TextView tv_title;
        private TextView watchDate;
        private TextView watchTime;
    }

}
