/*
 * setText records each outside text as the full text and resets the flags. When the laid-out text
 * runs past FOLD_LINES lines, onMeasure then swaps in a cut version that ends with the expand link
 * and measures again. The link handlers switch between the full text with a fold link and the
 * plain full text, and showInner wraps their setText calls so mFullText and the flags survive.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that is folded to its first lines with a clickable "展开" (expand) at the end when it is
 * longer; expanded, it ends with "收起" (fold) instead.
 */
public class SpannableFoldTextView extends TextView {

    private static final int FOLD_LINES = 3;
    private static final String ELLIPSIS = "...";
    private static final String EXPAND = "展开";
    private static final String FOLD = " 收起";

    private CharSequence mFullText;
    /**
     * Set while the expanded text with its fold link is shown, which stops onMeasure from folding
     * it again.
     */
    private boolean mExpanded;
    /**
     * Set once the folded text is in place, so later measure passes do not cut it a second time.
     */
    private boolean mFolded;
    /**
     * True only during showInner's own setText call.
     */
    private boolean mInner;

    public SpannableFoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ClickableSpan links receive taps only with a link movement method.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mInner) {
            mFullText = text;
            mExpanded = false;
            mFolded = false;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // Nothing is done before a layout exists, when the text fits, or when a folded or expanded
        // state is already shown.
        if (mExpanded || mFolded || layout == null || layout.getLineCount() <= FOLD_LINES) {
            return;
        }
        // Cuts the last shown line short enough for the ellipsis and the expand link.
        int end = Math.max(0, layout.getLineEnd(FOLD_LINES - 1) - ELLIPSIS.length() - EXPAND.length() - 1);
        // end counts back from the end of line three by the ellipsis, the link and one more
        // character, so a line ending at 90 gives 84; short texts clamp to 0.
        SpannableStringBuilder folded = new SpannableStringBuilder(mFullText.subSequence(0, end)).append(ELLIPSIS);
        appendLink(folded, EXPAND, true);
        mFolded = true;
        showInner(folded);
        // Measures again because the text changed after the first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The span covers only the appended label, and a click sets mExpanded to the flag passed in.
     */
    private void appendLink(SpannableStringBuilder builder, String label, final boolean expand) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mExpanded = expand;
                if (expand) {
                    SpannableStringBuilder full = new SpannableStringBuilder(mFullText);
                    appendLink(full, FOLD, false);
                    showInner(full);
                } else {
                    // Clearing mFolded while mExpanded is false lets the next onMeasure fold the
                    // full text again.
                    mFolded = false;
                    showInner(mFullText);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links get a fixed colour and no underline.
                ds.setColor(Color.parseColor("#3F87F5"));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showInner(CharSequence text) {
        // The overridden setText resets mFullText and the flags unless this flag is set.
        mInner = true;
        setText(text);
        mInner = false;
    }
}
