/*
 * Horizontal pass of the shadow blur, run on the shared pixel array only after every
 * ColumnBlurTask has finished. For each row in its range, it box-averages the blue bytes, which
 * already hold the vertical average, and turns the darkness of that average into an alpha through
 * falloffTable. It scales that alpha by the pixel's red byte and stores a black pixel with only
 * alpha set. configure sets the row range, and run keeps one delay buffer per task across calls.
 */
package com.dorralio.android;

final class RowBlurTask implements Runnable {

    private int startRow;
    private int endRow;
    private int width;
    private int radius;
    private int[] rowBuffer = null;

    // falloff curve applied to the blurred coverage
    private static final int[] falloffTable = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            final float r = i / 224f;
            // Index 0 gives 0, 224 gives 71 and 255 gives 89, so even the darkest shadow stays far
            // from opaque.
            falloffTable[i] = Math.round(255 * (0.08f * r + 0.2f * r * r));
        }
    }


    private void blurRow(int[] pixels, int[] rowBuffer, int[] falloffTable, int radius) {
        // Horizontal box blur of the low byte, using fixed-point math instead of division.
        // The falloff of the result, scaled by the red byte, is stored in the alpha byte.
        int divisor = 2 * radius + 1;
        int[] oobRow = rowBuffer;
        int invDivisor = ((1 << 23) - 1) / divisor + 1;
        for (int y = startRow; y < endRow; y++) {
            int newRowStart = y * width;
            int oldRowStart = y * width;
            // avg holds 255 × divisor minus the window sum, with pixels outside the row counted as
            // 0, so avg / divisor is the window's darkness, 255 minus its average.
            int avg = 255 * divisor;
            int src = oldRowStart;
            for (int x = -radius; x < 0; x++) {
                avg -= pixels[src] & 255;
                src++;
            }
            int oobIndex = 0;
            int x = 0;
            while (x < radius) {
                avg -= pixels[src] & 255;
                // oobRow is a delay line of radius entries: the value for column x is stored here
                // and used radius steps later, when column x leaves the window.
                oobRow[oobIndex] = avg;
                x++;
                src++;
                oobIndex++;
            }
            oobIndex = 0;
            for (x = radius; x < width - radius; x++) {
                avg -= pixels[src] & 255;
                src++;
                int grayToUncover = oobRow[oobIndex];
                oobRow[oobIndex] = avg;
                oobIndex++;
                if (oobIndex >= radius) oobIndex = 0;
                // Zero darkness means an all-white window, so this pixel's blue byte must be 255;
                // it is added back without being read.
                if (grayToUncover == 0) {
                    pixels[newRowStart] = 0;
                    avg += 255;
                } else {
                    // cur is read before the pixel is overwritten; its blue byte is the value
                    // leaving the window and is added back to avg below.
                    int cur = pixels[newRowStart];
                    int redElement = 0xff0000 & cur;
                    // Pixels with red byte 0 lie outside the expanded outline and become fully
                    // transparent.
                    if (redElement == 0) {
                        pixels[newRowStart] = 0;
                    } else {
                        // Alpha is about falloff × red / 256: falloff 89 and red 255 give 89 ×
                        // 0xff0000 = 0x58A70000, masked to alpha 0x58 = 88 with the colour bytes
                        // cleared; this product stays below 2^31.
                        pixels[newRowStart] = falloffTable[(grayToUncover * invDivisor) >> 23] * redElement & 0xff000000;
                    }
                    avg += cur & 255;
                }
                newRowStart++;
            }
            // The window now runs past the right edge, so nothing more is subtracted, while the
            // delay line keeps filling.
            for (x = width - radius; x < width; x++) {
                int grayToUncover = oobRow[oobIndex];
                oobRow[oobIndex] = avg;
                oobIndex++;
                if (oobIndex >= radius) oobIndex = 0;
                int cur = pixels[newRowStart];
                int redElement = 0xff0000 & cur;
                if (redElement == 0) {
                    pixels[newRowStart] = 0;
                } else {
                    pixels[newRowStart] = falloffTable[(grayToUncover * invDivisor) >> 23] * redElement & 0xff000000;
                }
                avg += cur & 255;
                newRowStart++;
            }
            // Flushes the last radius delayed values onto columns width-radius to width-1.
            for (x = width; x < width + radius; x++) {
                int grayToUncover = oobRow[oobIndex];
                oobIndex++;
                if (oobIndex >= radius) oobIndex = 0;
                int cur = pixels[newRowStart];
                int redElement = 0xff0000 & cur;
                if (redElement == 0) {
                    pixels[newRowStart] = 0;
                } else {
                    pixels[newRowStart] = falloffTable[(grayToUncover * invDivisor) >> 23] * redElement & 0xff000000;
                }
                newRowStart++;
            }
        }
    }

    public void configure(int width, int height, int radius, int startRow, int endRow) {
        this.width = width;
        this.radius = radius;
        this.startRow = startRow;
        this.endRow = endRow;

    }

    @Override
    public void run() {
        // blurRow uses only radius entries, so allocating twice that lets later calls reuse the
        // array for radii up to double.
        if (rowBuffer == null || rowBuffer.length < radius) {
            rowBuffer = new int[radius * 2];
        }
        blurRow(AmbientOcclusion.pixels, rowBuffer, falloffTable, radius);
    }
}
