/*
 * Vertical pass of the shadow blur. For each column in its range, it replaces the blue byte of
 * each pixel in the shared pixel array with the average of the 2·radius+1 blue values centred on
 * it, counting rows outside the buffer as 0. configure must set the sizes and the range before
 * run, and on entry the green byte must equal the blue byte.
 */
package com.dorralio.android;

final class ColumnBlurTask implements Runnable {

    private int startColumn;
    private int endColumn;
    private int height;
    private int width;
    private int radius;

    private void blurColumns(int[] pixels, int width, int height, int radius) {
        // Vertical box blur of the low byte, using fixed-point math instead of division.
        // The green byte still holds the unblurred value that leaves the window.
        int divisor = 2 * radius + 1;
        // invDivisor is 2^23 / divisor rounded up, so (sum × invDivisor) >> 23 is sum / divisor;
        // e.g. radius 10 with 21 rows of 255 gives 5355 × 399458 >> 23 = 255. The product is at
        // most 255 × 2^23 + 255 × divisor, which stays below 2^31 for any divisor a 512-pixel
        // buffer allows.
        int invDivisor = ((1 << 23) - 1) / divisor + 1;
        int radiusTimesWidth = radius * width;
        int fullSum = 255 * divisor;
        for (int x = startColumn; x < endColumn; x++) {
            // dst starts radius rows above the column, at a negative index; the first loop only
            // advances it while priming sum with rows 0 to radius-1.
            int dst = x - radiusTimesWidth;
            int sum = 0;
            int src = dst + radiusTimesWidth;
            for (int y = -radius; y < 0; y++) {
                sum += pixels[src] & 255;
                src += width;
                dst += width;
            }
            for (int y = 0; y < radius; y++) {
                sum += pixels[src] & 255;
                if (sum != 0) {
                    pixels[dst] = pixels[dst] & 0xffff00 | ((sum * invDivisor) >> 23);
                }
                src += width;
                dst += width;
            }
            for (int y = radius; y < height - radius; y++) {
                sum += pixels[src] & 255;
                // A full or empty window means the centre already holds 255 or 0, so the write is
                // skipped.
                if (sum != fullSum && sum != 0) {
                    pixels[dst] = pixels[dst] & 0xffff00 | ((sum * invDivisor) >> 23);
                }
                // The leaving row's blue byte has already been overwritten, so its original value
                // is read from green.
                sum -= pixels[dst - radiusTimesWidth] >> 8 & 255;
                src += width;
                dst += width;
            }
            // Once the sum is 0, every remaining output is 0 and the tail is skipped.
            if (sum != 0) {
                for (int y = height - radius; y < height; y++) {
                    if (sum != 0) {
                        pixels[dst] = pixels[dst] & 0xffff00 | ((sum * invDivisor) >> 23);
                    }
                    sum -= pixels[dst - radiusTimesWidth] >> 8 & 255;
                    dst += width;
                }
            }
        }
    }

    public void configure(int width, int height, int radius, int startColumn, int endColumn) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
    }

    @Override
    public void run() {
        blurColumns(AmbientOcclusion.pixels, width, height, radius);


    }
}
