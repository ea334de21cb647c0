/*
 * Turns a source array of packed intensity values into colored ARGB pixels and writes them into a
 * Bitmap. Each source int carries an output alpha in its top byte, a shade factor in bits 16-23, a
 * brightness factor in bits 8-15 and, for blending, a background/foreground weight in the low
 * byte. A shared 64 KB lookup table, read from the pool entry "hypot8", is indexed by a shade row
 * plus a channel value. Per-instance caches keyed by bits 8-23 avoid recomputing repeated inputs,
 * and one scratch buffer is reused across calls.
 */
package com.dorralio.android;

import android.graphics.Bitmap;

import com.dorralio.Log2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Colorizer {

	/**
	 * Static, so it is loaded by the first instance and shared by all later ones; it is laid out
	 * as 256 rows of 256 bytes.
	 */
	private static byte[] hypotTable = null;
	/**
	 * Maps bits 8-23 of a source value to its computed RGB, with -1 meaning empty; stored values
	 * are masked to 24 bits, so they never equal -1.
	 */
	private int[] transparentCache = null;
	private int[] opaqueCache = null;
	/**
	 * Grows only when a larger image arrives and is otherwise reused.
	 */
	private int[] buffer = null;

	public Colorizer(PersistentPool pool) {
		// A failed read is only logged; the array stays allocated, so later instances do not retry
		// the load.
		if (hypotTable == null) {
			hypotTable = new byte[0x10000];
			InputStream hypotIn = pool.openInput("hypot8");
			try {
				new DataInputStream(hypotIn).readFully(hypotTable);
			} catch (IOException e) {
				Log2.logException("Colorizer: Error reading hypot8", e);
			}
			try {
				hypotIn.close();
			} catch (IOException e) {
				Log2.logException("Colorizer: Error closing hypot8", e);
			}
		}

		transparentCache = new int[0x10000];
		opaqueCache = new int[0x10000];
	}

	/**
	 * The fixed part adds the 65536-byte table and two 65536-entry int caches (65536 + 2*262144 =
	 * 589824); the remaining 4 bytes per pixel are for the int buffer.
	 */
	public static int memoryBytes(int pixelCount) {
		return 589824 + pixelCount * 4;
	}

    /**
     * Reverses the first count entries in place by swapping from both ends toward the middle.
     */
    private void reverse(int[] array, int count) {
    	for (int i = 0, e = count - 1; i < e; ++i, --e) {
    		int tmp = array[e];
    		array[e] = array[i];
    		array[i] = tmp;
    	}
    }

	/**
	 * Assumes src holds at least width*height values laid out row by row with no padding.
	 */
	public void colorize(Bitmap dest, int[] src, int colorRGB, int gammaValue) {
		int count = dest.getWidth() * dest.getHeight();
		if (buffer == null || buffer.length < count) {
			buffer = new int[count];
		}
		shadePixels(buffer, src, count, colorRGB, gammaValue);
		dest.setPixels(buffer, 0, dest.getWidth(), 0, 0, dest.getWidth(), dest.getHeight());
	}

	/**
	 * After the normal write, reversing the buffer and reading it with stride -pitch from the last
	 * row gives, for row y, source pixel pitch*y + pitch-1-j at column pitch-1+j. This is a
	 * horizontal mirror that shares the center column, so dest must be at least 2*pitch-1 pixels
	 * wide.
	 */
	public void colorizeFlipped(Bitmap dest, int[] src, int pitch, int colorRGB, int gammaValue) {
		int count = pitch * dest.getHeight();
		if (buffer == null || buffer.length < count) {
			buffer = new int[count];
		}
		shadePixels(buffer, src, count, colorRGB, gammaValue);
		dest.setPixels(buffer, 0, pitch, 0, 0, pitch, dest.getHeight());
		reverse(buffer, count);
		dest.setPixels(buffer, pitch * (dest.getHeight() - 1), -pitch, pitch - 1, 0, pitch, dest.getHeight());
	}

	public void colorizeBlended(Bitmap dest, int[] src, int bgColorRGB, int bgGammaValue, int fgColorRGB,
			int fgGammaValue) {
		int count = dest.getWidth() * dest.getHeight();
		if (buffer == null || buffer.length < count) {
			buffer = new int[count];
		}
		blendPixels(buffer, src, count, bgColorRGB, bgGammaValue, fgColorRGB, fgGammaValue);
		dest.setPixels(buffer, 0, dest.getWidth(), 0, 0, dest.getWidth(), dest.getHeight());
	}

	public void colorizeBlendedFlipped(Bitmap dest, int[] src, int pitch, int bgColorRGB, int bgGammaValue,
			int fgColorRGB, int fgGammaValue) {
		int count = pitch * dest.getHeight();
		if (buffer == null || buffer.length < count) {
			buffer = new int[count];
		}
		blendPixels(buffer, src, count, bgColorRGB, bgGammaValue, fgColorRGB, fgGammaValue);
		dest.setPixels(buffer, 0, pitch, 0, 0, pitch, dest.getHeight());
		reverse(buffer, count);
		dest.setPixels(buffer, pitch * (dest.getHeight() - 1), -pitch, pitch - 1, 0, pitch, dest.getHeight());
	}

	private void shadePixels(int[] dest, int[] src, int count, int colorRGB, int gammaValue) {

		// The cache has to be reset on every call because the stored RGB depends on colorRGB and
		// gammaValue.
		Arrays.fill(transparentCache, -1);

		for (int i = 0; i < count; i++) {
			int intensity = src[i];
			if ((intensity & 0xFF000000) != 0) {
				// The key covers only the shade and brightness bytes; the alpha byte is taken
				// fresh from each source pixel.
				int cached = transparentCache[(intensity >> 8) & 0xFFFF];
				if (cached != -1) {
					dest[i] = (intensity & 0xFF000000) | cached;
				} else {
					int alpha = (intensity >> 8) & 0xFF;
					// Shifting by 7 makes a brightness of 128 leave the color unchanged
					// (200*128>>7 = 200), while higher values brighten it up to nearly double.
					int r = ((colorRGB >> 16) & 0xFF) * alpha >> 7;
					int g = ((colorRGB >> 8) & 0xFF) * alpha >> 7;
					int b = (colorRGB & 0xFF) * alpha >> 7;

					int transparent = intensity & 0xFF000000;
					int pixel = 0;
					// With brightness at most 128, a channel is at most 255*128>>7 = 255, so the
					// table index stays inside its row and no clamping is needed.
					if (alpha <= 128) {
						// The product's second byte selects a table row, for example shade 0x80
						// times gamma 0x40 gives 0x2000, which is row 32; row 0 skips the table.
						int offset = (((intensity >> 16) & 0xFF) * gammaValue) & 0xFF00;
						if (offset != 0) {
							r = transparent + ((hypotTable[r + offset] & 0xFF) << 16);
							g = (hypotTable[g + offset] & 0xFF) << 8;
							b = hypotTable[b + offset] & 0xFF;
							pixel = r | g | b;
						} else {
							pixel = transparent + (r << 16) | (g << 8) | b;
						}
					} else {
						int offset = (((intensity >> 16) & 0xFF) * gammaValue) & 0xFF00;
						if (offset != 0) {
							// Above 128 a channel can exceed 255, so it is clamped before it is
							// used as a table index or shifted into place.
							if (r >= 255) {
								r = 0x00FF0000;
							} else {
								r = (hypotTable[r + offset] & 0xFF) << 16;
							}

							r += transparent;

							if (g >= 255) {
								g = 0x0000FF00;
							} else {
								g = (hypotTable[g + offset] & 0xFF) << 8;
							}

							if (b >= 255) {
								b = 0x000000FF;
							} else {
								b = hypotTable[b + offset] & 0xFF;
							}

							pixel = r | g | b;
						} else {
							if (r >= 255) {
								r = 0x00FF0000;
							} else {
								r = r << 16;
							}

							r += transparent;

							if (g >= 255) {
								g = 0x0000FF00;
							} else {
								g = g << 8;
							}

							if (b >= 255) {
								b = 0x000000FF;
							}

							pixel = r | g | b;
						}
					}

					dest[i] = pixel;
					transparentCache[(intensity >> 8) & 0xFFFF] = pixel & 0x00FFFFFF;
				}
			} else {
				dest[i] = 0;
			}
		}
	}

	private void blendPixels(int[] dest, int[] src, int count, int bgColorRGB, int bgGammaValue, int fgColorRGB,
			int fgGammaValue) {
		// Separate caches are needed because the key leaves out the blend weight, so only the two
		// fixed weights, 0 and 255, can be cached safely.
		Arrays.fill(transparentCache, -1);
		Arrays.fill(opaqueCache, -1);

		for (int i = 0; i < count; i++) {
			int intensity = src[i];
			if ((intensity & 0xFF000000) != 0) {
				int blendedColor;
				int gammaValue;
				int alpha = intensity & 0xFF;
				// A weight of 0 uses the background color and gamma unchanged, and 255 uses the
				// foreground's, which is why only these two cases read or fill a cache.
				if (alpha == 0) {
					int cached = transparentCache[(intensity >> 8) & 0xFFFF];
					if (cached != -1) {
						dest[i] = (intensity & 0xFF000000) | cached;
						continue;
					}
					blendedColor = bgColorRGB;
					gammaValue = bgGammaValue;
				} else if (alpha == 255) {
					int cached = opaqueCache[(intensity >> 8) & 0xFFFF];
					if (cached != -1) {
						dest[i] = (intensity & 0xFF000000) | cached;
						continue;
					}
					blendedColor = fgColorRGB;
					gammaValue = fgGammaValue;
				} else {
					// Each channel and the gamma are mixed linearly by the weight; for example,
					// with weight 128, background 0 and foreground 200, the channel becomes
					// (200*128)>>8 = 100.
					int r = (((bgColorRGB >> 16) & 0xFF) * (255 - alpha) + ((fgColorRGB >> 16) & 0xFF) * alpha) >> 8;
					int g = (((bgColorRGB >> 8) & 0xFF) * (255 - alpha) + ((fgColorRGB >> 8) & 0xFF) * alpha) >> 8;
					int b = ((bgColorRGB & 0xFF) * (255 - alpha) + (fgColorRGB & 0xFF) * alpha) >> 8;
					blendedColor = r << 16 | g << 8 | b;
					gammaValue = (bgGammaValue * (255 - alpha) + fgGammaValue * alpha) >> 8;
				}

				int alphaFactor = ((intensity >> 8) & 0xFF);
				int r = ((blendedColor >> 16) & 0xFF) * alphaFactor >> 7;
				int g = ((blendedColor >> 8) & 0xFF) * alphaFactor >> 7;
				int b = (blendedColor & 0xFF) * alphaFactor >> 7;

				int transparent = intensity & 0xFF000000;
				int pixel = 0;
				if (alphaFactor <= 128) {
					int offset = (gammaValue * ((intensity >> 16) & 0xFF)) & 0xFF00;
					if (offset != 0) {
						r = transparent + ((hypotTable[r + offset] & 0xFF) << 16);
						g = (hypotTable[g + offset] & 0xFF) << 8;
						b = hypotTable[offset + b] & 0xFF;
						pixel = r + g + b;
					} else {
						pixel = transparent + (r << 16) + (g << 8) + b;
					}
				} else {
					int offset = (gammaValue * ((intensity >> 16) & 0xFF)) & 0xFF00;
					if (offset != 0) {
						if (r >= 255) {
							r = 0x00FF0000;
						} else {
							r = (hypotTable[r + offset] & 0xFF) << 16;
						}

						r += transparent;

						if (g >= 255) {
							g = 0x0000FF00;
						} else {
							g = (hypotTable[g + offset] & 0xFF) << 8;
						}

						if (b >= 255) {
							b = 0x000000FF;
						} else {
							b = hypotTable[b + offset] & 0xFF;
						}

						pixel = r + g + b;
					} else {
						if (r >= 255) {
							r = 0x00FF0000;
						} else {
							r = r << 16;
						}

						r += transparent;

						if (g >= 255) {
							g = 0x0000FF00;
						} else {
							g = g << 8;
						}

						if (b >= 255) {
							b = 0x000000FF;
						}

						pixel = r | g | b;
					}
				}

				dest[i] = pixel;
				if ((intensity & 0xFF) == 0) {
					transparentCache[(intensity >> 8) & 0xFFFF] = pixel & 0x00FFFFFF;
				} else if ((intensity & 0xFF) == 255) {
					opaqueCache[(intensity >> 8) & 0xFFFF] = pixel & 0x00FFFFFF;
				}
			} else {
				dest[i] = 0;
			}
		}
	}
}
