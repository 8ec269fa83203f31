/*
 * Adapts a list of SecondMenuItemMod into cells that show a rounded cover from CPIC and the title
 * CN. Tapping the pressed-state overlay opens NewAcitivty_SecondMenu with TITLE and URL extras.
 * setData swaps the backing list and refreshes the view. Cells are recycled through a ViewHolder
 * kept in the view tag, so the rounded-corner setup runs once per inflated cell.
 */
package com.fenberen.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.NewAcitivty_SecondMenu;
import com.fenberen.phone.model.SecondMenuItemMod;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.RoundedImageView;

import java.util.ArrayList;

/**
 * Grid of second-level menu items. Each cell shows a cover and a title, and tapping it opens
 * NewAcitivty_SecondMenu.
 */
public class Adapter_SecondList extends BaseAdapter {

    /**
     * Held by reference, so later changes to this list show up on the next refresh.
     */
    private ArrayList<SecondMenuItemMod> datas;
    private Context mContext ;
    public Adapter_SecondList(Context context,ArrayList<SecondMenuItemMod> datas) {
       this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void setData(ArrayList<SecondMenuItemMod> datas) {
        this.datas = datas;
        // notifyDataSetChanged makes the AdapterView call getCount and getView again against the
        // new list.
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 初始化显示的View
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final SecondMenuItemMod itemMod = datas.get(position);
        // Only a newly inflated cell gets its views looked up and its borders and corners
        // configured; a recycled cell reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // 加载列表项布局及其中的图片和标题控件(convertView)
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_second_list, null);
            holder.mCoverImageView = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mPressedImageView = (RoundedImageView) convertView.findViewById(R.id.iv_pressed);
            holder.mCoverImageView.setBorderWidth(0);
            holder.mCoverImageView.setRoundWidth(16);
            holder.mPressedImageView.setBorderWidth(0);
            holder.mPressedImageView.setRoundWidth(16);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BitmapHelp.displayImage(Global.getPicUrl(itemMod.CPIC), holder.mCoverImageView);

        holder.mTitleTextView.setText(itemMod.CN);

        // The listener is replaced on every bind so that a recycled cell opens the item it
        // currently shows.
        holder.mPressedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewAcitivty_SecondMenu.class);
                intent.putExtra("TITLE", itemMod.CN);
                // The URL extra is CD with ".js" appended; for example, CD "abc" becomes "abc.js".
                intent.putExtra("URL",itemMod.CD+".js");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    class ViewHolder {
        private RoundedImageView mCoverImageView;
        private TextView mTitleTextView;
        private RoundedImageView mPressedImageView;
    }

}
