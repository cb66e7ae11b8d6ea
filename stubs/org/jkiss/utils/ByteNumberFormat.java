/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.utils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Shows a byte count with the largest unit that keeps it at one or more, e.g. 2048 as "2 KB".
 */
public class ByteNumberFormat extends Format {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        double value = ((Number) obj).doubleValue();
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return toAppendTo.append(value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value))
            .append(' ').append(UNITS[unit]);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return null;
    }
}
