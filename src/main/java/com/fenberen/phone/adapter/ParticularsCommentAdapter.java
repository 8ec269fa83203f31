/*
 * Binds each comment map to a row showing the commenter's avatar, nickname, a formatted creation
 * time and the percent-decoded comment text. The row's views are looked up on every convert call
 * and stored in fields that are used only within that call.
 */
package com.fenberen.phone.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenberen.phone.R;
import com.fenberen.phone.utils.TimeUtil;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.CircleImageView;
import com.google.gson.internal.LinkedTreeMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 文件说明：戏曲详情总评论列表适配器（戏曲详情） <br>
 */

public class ParticularsCommentAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    private CircleImageView userCommentImage;
    private TextView userCommentName;
    private TextView userCommentTime;
    private TextView userCommentContent;

    public ParticularsCommentAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HashMap<String, Object> item) {
        userCommentImage = (CircleImageView) helper.itemView.findViewById(R.id.user_comment_image);
        userCommentName = (TextView) helper.itemView.findViewById(R.id.user_comment_name);
        userCommentTime = (TextView) helper.itemView.findViewById(R.id.user_comment_time);
        userCommentContent = (TextView) helper.itemView.findViewById(R.id.user_comment_content);

        // There are three avatar cases. With no user_icon, the bundled default image loads. A
        // value not starting with http is treated as a path and appended to the media host. A
        // value already starting with http loads as given.
        if (item.get("user_icon") == null) {
            ILFactory.getLoader().loadResource(userCommentImage, R.mipmap.comment_default_image, new ILoader.Options(1));
        } else {
            if (!item.get("user_icon").toString().startsWith("http")) {
                ILFactory.getLoader().loadNet(userCommentImage, "http://media.example" + item.get("user_icon"), new ILoader.Options(1));
            } else {
                ILFactory.getLoader().loadNet(userCommentImage, item.get("user_icon").toString(), new ILoader.Options(1));
            }
        }

        // A missing nickname shows 游客.
        userCommentName.setText(item.get("nick_name") == null ? "游客" : item.get("nick_name").toString());
        // create_time is cast to a Gson LinkedTreeMap whose time entry is a number.
        // DecimalFormat("0") writes it with no fraction or exponent, so 1.5E12 becomes
        // 1500000000000, which Long.valueOf can parse.
        LinkedTreeMap createTime = (LinkedTreeMap) item.get("create_time");
        String time = String.valueOf(new DecimalFormat("0").format(createTime.get("time")));
        // Tools.stringForTimes turns the long into a string, and Tools.str2Date parses it back.
        // TimeUtil.getTimeFormatText then turns that Date into the displayed text.
        String str = Tools.stringForTimes(Long.valueOf(time));
        userCommentTime.setText(TimeUtil.getTimeFormatText(Tools.str2Date(str)));
        try {
            // The text is percent-decoded as UTF-8, so %E5%A5%BD becomes 好 and + becomes a space.
            userCommentContent.setText(URLDecoder.decode(item.get("comment").toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
