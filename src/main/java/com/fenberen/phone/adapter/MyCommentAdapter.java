/*
 * Shows the user's own comments, each with the programme name, a formatted creation time and the
 * comment body rendered as rich text. In that text, emoji codes of the form [em_N] become inline
 * img tags that point at gif files. getExpressionString resets the shared result field and calls
 * dealExpression, which rewrites result one code per call and recurses. convert then URL-decodes
 * the rewritten text as UTF-8 and passes it to XRichText, whose callback fixes embedded images at
 * 50 by 50, left aligned. Each row's delete view is wired to the child-click listener.
 */
package com.fenberen.phone.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.Log;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xrichtext.ImageLoader;
import cn.droidlover.xrichtext.XRichText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenberen.phone.R;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.utils.UILKit;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCommentAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    /**
     * Working text shared by getExpressionString and dealExpression; each replacement stores a new
     * SpannableString here, so the value is only meaningful right after getExpressionString
     * returns.
     */
    private SpannableString result;

    public MyCommentAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HashMap<String, Object> item) {
        helper.setText(R.id.my_comment_title, item.get("programName").toString());
        // DecimalFormat("0") writes the number with no fraction or exponent, e.g. 1.5E12 becomes
        // "1500000000000", which Long.valueOf can parse.
        String time = Tools.stringForTimes(Long.valueOf(new DecimalFormat("0").format(item.get("create_time"))));
        helper.setText(R.id.my_comment_time, time);
        String mythComment = item.get("comment").toString();
        XRichText xRichText = (XRichText) helper.itemView.findViewById(R.id.my_comment);
        try {
            xRichText.callback(new XRichText.BaseClickCallback() {
                    @Override
                    public void onImageClick(List<String> urlList, int position) {
                        super.onImageClick(urlList, position);
                    }
                    @Override
                    public boolean onLinkClick(String url) {
                        return super.onLinkClick(url);
                    }
                    @Override
                    public void onFix(XRichText.ImageHolder holder) {
                        super.onFix(holder);
                        // Every embedded image, emoji included, is shown left aligned at 50 by 50
                        // whatever its source size.
                        holder.setStyle(XRichText.Style.LEFT);
                        holder.setWidth(50);
                        holder.setHeight(50);
                    }
                }).imageDownloader(new ImageLoader() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        // loadImageSync blocks the calling thread until the bitmap has loaded.
                        return UILKit.getLoader().loadImageSync(url);
                    }
                }).text(URLDecoder.decode(getExpressionString(mythComment).toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Runs the whole substitution a second time only to log its result.
        XLog.e(getExpressionString(mythComment).toString());
        helper.addOnClickListener(R.id.my_comment_delete);
    }

    /**
     * Handles the first match that begins at or after start, then recurses on the rewritten text.
     */
    public void dealExpression(SpannableString spannableString, Pattern patten, int start)
            throws SecurityException,
            IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String matcherString = matcher.group();
            // Matches beginning before start belong to text already handled by an earlier call.
            if (matcher.start() < start) {
                continue;
            }

            int end = matcher.start() + matcherString.length();
            String group = spannableString.toString().substring(matcher.start(), end);
            // Skips the four characters "[em_" and the closing bracket, so "[em_12]" yields "12".
            String imageCode = spannableString.toString().substring(matcher.start() + 4, end -1);
            // HTML标签调用表情
            String emojiPic = String.format(AppConstant.EMOJI_PIC +"%s.gif", imageCode);
            emojiPic = "<img src=\"" + emojiPic + "\">";
            // String.replace swaps every occurrence of this exact code at once, so repeated
            // "[em_12]" codes all become the same img tag.
            result = new SpannableString(spannableString.toString().replace(group, emojiPic));

            // The next pass scans the rewritten result from offset end; for "hi [em_3]" end is 9
            // and the length is 9, so no further pass runs.
            if (end < spannableString.length()) {
                dealExpression(result, patten, end);
            }
            // Each call handles only one match, and later matches are left to the recursive call.
            break;
        }
    }
    public SpannableString getExpressionString(String str) {
        result = new SpannableString(str);
        // CASE_INSENSITIVE lets "[EM_5]" match too; it has the same length, so the substring
        // offsets still hold.
        Pattern pattern = Pattern.compile("\\[em_\\d+\\]", Pattern.CASE_INSENSITIVE);
        try {
            dealExpression(result, pattern, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return result;
    }
}
