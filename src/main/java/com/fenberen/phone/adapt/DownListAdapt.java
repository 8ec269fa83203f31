package com.fenberen.phone.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.utils.StringUtil;
import com.elritia.download.DownloadBean;

import java.util.ArrayList;

/**
 * Shows each download's name, state and progress.
 */
public class DownListAdapt extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<DownloadBean> dataList;
	
	public DownListAdapt(Context mContext, ArrayList<DownloadBean> list) {
		// Keeps the caller's list, not a copy. The activity refills that list and then calls
		// notifyDataSetChanged.
		this.dataList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public DownloadBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadBean itemMod = dataList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.down_list_item_adapter, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A state without a case leaves the status text as it is.
		switch (itemMod.getStatu()) {
		case DOWNING:
			holder.status.setText("正在下载");
			break;
		case FINISH:
			holder.status.setText("下载完成");
			break;
		case WAIT_DOWN:
			holder.status.setText("排队等待下载");
			break;
		case ERROR:
			holder.status.setText("下载失败");
			break;
		case PREPARE:
			holder.status.setText("等待下载");
			break;
		case USER_STOP:
			holder.status.setText("已暂停");
			break;
		default:
			break;
		}

		holder.tv_title.setText(""+ itemMod.getFileName());
		// Shown as completed size over total size, both formatted by getSizeShowStrs.
		holder.size.setText(""+ StringUtil.getSizeShowStrs(itemMod.getCompleteSize())
				+"/"+StringUtil.getSizeShowStrs(itemMod.getFileSize()));
		
		return convertView;
	}

	class ViewHolder {
		private TextView tv_title;
		private TextView status;
		private TextView size;
	}

}
