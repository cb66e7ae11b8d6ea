/*
 * Turns a raw Teradata numeric format string into a normalized pattern and classifies it into a
 * format kind. parse upper-cases the text, maps B to a space and expands repeat counts, and then
 * the constructor records whether D or G appears and picks the kind. The kind checks run in a
 * fixed order: exact FN9 or FNE, then any E, then a trailing S, then the dash and sign shapes.
 */
package com.renritor.db.teradata.model;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TeradataNumericPattern {
    public enum FormatKind {
        VARIABLE_LENGTH,
        VARIABLE_LENGTH_EXPONENTIAL,
        SCIENTIFIC,
        OVERPUNCH,
        LITERAL_DASH,
        COMPACT_SIGNED,
        TRAILING_MINUS,
        STANDARD
    }

    /**
     * Captures a symbol followed by a parenthesized decimal count, so "Z(3)" gives group 1 "Z" and
     * group 2 "3".
     */
    private static final Pattern REPEATED_CHAR_PATTERN = Pattern.compile("([9Z*SB$,./:%+\\-DGVEIFLNC ])\\((\\d+)\\)");
    /**
     * Matches "--9D99" but not "-99", because only one 9 may come before a D or '.' part.
     */
    private static final Pattern COMPACT_SIGNED_RE = Pattern.compile("^G?-+9?([D.]9+)?$");
    /**
     * Needs at least one dash between digit groups, as in "999-99-9999".
     */
    private static final Pattern LITERAL_DASH_RE = Pattern.compile("^[9Z*]+(-[9Z*]+)+$");

    private final String normalizedPattern;
    private final FormatKind kind;
    private final boolean usesLocaleSeparators;

    private TeradataNumericPattern(@NotNull String normalizedPattern) {
        this.normalizedPattern = normalizedPattern;
        this.usesLocaleSeparators = normalizedPattern.indexOf('D') >= 0 || normalizedPattern.indexOf('G') >= 0;
        this.kind = classifyKind(normalizedPattern);
    }

    @NotNull
    public static TeradataNumericPattern parse(@Nullable String rawPattern) {
        return new TeradataNumericPattern(normalize(rawPattern));
    }

    @NotNull
    public String getNormalizedPattern() {
        return normalizedPattern;
    }

    @NotNull
    public FormatKind getKind() {
        return kind;
    }

    boolean usesLocaleSeparators() {
        return usesLocaleSeparators;
    }

    /**
     * Only a STANDARD kind is re-checked, and only against the dash and sign shapes; the FN, E and
     * S checks are skipped.
     */
    public FormatKind resolveKind(@NotNull String resolvedPattern) {
        if (kind != FormatKind.STANDARD) {
            return kind;
        }
        return classifyResolvable(resolvedPattern);
    }

    private static FormatKind classifyKind(@NotNull String pattern) {
        if (pattern.equals("FN9")) {
            return FormatKind.VARIABLE_LENGTH;
        }
        // Must come before the E test, or "FNE" would be classed as SCIENTIFIC.
        if (pattern.equals("FNE")) {
            return FormatKind.VARIABLE_LENGTH_EXPONENTIAL;
        }
        if (pattern.indexOf('E') >= 0) {
            return FormatKind.SCIENTIFIC;
        }
        // "999S" becomes OVERPUNCH here, before any dash shape is tried.
        if (pattern.endsWith("S")) {
            return FormatKind.OVERPUNCH;
        }
        return classifyResolvable(pattern);
    }

    private static FormatKind classifyResolvable(@NotNull String pattern) {
        if (LITERAL_DASH_RE.matcher(pattern).matches()) {
            return FormatKind.LITERAL_DASH;
        }
        if (COMPACT_SIGNED_RE.matcher(pattern).matches()) {
            return FormatKind.COMPACT_SIGNED;
        }
        // The E test matters on the resolveKind path, where E patterns have not been filtered out;
        // "999-" lands here.
        if (pattern.endsWith("-") && pattern.indexOf('E') < 0) {
            return FormatKind.TRAILING_MINUS;
        }
        return FormatKind.STANDARD;
    }

    @NotNull
    private static String normalize(@Nullable String rawPattern) {
        // Upper-case the pattern and turn 'B' (blank) into a space
        String normalizedPattern = rawPattern == null ? "" : rawPattern.toUpperCase(Locale.ENGLISH).replace('B', ' ');
        // A null or empty input stays "", which classifies as STANDARD.
        if (normalizedPattern.isEmpty()) {
            return normalizedPattern;
        }

        // Expand repeat notation like "9(5)" into "99999"
        Matcher matcher = REPEATED_CHAR_PATTERN.matcher(normalizedPattern);
        StringBuilder buffer = new StringBuilder();
        while (matcher.find()) {
            char repeatedChar = matcher.group(1).charAt(0);
            int repeatCount = Integer.parseInt(matcher.group(2));
            // quoteReplacement keeps a '$' in the expanded text from being read as a group
            // reference; "$(2)" becomes "$$".
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(String.valueOf(repeatedChar).repeat(repeatCount)));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
