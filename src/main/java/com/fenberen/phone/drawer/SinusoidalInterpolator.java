/*
 * Eases in and out: 0.5 − 0.5·cos(π·input) maps 0 to 0, 0.5 to 0.5 and 1 to 1.
 */
package com.fenberen.phone.drawer;

import android.view.animation.Interpolator;

/**
 * 阻碍了拉动菜单时的延迟反弹性效果
 * @ClassName: SinusoidalInterpolator
 * 
 */
public class SinusoidalInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return (float) (0.5f + Math.sin(Math.PI * input - Math.PI / 2) * 0.5f);
	}
}
