package com.telrivia.core;

import com.dorralio.android.AppResources;

/**
 * Lengths are held in metres, areas in square metres and angles in radians. They are shown in
 * metric units (centimetre precision, as the length input takes two decimals) or in US imperial
 * units (feet and inches to a quarter inch, as the length input takes feet, inches and the
 * quarter marks). The choice is kept in the settings, so it holds across screens and starts.
 */
public class Units {
	private static final String KEY_US_IMPERIAL = "com.telrivia.key.US_IMPERIAL";
	/**
	 * A quarter inch: 25.4 mm / 4 = 6.35 mm.
	 */
	private static final float METRES_PER_QUARTER_INCH = 0.00635f;
	private static final float SQUARE_FEET_PER_SQUARE_METRE = 10.76391f;
	/**
	 * Indexed by the leftover quarter, 0 to 3.
	 */
	private static final String[] QUARTERS = { "", "\u00BC", "\u00BD", "\u00BE" };

	private static boolean usImperial = false;

	public static void init() {
		usImperial = AppResources.getPreferences().getBoolean(KEY_US_IMPERIAL, false);
	}

	public static boolean isUsImperial() {
		return usImperial;
	}

	public static void setUsImperial(boolean value) {
		usImperial = value;
		// commit writes synchronously, so the choice is stored before the call returns.
		AppResources.getPreferences().edit().putBoolean(KEY_US_IMPERIAL, value).commit();
	}

	/**
	 * Rounds to the precision a length is shown and typed in: 1 cm or 1/4 inch.
	 */
	public static float roundLength(float metres) {
		if (usImperial)
			return Math.round(metres / METRES_PER_QUARTER_INCH) * METRES_PER_QUARTER_INCH;
		// Whole centimetres: 4.256 m becomes 4.26 m.
		return Math.round(metres * 100) / 100f;
	}

	/**
	 * "4.25 m" or 13' 11½".
	 */
	public static String formatLength(float metres) {
		if (usImperial)
			return formatFeetAndInches(metres, "' ") + "\"";
		// String.format uses the default locale, so the decimal separator can be a comma.
		return String.format("%.2f m", metres);
	}

	/**
	 * Wall label: "4.25" or 13'11½.
	 */
	public static String formatLengthShort(float metres) {
		if (usImperial)
			return formatFeetAndInches(metres, "'");
		return String.format("%.2f", metres);
	}

	public static String formatArea(float squareMetres) {
		// Rounded to whole square feet; square metres keep two decimals.
		if (usImperial)
			return String.format("%.0f sq ft", squareMetres * SQUARE_FEET_PER_SQUARE_METRE);
		return String.format("%.2f m\u00B2", squareMetres);
	}

	/**
	 * Whole degrees.
	 */
	public static String formatAngle(float radians) {
		// Degrees are rounded to the nearest whole degree.
		return String.format("%d\u00B0", Math.round(Math.toDegrees(radians)));
	}

	private static String formatFeetAndInches(float metres, String feetMark) {
		// For example, 4.25 m / 0.00635 = 669.3, which rounds to 669 quarters. That is 669 / 48 =
		// 13 ft, 45 quarters left over, 45 / 4 = 11 in, and 45 % 4 = 1 quarter, giving 13' 11¼.
		int quarters = Math.round(metres / METRES_PER_QUARTER_INCH);
		return (quarters / 48) + feetMark + (quarters % 48 / 4) + QUARTERS[quarters % 4];
	}
}
