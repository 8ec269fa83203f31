/*
 * Decelerates: (input − 1)^5 + 1 maps 0 to 0, 0.5 to 0.96875 and 1 to 1.
 */
package com.fenberen.phone.drawer;

import android.view.animation.Interpolator;

//自定义插补器
public class SmoothInterpolator implements Interpolator {

	/* (non-Javadoc)
	 * @see android.animation.TimeInterpolator#getInterpolation(float)
	 */
	@Override
	public float getInterpolation(float input) {
		float f = input-1.0f;
		return f*f*f*f*f+1;
	}

}
