/*
 * Adapts a Teradata numeric pattern to java.text.NumberFormat: the pattern text is parsed once in
 * the constructor, formatting goes to TeradataNumericRenderer and parsing to
 * TeradataNumericParser.
 */
package com.renritor.db.teradata.model;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import org.jkiss.code.NotNull;

/**
 * Java formatting model for Teradata numeric formats.
 */
public class TeradataNumericFormat extends NumberFormat {
    private final TeradataNumericPattern pattern;

    public TeradataNumericFormat(@NotNull String pattern) {
        this.pattern = TeradataNumericPattern.parse(pattern);
    }

    @NotNull
    public String toPattern() {
        return pattern.getNormalizedPattern();
    }

    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        return appendFormatted(number, toAppendTo, pos);
    }

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        return appendFormatted(number, toAppendTo, pos);
    }

    /**
     * A null value appends nothing and a non-Number throws IllegalArgumentException; the long and
     * double overloads reach appendFormatted boxed.
     */
    @Override
    public StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos) {
        if (number == null) {
            return toAppendTo;
        }
        if (number instanceof Number numericValue) {
            return appendFormatted(numericValue, toAppendTo, pos);
        }
        throw new IllegalArgumentException("Cannot format non-numeric value: " + number);
    }

    @NotNull
    public String format(Number value) {
        return TeradataNumericRenderer.format(pattern, value);
    }

    /**
     * Parsing takes the rest of source from the position's index onward; TeradataNumericParser
     * updates the index or error index.
     */
    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        return TeradataNumericParser.parse(pattern, source, parsePosition);
    }

    @Override
    public Number parse(String value) throws ParseException {
        return TeradataNumericParser.parse(pattern, value);
    }

    /**
     * The field position is always reset to 0 to 0, so callers get no field offsets; only the
     * rendered text is appended.
     */
    private StringBuffer appendFormatted(@NotNull Number value, StringBuffer toAppendTo, FieldPosition pos) {
        pos.setBeginIndex(0);
        pos.setEndIndex(0);
        toAppendTo.append(format(value));
        return toAppendTo;
    }
}
