/*
 * Builds hue-rotation color filters. adjustHue clamps the angle to plus or minus 180 degrees,
 * converts it to radians and post-concatenates a 4x5 rotation matrix onto the given ColorMatrix.
 * The one-argument overload starts from an identity matrix and wraps the result in a
 * ColorMatrixColorFilter.
 */
package com.Miraria.android.painting.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterGenerator {
	/**
	 * 色相
	 */
	public static ColorFilter adjustHue(float value) {
		ColorMatrix cm = new ColorMatrix();
		adjustHue(cm, value);
		return new ColorMatrixColorFilter(cm);
	}

	public static void adjustHue(ColorMatrix cm, float value) {
		// For example, 90 becomes pi/2 and 270 is clamped to 180, giving pi; an angle of zero
		// leaves cm unchanged.
		value = cleanValue(value, 180f) / 180f * (float) Math.PI;
		if (value == 0) {
			return;
		}
		float cosVal = (float) Math.cos(value);
		float sinVal = (float) Math.sin(value);
		float lumR = 0.213f;
		float lumG = 0.715f;
		float lumB = 0.072f;
		// The rows are red, green, blue and alpha, each holding four channel weights and an
		// offset; the alpha row passes alpha through and all offsets are zero.
		float[] mat = new float[] {
		lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal
				* (1 - lumB), 0, 0, lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB
				+ cosVal * (-lumB) + sinVal * (-0.283f), 0, 0, lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal
				* (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1
		};
		// postConcat applies this rotation after whatever transform cm already holds.
		cm.postConcat(new ColorMatrix(mat));
	}

	protected static float cleanValue(float p_val, float p_limit) {
		return Math.min(p_limit, Math.max(-p_limit, p_val));
	}
}
