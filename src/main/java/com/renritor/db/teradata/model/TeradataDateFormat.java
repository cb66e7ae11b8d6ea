/*
 * Turns a Teradata date/time format string into a SimpleDateFormat pattern and then acts as that
 * SimpleDateFormat. The input is uppercased, date tokens are rewritten first and time tokens
 * second, and each B becomes a space.
 */
package com.renritor.db.teradata.model;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Teradata Date Format converter.
 */
public class TeradataDateFormat extends SimpleDateFormat {
    /**
     * Teradata date tokens mapped to SimpleDateFormat letters. MM has no entry because it already
     * means month in both notations.
     */
    private static final Map<String, String> DATE_CASES = Map.of(
        "M4", "MMMM",
        "M3", "MMM",
        "Y4", "yyyy", "YYYY", "yyyy", "YY", "yy",
        "E4", "EEEE",
        "E3", "EEE",
        "D3", "DDD", "DDD", "DDD", "DD", "dd"
    );
    /**
     * S(n) fractional-second tokens cap at three S letters, and S(0) maps to nothing.
     */
    private static final Map<String, String> TIME_CASES = Map.of(
        "MI", "mm",
        "SS", "ss",
        "S(6)", "SSS", "S(5)", "SSS", "S(4)", "SSS", "S(3)", "SSS", "S(2)", "SS", "S(F)", "SS", "S(1)", "S", "S(0)", ""
    );

    /**
     * Alternatives are tried left to right, so DDD is matched before DD and YYYY before YY.
     */
    private static final String DATE_CASES_PATTERN = "(M[34])|(Y{4}|Y{2}|Y4)|(E[34])|(D{3}|D3|D{2})";
    private static final String TIME_CASES_PATTERN = "MI|SS|\\.S\\(0\\)|S\\([0-6F]\\)";

    public TeradataDateFormat(String pattern) {
        this(pattern, Locale.getDefault());
    }

    public TeradataDateFormat(String pattern, Locale locale) {
        // The pattern is uppercased before conversion, so lowercase input such as "yyyy-mm-dd" is
        // handled like "YYYY-MM-DD".
        super(convertDateFormat(pattern.toUpperCase()), locale);
    }

    private static String convertDateFormat(String valueFormat) {
        Pattern datePattern = Pattern.compile(DATE_CASES_PATTERN);
        Matcher matcher = datePattern.matcher(valueFormat);
        // The matcher scans the string as it was before this loop, while each replace acts on the
        // current string and changes every occurrence. Example: "YYYY-MM-DD" finds YYYY, giving
        // "yyyy-MM-DD", then DD, giving "yyyy-MM-dd".
        while (matcher.find()) {
            if (DATE_CASES.get(matcher.group()) != null) {
                valueFormat = valueFormat.replace(matcher.group(), DATE_CASES.get(matcher.group()));
            }
        }
        Pattern timePattern = Pattern.compile(TIME_CASES_PATTERN);
        matcher = timePattern.matcher(valueFormat);
        while (matcher.find()) {
            // A leading dot is removed together with S(0), so "HH:MI:SS.S(0)" becomes "HH:mm:ss"
            // without a trailing dot.
            if (".S(0)".equals(matcher.group())) {
                valueFormat = valueFormat.replace(".S(0)", "");
            }
            if (TIME_CASES.get(matcher.group()) != null) {
                valueFormat = valueFormat.replace(matcher.group(), TIME_CASES.get(matcher.group()));
            }
        }
        valueFormat = valueFormat.replaceAll("[Bb]", " ");
        return valueFormat;
    }
}
