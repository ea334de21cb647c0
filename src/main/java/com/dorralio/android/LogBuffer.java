/*
 * Keeps the last 512 log entries in a ring of parallel arrays indexed by slot, so logging stores
 * values without allocating entry objects. Each log method fills every array at writeIndex and
 * clears the fields it does not use, with NaN for values and null for the exception. It then
 * advances writeIndex, wrapping to 0 and marking the buffer as rotated. writeTo prints the entries
 * from oldest to newest as text lines, writes them as UTF-8 and closes the stream.
 */
package com.dorralio.android;

import android.annotation.SuppressLint;

import com.dorralio.LogSink;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogBuffer implements LogSink {
    /**
     * There are 512 slots; once all are full, each new entry overwrites the oldest.
     */
    private final long[] timeStamps = new long[1 << 9];
    private final int[] levels = new int[1 << 9];
    private final String[] strings = new String[1 << 9];
    private final float[] values1 = new float[1 << 9];
    private final float[] values2 = new float[1 << 9];
    private final Exception[] exceptions = new Exception[1 << 9];

    /**
     * Next slot to fill; once bufferRotated is set, it also points at the oldest entry.
     */
    private int writeIndex = 0;
    private boolean bufferRotated = false;

    /**
     * Indexed by entry level; logError stores 4, which prints as 'E'.
     */
    private static final char[] LOG_LEVELS = new char[]{'V', 'D', 'I', 'W', 'E', 'N'};

    @Override
    public final void log(final int level, final String message) {
        timeStamps[writeIndex] = System.currentTimeMillis();
        levels[writeIndex] = level;
        strings[writeIndex] = message;
        // NaN means no value, so writeTo prints no parentheses for this entry.
        values1[writeIndex] = Float.NaN;
        values2[writeIndex] = Float.NaN;
        // Cleared so that an exception from an overwritten older entry is not printed with this
        // one.
        exceptions[writeIndex] = null;
        writeIndex++;
        if (writeIndex == timeStamps.length) {
            writeIndex = 0;
            bufferRotated = true;
        }
    }

    @Override
    public final void logValue(final int level, final String message, final float value) {
        timeStamps[writeIndex] = System.currentTimeMillis();
        levels[writeIndex] = level;
        strings[writeIndex] = message;
        values1[writeIndex] = value;
        values2[writeIndex] = Float.NaN;
        exceptions[writeIndex] = null;
        writeIndex++;
        if (writeIndex == timeStamps.length) {
            writeIndex = 0;
            bufferRotated = true;
        }
    }

    @Override
    public final void logValues(final int level, final String message, final float value1, final float value2) {
        timeStamps[writeIndex] = System.currentTimeMillis();
        levels[writeIndex] = level;
        strings[writeIndex] = message;
        values1[writeIndex] = value1;
        values2[writeIndex] = value2;
        exceptions[writeIndex] = null;
        writeIndex++;
        if (writeIndex == timeStamps.length) {
            writeIndex = 0;
            bufferRotated = true;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public final void writeTo(final OutputStream os) {

        // start at the oldest log entry
        final StringBuilder b = new StringBuilder(65536);
        // A rotated buffer is full, so printing starts at writeIndex and covers all 512 slots;
        // otherwise it covers slots 0 to writeIndex-1.
        int i = bufferRotated ? writeIndex : 0;
        // With no entries it returns without writing or closing the stream.
        if (!bufferRotated && writeIndex == 0) {
            return;
        }

        // print all log entries from oldest to newest
        String date = "";
        int lastDay = -1;
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // The end test comes after printing, so a full buffer, where i already equals writeIndex
        // at the start, still prints every entry.
        for (; ; ) {

            final long ts = timeStamps[i];
            // Splits epoch milliseconds into UTC clock digits by hand: 90,061,001 ms gives 90,061
            // s and 1 ms, then 1,501 min and 1 s, then 25 h and 1 min, then day 1 and 1 h, printed
            // as 01:01:01.001.
            long carry = ts / 1000;
            final int millis = (int) (ts - carry * 1000);
            final int decamillis = millis / 10;
            final int millisOnes = millis - decamillis * 10;
            final int millisHundreds = decamillis / 10;
            final int millisTens = decamillis - millisHundreds * 10;

            int minutes = (int) (carry / 60);
            final int seconds = (int) (carry - minutes * 60);
            final int secondsTens = seconds / 10;
            final int secondsOnes = seconds - secondsTens * 10;

            carry = minutes / 60;
            minutes -= carry * 60;
            final int minutesTens = minutes / 10;
            final int minutesOnes = minutes - minutesTens * 10;

            int hours = (int) carry;
            carry = hours / 24;
            hours -= carry * 24;
            final int hoursTens = hours / 10;
            final int hoursOnes = hours - hoursTens * 10;

            // carry now counts whole days, so the date text is formatted again only when an entry
            // falls on a new day.
            if ((int) carry != lastDay) {
                lastDay = (int) carry;
                date = dateFormatter.format(new Date(timeStamps[i]));
            }

            b.append(date).append(' ')
                    .append((char) (hoursTens + '0'))
                    .append((char) (hoursOnes + '0'))
                    .append(':')
                    .append((char) (minutesTens + '0'))
                    .append((char) (minutesOnes + '0'))
                    .append(':')
                    .append((char) (secondsTens + '0'))
                    .append((char) (secondsOnes + '0'))
                    .append('.')
                    .append((char) (millisHundreds + '0'))
                    .append((char) (millisTens + '0'))
                    .append((char) (millisOnes + '0'))
                    .append(' ')
                    .append(LOG_LEVELS[levels[i]])
                    .append(' ')

                    .append(strings[i]);

            // Exception entries print the exception's simple class name and message on the next
            // line and never carry values.
            if (exceptions[i] != null) {

                // print out exception log entry
                b.append('\n').append(exceptions[i].getClass().getSimpleName()).append(": ")
                        .append(exceptions[i].getMessage())
                        .append('\n');

            } else if (!Float.isNaN(values1[i])) {

                // print out float value log entry
                b.append(" (").append(values1[i]);
                // The second value is printed only when present, e.g. "(3.0 7.5)" versus "(3.0)".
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
            // The index has come back to the first printed slot, so every entry has been printed
            // once.
            if (i == writeIndex) {

                // we're done
                try {
                    // Write and close failures are ignored; the close is still attempted after a
                    // failed write.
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
        // Level 4 is the error level, printed as 'E'.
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
