package com.garbeno;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Utility methods for calculating actual sizes from dp
 *
 */
class DimensionUtils {
	
	/**
	 * Converts a size in density-independent pixels (dp) into device pixels
	 * for the current display density.
	 */
	public static int toPx(Resources resources, int sizePx){
		// The int cast truncates. For example, 5 dp at density 1.5 gives 7.5, which becomes 7 px.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizePx, resources.getDisplayMetrics());
	}

}
