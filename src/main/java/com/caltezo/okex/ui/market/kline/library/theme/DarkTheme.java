/*
 * Supplies the dark color scheme by reading app color resources for each color the Theme base
 * class asks for. Each getter looks its resource up again on every call, so nothing is cached. The
 * Resources handle is taken from the chart singleton when a DarkTheme is built, so the chart must
 * already hold a context by then. The last close label background is not overridden and keeps the
 * fixed value from Theme.
 */
package com.caltezo.okex.ui.market.kline.library.theme;

import android.content.res.Resources;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.market.kline.library.KlineChart;

/**
 * Dark color scheme theme.
 */
public class DarkTheme extends Theme {
	public DarkTheme() {
	}

	/**
	 * This initializer runs inside the constructor even though it is declared after it, so the
	 * chart lookup happens at construction.
	 */
	private Resources resources = KlineChart.getInstance().getContext().getApplicationContext().getResources();

	@Override
	public int getBackgroundColor() {
		return resources.getColor(R.color.darkBackground);
	}

	@Override
	public int getPositiveColor() {
		return resources.getColor(R.color.darkPositive);
	}

	@Override
	public int getNegativeColor() {
		return resources.getColor(R.color.darkNegative);
	}

	@Override
	public int getSelectionColor() {
		return resources.getColor(R.color.darkSelection);
	}

	@Override
	public int getSelectionLineColor() {
		return resources.getColor(R.color.darkSelectionLine);
	}

	@Override
	public int getSelectionTextColor() {
		return resources.getColor(R.color.darkSelectionText);
	}

	@Override
	public int getAccessoryColor(int which) {
		// Only indices 0 to 2 have a color; any other index gives 0, a fully transparent color
		// int.
		switch (which) {
		case 0:
			return resources.getColor(R.color.darkAccessory0);
		case 1:
			return resources.getColor(R.color.darkAccessory1);
		case 2:
			return resources.getColor(R.color.darkAccessory2);
		default:
			break;
		}
		return 0;
	}

	@Override
	public int getTextColor(int which) {
		// Accepts 0 to 5 and 10; 6 to 9 and every other index return 0.
		switch (which) {
		case 0:
			return resources.getColor(R.color.darkTextColor0);
		case 1:
			return resources.getColor(R.color.darkTextColor1);
		case 2:
			return resources.getColor(R.color.darkTextColor2);
		case 3:
			return resources.getColor(R.color.darkTextColor3);
		case 4:
			return resources.getColor(R.color.darkTextColor4);
		case 5:
			return resources.getColor(R.color.darkTextColor5);
		case 10:
			return resources.getColor(R.color.darkTextColor10);
		default:
			break;
		}
		return 0;
	}

	@Override
	public int getGridColor(int which) {
		switch (which) {
		case 0:
			return resources.getColor(R.color.darkGridColor0);
		case 1:
			return resources.getColor(R.color.darkGridColor1);
		case 2:
			return resources.getColor(R.color.darkGridColor2);
		case 3:
			return resources.getColor(R.color.darkGridColor3);
		default:
			break;
		}
		return 0;
	}

	@Override
	public int getIndicatorColor(int which) {
		// Index 0 reuses text color 3, and indices 1 to 6 are shifted down by one onto the
		// indicator resources, so 4 gives darkIndicatorColor3.
		switch (which) {
		case 0:
			return resources.getColor(R.color.darkTextColor3);
		case 1:
			return resources.getColor(R.color.darkIndicatorColor0);
		case 2:
			return resources.getColor(R.color.darkIndicatorColor1);
		case 3:
			return resources.getColor(R.color.darkIndicatorColor2);
		case 4:
			return resources.getColor(R.color.darkIndicatorColor3);
		case 5:
			return resources.getColor(R.color.darkIndicatorColor4);
		case 6:
			return resources.getColor(R.color.darkIndicatorColor5);
		default:
			break;
		}
		return 0;
	}
}
