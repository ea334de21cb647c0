/*
 * Converts colors between a packed ARGB int and a three-float HSL array whose components run from
 * 0 to 1. Red, green and blue are each placed in one of six hue sextants and mapped to a bright,
 * middle or dim value.
 */
package com.dorralio.android;

public class ColorUtils {

	/**
	 * Converts a HSL based color (hue, saturation, lightness) to RGB
	 * 
	 * @param hsl
	 *            The HSL color, (0,0,0) - (1,1,1)
	 * @return The RGB color in an int like this Alpha Red Green Blue AARRGGBB
	 */
	public static final int hslToRgb(float[] hsl) {
		// Adding 6666, a multiple of 6, keeps the value positive so the int cast floors instead of
		// truncating toward zero, without changing the result mod 6; for hue 0.5 this gives 6669 %
		// 6 = 3.
		int hi = (int) (hsl[0] * 6.0f + 6666.0f) % 6;
		// Position inside the current pair of sextants, in the range [0, 2); for hue 0.5 it is 3 -
		// 1*2 = 1, so secondary equals chroma and case 3 yields r = vmin, g = b = vmax.
		float huePart = hsl[0] * 6.0f - ((int) (hsl[0] * 3.0f + 6666.0f) - 6666) * 2;
		float chroma = (1.0f - Math.abs(hsl[2] * 2.0f - 1.0f)) * hsl[1];
		float secondary = chroma * (1.0f - Math.abs(huePart - 1.0f));
		float vmin = hsl[2] - 0.5f * chroma;
		float vmax = chroma + vmin;
		float vmid = secondary + vmin;
		float r, g, b;
		switch (hi) {
		case 0:
			r = vmax;
			g = vmid;
			b = vmin;

			break;
		case 1:
			r = vmid;
			g = vmax;
			b = vmin;

			break;
		case 2:
			r = vmin;
			g = vmax;
			b = vmid;

			break;
		case 3:
			r = vmin;
			g = vmid;
			b = vmax;

			break;
		case 4:
			r = vmid;
			g = vmin;
			b = vmax;

			break;
		case 5:
			r = vmax;
			g = vmin;
			b = vmid;

			break;
		default:
			r = 0.0f;
			g = 0.0f;
			b = 0.0f;

			break;
		}

		// Alpha is forced to 0xFF and each channel is rounded from 0..1 to 0..255.
		return 0xFF000000 + (Math.round(r * 255.0f) << 16) + (Math.round(g * 255.0f) << 8)
				+ Math.round(b * 255.0f);
	}

	public static final void rgbToHsl(int color, float[] hsl) {
		// Multiplying by this factor maps each 0..255 channel into 0..1.
		float r = (color >> 16 & 0xFF) * 0.003921569f;
		float g = (color >> 8 & 0xFF) * 0.003921569f;
		float b = (color & 0xFF) * 0.003921569f;
		float cmin = Math.min(Math.min(r, g), b);
		if (r >= g && r >= b) { // r is largest
			if (r == cmin) {
				hsl[0] = 0;
			} else {
				hsl[0] = ((g - b) / (r - cmin)) * 0.166666666f;
				// Negative hues, where blue exceeds green, wrap back into 0..1.
				if (hsl[0] < 0)
					hsl[0] += 1f;
			}

			float v = Math.abs(r + cmin - 1);
			// v is 1 only when max + min is 0 or 2, that is black or white, where the divisor 1 -
			// v would be zero; saturation is then set to 0.5 instead.
			if (v == 1) {
				hsl[1] = 0.5f;
			} else {
				hsl[1] = (r - cmin) / (1 - v);
			}

			hsl[2] = (r + cmin) * 0.5f;
		} else if (g >= b) { // g is largest
			if (g == cmin) {
				hsl[0] = 0;
			} else {
				hsl[0] = ((b - r) / (g - cmin) + 2) * 0.166666666f;
			}

			float v = Math.abs(g + cmin - 1);
			if (v == 1) {
				hsl[1] = 0.5f;
			} else {
				hsl[1] = (g - cmin) / (1 - v);
			}

			hsl[2] = (g + cmin) * 0.5f;
		} else { // b is largest
			if (b == cmin) {
				hsl[0] = 0;
			} else {
				hsl[0] = ((r - g) / (b - cmin) + 4) * 0.166666666f;
			}

			float v = Math.abs(b + cmin - 1);
			if (v == 1) {
				hsl[1] = 0.5f;
			} else {
				hsl[1] = (b - cmin) / (1 - v);
			}

			hsl[2] = (b + cmin) * 0.5f;
		}
	}
}
