package com.dorralio.android;

import android.annotation.SuppressLint;

import com.dorralio.LogSink;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fixed ring of 512 entries in parallel arrays; the oldest entry is overwritten once full.
 */
class LogBuffer implements LogSink {
    private final long[] timeStamps = new long[1 << 9];
    private final int[] levels = new int[1 << 9];
    private final String[] strings = new String[1 << 9];
    private final float[] values1 = new float[1 << 9];
    private final float[] values2 = new float[1 << 9];
    private final Exception[] exceptions = new Exception[1 << 9];

    private int writeIndex = 0;
    private boolean bufferRotated = false;

    /**
     * Index 5 ('N') is a level only accepted here; other levels above 5 would throw when written
     * out.
     */
    private static final char[] LOG_LEVELS = new char[]{'V', 'D', 'I', 'W', 'E', 'N'};

    @Override
    public final void log(final int level, final String message) {
        timeStamps[writeIndex] = System.currentTimeMillis();
        levels[writeIndex] = level;
        strings[writeIndex] = message;
        // NaN marks "no value"; a logged NaN value therefore prints as a plain message.
        values1[writeIndex] = Float.NaN;
        values2[writeIndex] = Float.NaN;
        exceptions[writeIndex] = null;
        writeIndex++;
        // After wrapping, writeIndex points at the oldest entry.
        if (writeIndex == timeStamps.length) {
            writeIndex = 0;
            bufferRotated = true;
        }
    }

    @Override
    public final void logValue(final int level, final String message, final float v1) {
        timeStamps[writeIndex] = System.currentTimeMillis();
        levels[writeIndex] = level;
        strings[writeIndex] = message;
        values1[writeIndex] = v1;
        values2[writeIndex] = Float.NaN;
        exceptions[writeIndex] = null;
        writeIndex++;
        if (writeIndex == timeStamps.length) {
            writeIndex = 0;
            bufferRotated = true;
        }
    }

    @Override
    public final void logValues(final int level, final String message, final float v1, final float v2) {
        timeStamps[writeIndex] = System.currentTimeMillis();
        levels[writeIndex] = level;
        strings[writeIndex] = message;
        values1[writeIndex] = v1;
        values2[writeIndex] = v2;
        exceptions[writeIndex] = null;
        writeIndex++;
        if (writeIndex == timeStamps.length) {
            writeIndex = 0;
            bufferRotated = true;
        }
    }

    /**
     * Writes all entries oldest first, then closes os; with no entries it returns without closing.
     */
    @SuppressLint("SimpleDateFormat")
    public final void writeTo(final OutputStream os) {

        // start at the oldest log entry
        final StringBuilder b = new StringBuilder(65536);
        // An empty buffer is detected separately since start and end index are then both 0.
        int i = bufferRotated ? writeIndex : 0;
        if (!bufferRotated && writeIndex == 0) {
            return;
        }

        // print all log entries from oldest to newest
        String date = "";
        int lastDay = -1;
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        for (; ; ) {

            final long ts = timeStamps[i];
            // Time of day is split from the epoch milliseconds in UTC; e.g. 3723004 ms gives
            // 01:02:03.004.
            long ms = ts / 1000;
            final int millis = (int) (ts - ms * 1000);
            final int decamillis = millis / 10;
            final int millis1 = millis - decamillis * 10;
            final int millis10 = decamillis / 10;
            final int millis01 = decamillis - millis10 * 10;

            int minutes = (int) (ms / 60);
            final int seconds = (int) (ms - minutes * 60);
            final int seconds10 = seconds / 10;
            final int seconds01 = seconds - seconds10 * 10;

            ms = minutes / 60;
            minutes -= ms * 60;
            final int minutes10 = minutes / 10;
            final int minutes01 = minutes - minutes10 * 10;

            int hours = (int) ms;
            ms = hours / 24;
            hours -= ms * 24;
            final int hours10 = hours / 10;
            final int hours01 = hours - hours10 * 10;

            // The date string is reformatted only when the day number changes, using the default
            // time zone, so it can disagree with the UTC clock.
            if ((int) ms != lastDay) {
                lastDay = (int) ms;
                date = dateFormatter.format(new Date(timeStamps[i]));
            }

            b.append(date).append(' ')
                    .append((char) (hours10 + '0'))
                    .append((char) (hours01 + '0'))
                    .append(':')
                    .append((char) (minutes10 + '0'))
                    .append((char) (minutes01 + '0'))
                    .append(':')
                    .append((char) (seconds10 + '0'))
                    .append((char) (seconds01 + '0'))
                    .append('.')
                    .append((char) (millis10 + '0'))
                    .append((char) (millis01 + '0'))
                    .append((char) (millis1 + '0'))
                    .append(' ')
                    .append(LOG_LEVELS[levels[i]])
                    .append(' ')

                    .append(strings[i]);

            if (exceptions[i] != null) {

                // print out exception log entry
                b.append('\n').append(exceptions[i].getClass().getSimpleName()).append(": ")
                        .append(exceptions[i].getMessage())
                        .append('\n');

            } else if (!Float.isNaN(values1[i])) {

                // print out float value log entry
                b.append(" (").append(values1[i]);
                if (!Float.isNaN(values2[i])) {
                    b.append(' ').append(values2[i]);
                }
                b.append(")\n");

            } else {

                // print out line break
                b.append('\n');
            }

            i++;
            if (i == timeStamps.length) {
                i = 0;
            }
            // Stops on reaching writeIndex again, covering all 512 entries when rotated.
            if (i == writeIndex) {

                // we're done
                try {
                    os.write(b.toString().getBytes("UTF-8"));
                } catch (IOException e) {
                    // ignored
                }
                try {
                    os.close();
                } catch (IOException e) {
                    // ignored
                }
                return;
            }
        }
    }

    @Override
    public final void logError(final String message, final Exception e) {
        timeStamps[writeIndex] = System.currentTimeMillis();
        // Errors always record level 4.
        levels[writeIndex] = 4;
        strings[writeIndex] = message;
        values1[writeIndex] = Float.NaN;
        values2[writeIndex] = Float.NaN;
        exceptions[writeIndex] = e;
        writeIndex++;
        if (writeIndex == timeStamps.length) {
            writeIndex = 0;
            bufferRotated = true;
        }
    }
}
