/*
 * Supplies the light color scheme by reading app color resources for each color the Theme base
 * class asks for, looking each one up again on every call. The Resources handle is taken from the
 * chart singleton when a LightTheme is built, so the chart must already hold a context by then.
 * Unlike the dark scheme, it also overrides the last close label background with a resource
 * instead of the fixed value in Theme. Index-based getters return 0 for indices they do not list.
 */
package com.caltezo.okex.ui.market.kline.library.theme;

import android.content.res.Resources;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.market.kline.library.KlineChart;

/**
 * Light color scheme theme.
 */
public class LightTheme extends Theme {
	public LightTheme() {
	}

	/**
	 * Runs as part of the constructor even though it is declared after it, so the chart lookup
	 * happens at construction.
	 */
	private Resources resources = KlineChart.getInstance().getContext().getApplicationContext().getResources();

	@Override
	public int getBackgroundColor() {
		return resources.getColor(R.color.lightBackground);
	}

	@Override
	public int getPositiveColor() {
		return resources.getColor(R.color.lightPositive);
	}

	@Override
	public int getNegativeColor() {
		return resources.getColor(R.color.lightNegative);
	}

	@Override
	public int getSelectionColor() {
		return resources.getColor(R.color.lightSelection);
	}

	@Override
	public int getSelectionLineColor() {
		return resources.getColor(R.color.lightSelectionLine);
	}

	@Override
	public int getSelectionTextColor() {
		return resources.getColor(R.color.lightSelectionText);
	}

	/**
	 * Replaces the fixed background color from Theme with a resource value for this scheme.
	 */
	@Override
	public int getLastCloseBackground() {
		return resources.getColor(R.color.lightSelectionLastCloseBg);
	}

	@Override
	public int getAccessoryColor(int which) {
		// Only indices 0 to 2 map to a resource; other indices give 0, a fully transparent color
		// int.
		switch (which) {
		case 0:
			return resources.getColor(R.color.lightAccessory0);
		case 1:
			return resources.getColor(R.color.lightAccessory1);
		case 2:
			return resources.getColor(R.color.lightAccessory2);
		default:
			break;
		}
		return 0;
	}

	@Override
	public int getTextColor(int which) {
		// Indices 0 to 5 and 10 are valid; 6 to 9 fall to the default and return 0.
		switch (which) {
		case 0:
			return resources.getColor(R.color.lightTextColor0);
		case 1:
			return resources.getColor(R.color.lightTextColor1);
		case 2:
			return resources.getColor(R.color.lightTextColor2);
		case 3:
			return resources.getColor(R.color.lightTextColor3);
		case 4:
			return resources.getColor(R.color.lightTextColor4);
		case 5:
			return resources.getColor(R.color.lightTextColor5);
		case 10:
			return resources.getColor(R.color.lightTextColor10);
		default:
			break;
		}
		return 0;
	}

	@Override
	public int getGridColor(int which) {
		switch (which) {
		case 0:
			return resources.getColor(R.color.lightGridColor0);
		case 1:
			return resources.getColor(R.color.lightGridColor1);
		case 2:
			return resources.getColor(R.color.lightGridColor2);
		case 3:
			return resources.getColor(R.color.lightGridColor3);
		default:
			break;
		}
		return 0;
	}

	@Override
	public int getIndicatorColor(int which) {
		// Index 0 shares text color 3, and indices 1 to 6 point one lower into the indicator
		// resources, so 1 gives lightIndicatorColor0 and 6 gives lightIndicatorColor5.
		switch (which) {
		case 0:
			return resources.getColor(R.color.lightTextColor3);
		case 1:
			return resources.getColor(R.color.lightIndicatorColor0);
		case 2:
			return resources.getColor(R.color.lightIndicatorColor1);
		case 3:
			return resources.getColor(R.color.lightIndicatorColor2);
		case 4:
			return resources.getColor(R.color.lightIndicatorColor3);
		case 5:
			return resources.getColor(R.color.lightIndicatorColor4);
		case 6:
			return resources.getColor(R.color.lightIndicatorColor5);
		default:
			break;
		}
		return 0;
	}
}
