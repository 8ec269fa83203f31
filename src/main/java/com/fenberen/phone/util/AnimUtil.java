/*
 * Static factories for alpha and translate animations. Apart from the endless reversing fade, each
 * one sets fill-after, so the view keeps the animation's end state once it finishes.
 */
package com.fenberen.phone.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 *@className AnimUtil
 */
public class AnimUtil {

	/**
	 * Fades from invisible to opaque and back again with no repeat limit. It sets no fill-after
	 * and keeps running until it is cancelled.
	 */
	public static Animation getAlphaAnimReverse(int duration){
		Animation alphaAnim=new AlphaAnimation(0.0f,1.0f); 
		alphaAnim.setDuration(duration);
		alphaAnim.setRepeatMode(Animation.REVERSE);        
		alphaAnim.setRepeatCount(Animation.INFINITE);
		return alphaAnim;
	}
	public static Animation getAlphaAnim0to1(int duration){
		Animation anim=AnimUtil.getAlphaAnim(0.0f,1.0f,duration);
		return anim;
	}

	public static Animation getAlphaAnim1to0(int duration){
		Animation anim=AnimUtil.getAlphaAnim(1.0f,0.0f,duration);
		return anim;
	}
	public static Animation getAlphaAnim(float from, float to, int duration) {
		Animation anim = new AlphaAnimation(from, to);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		return anim;
	}
	public static Animation getTranslateAnimation(float x1, float y1, float x2, float y2, int duration) {
		// TranslateAnimation takes both x values before the y values, so the (x1, y1) to (x2, y2)
		// argument order is rearranged here.
		Animation anim = new TranslateAnimation(x1, x2, y1, y2);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		return anim;
	}

}
