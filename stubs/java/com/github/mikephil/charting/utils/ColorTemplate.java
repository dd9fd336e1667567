/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves here.
 * Written from its callers (organization Org*Chart and model.Chart*Model, expense and
 * asset_management chart fragments and models, project_v2 PrjDashboardFragment): colour palettes for data sets (this stand-in's own choice of colours, each palette
 * distinct from its neighbours) and a holo blue.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	public static final int[] VORDIPLOM_COLORS = {
			Color.rgb(250, 200, 90), Color.rgb(130, 200, 120), Color.rgb(240, 120, 100),
			Color.rgb(110, 170, 230), Color.rgb(200, 140, 220) };
	public static final int[] JOYFUL_COLORS = {
			Color.rgb(230, 70, 120), Color.rgb(250, 150, 40), Color.rgb(240, 220, 60),
			Color.rgb(80, 190, 150), Color.rgb(60, 140, 200) };
	public static final int[] COLORFUL_COLORS = {
			Color.rgb(180, 40, 60), Color.rgb(240, 160, 20), Color.rgb(110, 160, 40),
			Color.rgb(30, 110, 170), Color.rgb(120, 60, 150) };
	public static final int[] LIBERTY_COLORS = {
			Color.rgb(200, 225, 230), Color.rgb(150, 200, 210), Color.rgb(110, 170, 180),
			Color.rgb(70, 130, 150), Color.rgb(40, 90, 110) };
	public static final int[] PASTEL_COLORS = {
			Color.rgb(120, 90, 110), Color.rgb(150, 120, 100), Color.rgb(170, 160, 130),
			Color.rgb(120, 150, 140), Color.rgb(100, 110, 140) };

	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}
}
