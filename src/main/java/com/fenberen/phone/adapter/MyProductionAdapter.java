/*
 * Shows the user's uploaded works, each with a poster, name, creation date and an audit-state
 * badge chosen from the works_status string. The delete icon is visible only for works still
 * waiting to be submitted. convert looks up the row's views on each bind and fills them from the
 * item map.
 */
package com.fenberen.phone.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenberen.phone.R;
import com.fenberen.phone.utils.Tools;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class MyProductionAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {
        private TextView myProductionTitle;                 // 标题
        private TextView myProductionTime;
        private ImageView myProductionImage;
        private ImageView myProductionAuditImage;
        private ImageView myProductionDelete;

        public MyProductionAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
                super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
                // These fields are overwritten on each bind, so they only refer to the row being
                // bound.
                myProductionTitle = (TextView) helper.itemView.findViewById(R.id.my_production_title);
                myProductionTime = (TextView) helper.itemView.findViewById(R.id.my_production_time);
                myProductionImage = (ImageView) helper.itemView.findViewById(R.id.my_production_image);

                myProductionAuditImage = (ImageView) helper.itemView.findViewById(R.id.my_production_audit_image);
                myProductionDelete = (ImageView) helper.itemView.findViewById(R.id.my_production_delete);


                // work_post is appended to the fixed storage prefix, with the placeholder for both
                // loader options.
                ILFactory.getLoader().loadNet(myProductionImage, "http://storage.example/" + item.get("work_post"), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
                myProductionTitle.setText(item.get("work_name").toString());

                String time = Tools.stringForTimes(Long.valueOf(new DecimalFormat("0").format(item.get("create_time"))));
                // Only the first ten characters of the formatted time are shown; a shorter string
                // would throw StringIndexOutOfBoundsException.
                myProductionTime.setText("时间：" + time.substring(0,10));

                String audit = item.get("works_status").toString();

                // Statuses are compared as exact strings, and works_status must be present because
                // toString is called on it.
                if (audit.equals("待提交")) {
                        // Every branch sets the delete icon's visibility explicitly, so a reused
                        // row never keeps it from an earlier item.
                        myProductionDelete.setVisibility(View.VISIBLE);
                        myProductionAuditImage.setImageResource(R.mipmap.waiting_submit);
                } else if (audit.equals("待运营审核") || audit.equals("待专家审核")) {
                        myProductionDelete.setVisibility(View.GONE);
                        myProductionAuditImage.setImageResource(R.mipmap.waiting_audit);
                } else if (audit.equals("运营审核不通过") || audit.equals("专家审核不通过")) {
                        myProductionDelete.setVisibility(View.GONE);
                        myProductionAuditImage.setImageResource(R.mipmap.audit_no_pass);
                } else {
                        myProductionDelete.setVisibility(View.GONE);
                        myProductionAuditImage.setImageResource(R.mipmap.audit_pass);
                }
                // The listener is always registered, but the icon can only be tapped while
                // visible.
                helper.addOnClickListener(R.id.my_production_delete);
        }
}
