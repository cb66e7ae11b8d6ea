/*
 * Turns text written in a Teradata numeric format into a BigDecimal. parseSign first settles the
 * sign from parentheses, a trailing overpunch character or a leading or trailing plus or minus,
 * then normalize keeps only digits, the decimal point and an exponent, mapping separators as the
 * pattern requires. Empty or digitless input yields zero, and text BigDecimal rejects becomes a
 * ParseException.
 */
package com.renritor.db.teradata.model;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

/**
 * Parses values written in Teradata numeric formats.
 */
final class TeradataNumericParser {
    /**
     * When locale separators apply, '.' is dropped as a group separator and ',' becomes the
     * decimal point, so 1.234,5 parses as 1234.5.
     */
    public static final char DEFAULT_GROUP_SEPARATOR = '.';
    public static final char DEFAULT_DECIMAL_SEPARATOR = ',';
    /**
     * A trailing character found in one of these strings is replaced by its index as the last
     * digit, and the string it came from sets the sign: 12C becomes 123 and 12} becomes -120.
     */
    public static final String POSITIVE_OVERPUNCH = "{ABCDEFGHI";
    public static final String NEGATIVE_OVERPUNCH = "}JKLMNOPQR";

    private TeradataNumericParser() {
    }

    @Nullable
    static Number parse(@NotNull TeradataNumericPattern pattern, @NotNull String source, @NotNull ParsePosition pos) {
        // A start index past the end yields an empty string, which parses as zero. On success the
        // whole remainder counts as consumed; on failure the error index is the start plus the
        // exception's offset, which the parse below always sets to 0.
        int startIndex = pos.getIndex();
        String value = source.substring(Math.min(startIndex, source.length()));
        try {
            Number result = parse(pattern, value);
            pos.setIndex(source.length());
            pos.setErrorIndex(-1);
            return result;
        } catch (ParseException e) {
            pos.setErrorIndex(startIndex + e.getErrorOffset());
            return null;
        }
    }

    @NotNull
    static Number parse(@NotNull TeradataNumericPattern pattern, @Nullable String value) throws ParseException {
        if (value == null || value.isEmpty()) {
            return BigDecimal.ZERO;
        }
        // Variable-length kinds always use locale separators, whatever the pattern itself says.
        boolean usesLocaleSeparators = pattern.usesLocaleSeparators()
            || pattern.getKind() == TeradataNumericPattern.FormatKind.VARIABLE_LENGTH
            || pattern.getKind() == TeradataNumericPattern.FormatKind.VARIABLE_LENGTH_EXPONENTIAL;
        ParsedSign parsedSign = parseSign(value);
        String normalized = normalize(parsedSign.normalizedValue(), usesLocaleSeparators);
        // Text with no digits left, such as a lone sign or point, gives zero instead of an error.
        if (normalized.isEmpty() || ".".equals(normalized) || "-".equals(normalized) || "+".equals(normalized)) {
            return BigDecimal.ZERO;
        }
        try {
            BigDecimal result = new BigDecimal(normalized);
            // The sign is applied after conversion, since normalize never keeps a leading sign.
            return parsedSign.negative() ? result.negate() : result;
        } catch (NumberFormatException e) {
            ParseException parseException = new ParseException("Cannot parse Teradata numeric value: " + value, 0);
            parseException.initCause(e);
            throw parseException;
        }
    }

    @NotNull
    private static String normalize(@NotNull String value, boolean usesLocaleSeparators) {
        // Every character not matched below is dropped, including spaces, parentheses and currency
        // text. Without locale separators commas vanish and '.' stays the point, so 1,234.5
        // becomes 1234.5; a plus or minus survives only right after E, so 1.5e-3 becomes 1.5E-3.
        StringBuilder normalized = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (Character.isDigit(ch)) {
                normalized.append(ch);
            } else if (usesLocaleSeparators && ch == DEFAULT_GROUP_SEPARATOR) {
                // ignore group separator
            } else if (usesLocaleSeparators && ch == DEFAULT_DECIMAL_SEPARATOR) {
                normalized.append('.');
            } else if (!usesLocaleSeparators && ch == '.') {
                normalized.append('.');
            } else if (ch == 'E' || ch == 'e') {
                normalized.append('E');
            } else if ((ch == '+' || ch == '-') && !normalized.isEmpty() && normalized.charAt(normalized.length() - 1) == 'E') {
                normalized.append(ch);
            }
        }
        return normalized.toString();
    }

    @NotNull
    private static ParsedSign parseSign(@NotNull String value) {
        String normalized = value.strip();
        // Parentheses anywhere mark the value negative, as in (12.5); normalize removes them
        // later. A positive overpunch keeps this flag, while a negative one forces it.
        boolean negative = normalized.indexOf('(') >= 0 && normalized.indexOf(')') >= 0;
        if (normalized.isEmpty()) {
            return new ParsedSign(normalized, negative);
        }

        int lastCharIndex = normalized.length() - 1;
        char lastChar = normalized.charAt(lastCharIndex);
        int positiveOverpunchIndex = POSITIVE_OVERPUNCH.indexOf(lastChar);
        if (positiveOverpunchIndex >= 0) {
            return new ParsedSign(normalized.substring(0, lastCharIndex) + positiveOverpunchIndex, negative);
        }
        int negativeOverpunchIndex = NEGATIVE_OVERPUNCH.indexOf(lastChar);
        if (negativeOverpunchIndex >= 0) {
            return new ParsedSign(normalized.substring(0, lastCharIndex) + negativeOverpunchIndex, true);
        }

        // A leading sign is checked first and then a trailing one; when both exist the trailing
        // one decides, so -5+ is positive, and either overrides the parenthesis flag.
        int firstContentIndex = firstContentIndex(normalized);
        if (firstContentIndex >= 0) {
            char firstContent = normalized.charAt(firstContentIndex);
            if (firstContent == '+' || firstContent == '-') {
                negative = firstContent == '-';
                normalized = normalized.substring(0, firstContentIndex) + normalized.substring(firstContentIndex + 1);
            }
        }

        int lastContentIndex = lastContentIndex(normalized);
        if (lastContentIndex >= 0) {
            char lastContent = normalized.charAt(lastContentIndex);
            if (lastContent == '+' || lastContent == '-') {
                negative = lastContent == '-';
                normalized = normalized.substring(0, lastContentIndex) + normalized.substring(lastContentIndex + 1);
            }
        }
        return new ParsedSign(normalized, negative);
    }

    /**
     * The value is already stripped, so this returns 0 for any non-empty text and -1 only for
     * empty text.
     */
    private static int firstContentIndex(@NotNull String value) {
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private static int lastContentIndex(@NotNull String value) {
        for (int i = value.length() - 1; i >= 0; i--) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Carries the text left after sign handling together with whether the value is negative.
     */
    private record ParsedSign(@NotNull String normalizedValue, boolean negative) {
    }
}
