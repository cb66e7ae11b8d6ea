/*
 * Turns a Number into text under a Teradata-style numeric format pattern. format converts the
 * value to BigDecimal, expands the (I)/(F) counts from that value, asks the pattern object for a
 * kind, and hands off to one renderer per kind. The standard renderer fills a character template
 * left to right, records where sign and currency symbols may float, then places each symbol just
 * left of the first printed digit. The trailing-minus renderer, and the overpunch renderer when
 * its pattern has a decimal mark, reenter format with a shortened pattern and the absolute value.
 * Every method is static with no shared state, and several throw IllegalArgumentException when the
 * integer part needs more digit slots than the pattern offers.
 */
package com.renritor.db.teradata.model;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Renders numeric values using Teradata numeric format patterns.
 * It supports Teradata format patterns such as 9 Z S , . - +
 */
final class TeradataNumericRenderer {

    /**
     * Holds only static helpers, so the class is never instantiated.
     */
    private TeradataNumericRenderer() {
    }

    /**
     * Formats a numeric value using the provided Teradata numeric format.
     *
     * @param pattern
     *            format pattern for rendering
     * @param value
     *            input numeric value
     * @return rendered numeric text
     */
    static String format(TeradataNumericPattern pattern, Number value) {
        // A null value or an empty normalized pattern gives an empty string instead of an error.
        if (value == null || pattern.getNormalizedPattern().isEmpty()) {
            return "";
        }

        BigDecimal numericValue = toBigDecimal(value);
        // Expansion must run before resolveKind, because the kind is judged on the expanded text;
        // for example Z(I).9(F) with 123.45 becomes ZZZ.99.
        String resolvedPattern = expandDynamicPattern(pattern.getNormalizedPattern(), numericValue);

        return switch (pattern.resolveKind(resolvedPattern)) {
            case VARIABLE_LENGTH -> formatVariableLength(numericValue);
            case VARIABLE_LENGTH_EXPONENTIAL -> formatVariableLengthExponential(numericValue);
            case SCIENTIFIC -> formatScientific(resolvedPattern, numericValue, pattern.usesLocaleSeparators());
            case OVERPUNCH -> formatOverpunch(resolvedPattern, numericValue);
            case LITERAL_DASH -> formatLiteralDash(resolvedPattern, numericValue);
            case COMPACT_SIGNED -> formatCompactSigned(resolvedPattern, numericValue);
            case TRAILING_MINUS -> formatTrailingMinus(resolvedPattern, numericValue);
            case STANDARD -> formatStandard(resolvedPattern, numericValue);
        };
    }

    /**
     * Renders a bounded numeric pattern by preserving the Teradata-specific digit positions and dynamic sign handling.
     *
     * @param pattern
     *            numeric pattern
     * @param numericValue
     *            value to render
     * @return rendered numeric text
     */
    private static String formatStandard(String pattern, BigDecimal numericValue) {
        // Zero under a pattern of only Z and separators, such as ZZZ.ZZ, prints nothing at all
        // instead of a lone separator.
        if (numericValue.signum() == 0 && isBlankWhenZeroPattern(pattern)) {
            return "";
        }
        boolean negative = numericValue.signum() < 0;
        // Any D or G switches the decimal mark to the parser's default separator; otherwise '.' is
        // printed.
        boolean localeSeparators = usesLocaleSeparators(pattern);
        char decimalSeparator = localeSeparators ? TeradataNumericParser.DEFAULT_DECIMAL_SEPARATOR : '.';
        // Grouping is expanded first, then D and V both become '.', so '.' is the only decimal
        // marker that integerPart and fractionPart look for.
        String template = applyGrouping(pattern)
                .replace('D', '.')
                .replace('V', '.');
        String integerPattern = integerPart(template);
        String fractionPattern = fractionPart(template);
        int integerDigitsCount = countDigitPlaceholders(integerPattern, false);
        int fractionDigitsCount = countDigitPlaceholders(fractionPattern, false);
        int decimalIndex = template.indexOf('.');

        // Rounding to the number of fraction slots happens before the split, so 12.345 under 99.99
        // yields digits 12 and 35.
        BigDecimal absoluteValue = numericValue.abs().setScale(fractionDigitsCount, RoundingMode.HALF_UP);
        // Throws when the rounded integer part has more digits than the integer slots; otherwise
        // the integer digits are zero-padded to exactly one per slot.
        Digits digits = Digits.from(absoluteValue, integerDigitsCount, fractionDigitsCount);
        char[] result = template.toCharArray();
        List<Integer> signPositions = new ArrayList<>();
        List<Integer> plusPositions = new ArrayList<>();
        List<Integer> minusPositions = new ArrayList<>();
        List<Integer> currencyPositions = new ArrayList<>();

        // Indexes in integerPattern equal indexes in result, because the integer part is a prefix
        // of the template.
        fillIntegerPart(result, integerPattern, digits.integer, signPositions, plusPositions, minusPositions,
                currencyPositions, localeSeparators);
        fillFractionPart(result, decimalIndex, digits.fraction, plusPositions, minusPositions);

        // The '.' is overwritten only after both fills, which find the fraction start through
        // decimalIndex and not by scanning for the character.
        if (decimalIndex >= 0) {
            result[decimalIndex] = decimalSeparator;
        }
        // Each floating token goes to the rightmost recorded position left of the first digit; S
        // and a floating '-' print blank for non-negative values, while '+' shows '+'.
        applyFloatingToken(result, currencyPositions, '$');
        applyFloatingToken(result, signPositions, negative ? '-' : ' ');
        applyFloatingToken(result, plusPositions, negative ? '-' : '+');
        applyFloatingToken(result, minusPositions, negative ? '-' : ' ');

        String prefix = "";
        // A negative value with no sign token but at least one 9 still needs a minus: 999 with -5
        // has no blank before the digits, so the prefix gives -005; ZZ9 with -5 puts the '-' into
        // the blank at index 1, giving -5 after trimming.
        if (negative && signPositions.isEmpty() && plusPositions.isEmpty() && minusPositions.isEmpty() && template.indexOf('9') >= 0) {
            prefix = insertDefaultMinusSign(result);
        }

        String formatted = prefix + new String(result);
        // Trimming drops blanks left by suppressed Z slots, unused sign slots and unprinted group
        // separators.
        return formatted.trim();
    }

    /**
     * Rewrites each integer slot in place. A 9 always prints its digit, leading zeros included. A
     * Z prints only from the first non-zero digit on, and a '*' prints '*' before that point. A
     * comma prints the group separator only after some digit has been shown, so ZZ,ZZ9 with 45
     * renders as four blanks and then 45. S, '+', '$' and a floating '-' are blanked and recorded
     * for later placement. The digits string holds exactly one character per Z, 9 or '*' slot, so
     * digitIndex never runs past its end.
     */
    private static void fillIntegerPart(
            char[] result,
            String integerPattern,
            String digits,
            List<Integer> signPositions,
            List<Integer> plusPositions,
            List<Integer> minusPositions,
            List<Integer> currencyPositions,
            boolean localeSeparators) {
        int digitIndex = 0;
        // Gives -1 for an all-zero value, which keeps every Z suppressed while 9 slots still print
        // 0.
        int firstNonZero = firstNonZeroDigit(digits);
        boolean hasPrintedIntegerContent = false;
        char groupSeparator = localeSeparators ? TeradataNumericParser.DEFAULT_GROUP_SEPARATOR : ',';

        for (int i = 0; i < integerPattern.length(); i++) {
            char token = result[i];
            switch (token) {
                case 'S' -> {
                    signPositions.add(i);
                    result[i] = ' ';
                }
                case '+' -> {
                    plusPositions.add(i);
                    result[i] = ' ';
                }
                case '$' -> {
                    currencyPositions.add(i);
                    result[i] = ' ';
                }
                case '-' -> {
                    // A '-' with digit slots on both sides, as in 99-99, stays a printed dash; a
                    // leading or trailing '-' becomes a floating sign.
                    boolean literalMinus = isLiteralMinus(integerPattern, i);
                    if (literalMinus) {
                        result[i] = '-';
                    } else {
                        minusPositions.add(i);
                        result[i] = ' ';
                    }
                }
                case ',' -> result[i] = hasPrintedIntegerContent ? groupSeparator : ' ';
                case 'Z', '*' -> {
                    char digit = digits.charAt(digitIndex);
                    boolean visible = firstNonZero >= 0 && digitIndex >= firstNonZero;
                    result[i] = visible ? digit : suppressedChar(token);
                    if (result[i] != ' ') {
                        hasPrintedIntegerContent = true;
                    }
                    digitIndex++;
                }
                case '9' -> {
                    result[i] = digits.charAt(digitIndex++);
                    hasPrintedIntegerContent = true;
                }
                default -> {
                    // Ignore literals such as '.' and already replaced separators.
                }
            }
        }
    }

    /**
     * Fraction slots get no suppression: Z, 9 and '*' all take the next fraction digit. A '+' or
     * '-' after the decimal mark, as in 999.99-, is recorded as a sign position. These indexes are
     * appended after the integer ones, so each list stays in ascending order, which
     * applyFloatingToken depends on.
     */
    private static void fillFractionPart(
            char[] result,
            int decimalIndex,
            String digits,
            List<Integer> plusPositions,
            List<Integer> minusPositions) {
        if (decimalIndex < 0) {
            return;
        }

        int digitIndex = 0;
        for (int i = decimalIndex + 1; i < result.length; i++) {
            char token = result[i];
            switch (token) {
                case 'Z', '9', '*' -> result[i] = digits.charAt(digitIndex++);
                case '+' -> {
                    plusPositions.add(i);
                    result[i] = ' ';
                }
                case '-' -> {
                    minusPositions.add(i);
                    result[i] = ' ';
                }
                default -> {
                    // Ignore unsupported fraction tokens.
                }
            }
        }
    }

    /**
     * Only the first E splits mantissa from exponent, and sign characters are dropped from both
     * halves. D becomes '.' so that toScientificPattern can count fraction slots; 9.99E99 becomes
     * 0.00E00, and 1234.5 prints as 1.23E03 with HALF_UP rounding.
     */
    private static String formatScientific(String pattern, BigDecimal numericValue, boolean localeSeparators) {
        int exponentIndex = pattern.indexOf('E');
        String mantissaPattern = pattern.substring(0, exponentIndex)
                .replace("-", "")
                .replace("+", "")
                .replace('D', '.');
        String exponentPattern = pattern.substring(exponentIndex + 1)
                .replace("-", "")
                .replace("+", "");
        // English symbols keep the output decimal mark as '.', which the locale swap below then
        // turns into ','.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        DecimalFormat decimalFormat = new DecimalFormat(toScientificPattern(mantissaPattern, exponentPattern.length()),
                symbols);

        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String formatted = decimalFormat.format(numericValue);
        if (localeSeparators) {
            formatted = formatted.replace('.', ',');
        }
        return formatted;
    }

    /**
     * The integer slot count includes '-' slots and reserves one slot for the sign. For example
     * --9.99 gives width 2 and scale 2, so -12.345 prints -12.35. With G, groups are joined with
     * '.', and the decimal mark is ',' only when D is present.
     */
    private static String formatCompactSigned(String pattern, BigDecimal numericValue) {
        boolean grouped = pattern.indexOf('G') >= 0;
        boolean localeDecimal = pattern.indexOf('D') >= 0;
        String normalized = pattern.replace("G", "").replace('D', '.');
        int integerWidth = Math.max(1, countDigitPlaceholders(integerPart(normalized), true) - 1);
        int scale = countDigitPlaceholders(fractionPart(normalized), true);
        BigDecimal absoluteValue = numericValue.abs().setScale(scale, RoundingMode.HALF_UP);
        String[] parts = absoluteValue.toPlainString().split("\\.", -1);
        String integerDigits = parts[0];

        // The width check uses the rounded absolute integer digits, so a value such as 99.996 at
        // scale 2 becomes 100.00 and can fail here.
        if (integerDigits.length() > integerWidth) {
            throw new IllegalArgumentException("Value exceeds Teradata numeric format width");
        }

        StringBuilder result = new StringBuilder();
        if (numericValue.signum() < 0) {
            result.append('-');
        }
        result.append(grouped ? groupDigits(integerDigits) : integerDigits);
        if (scale > 0) {
            result.append(localeDecimal ? ',' : '.');
            result.append(rightPad(parts.length > 1 ? parts[1] : "", scale));
        }
        return result.toString();
    }

    /**
     * Drops the final pattern character and renders the absolute value through format with a
     * freshly parsed pattern, so the remainder is classified and expanded on its own. A '-' is
     * appended only for negatives.
     */
    private static String formatTrailingMinus(String pattern, BigDecimal numericValue) {
        String base = format(TeradataNumericPattern.parse(pattern.substring(0, pattern.length() - 1)), numericValue.abs());
        return numericValue.signum() < 0 ? base + "-" : base;
    }

    /**
     * Each 9, Z or * receives a zero-padded digit of the rounded absolute value. Every other
     * character, '-' included, is copied as a literal. A negative value adds a leading '-'. A
     * value with more digits than placeholders throws.
     */
    private static String formatLiteralDash(String pattern, BigDecimal numericValue) {
        int width = countDigitPlaceholders(pattern.replace("-", ""), true);
        // Rounding to scale 0 means no fraction digits are ever printed; 12345 under 999-9999 pads
        // to 0012345 and renders 001-2345.
        String digits = leftPad(numericValue.abs().setScale(0, RoundingMode.HALF_UP).toPlainString(), width);
        if (digits.length() > width) {
            throw new IllegalArgumentException("Value exceeds Teradata numeric format width");
        }
        StringBuilder result = new StringBuilder(pattern.length() + 1);
        int digitIndex = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char token = pattern.charAt(i);
            if (token == '9' || token == 'Z' || token == '*') {
                result.append(digits.charAt(digitIndex++));
            } else {
                result.append(token);
            }
        }
        if (numericValue.signum() < 0) {
            result.insert(0, '-');
        }
        return result.toString().trim();
    }

    /**
     * The last pattern character is dropped as the sign marker. With no '.' or D, the rounded
     * integer is zero-padded to the slot count; otherwise the absolute value goes back through
     * format.
     */
    private static String formatOverpunch(String pattern, BigDecimal numericValue) {
        String basePattern = pattern.substring(0, pattern.length() - 1);
        String formatted = basePattern.indexOf('.') < 0 && basePattern.indexOf('D') < 0
                ? leftPad(numericValue.abs().setScale(0, RoundingMode.HALF_UP).toPlainString(),
                countDigitPlaceholders(basePattern, true))
                : format(TeradataNumericPattern.parse(basePattern), numericValue.abs());

        int lastDigitIndex = lastDigitIndex(formatted);
        if (lastDigitIndex < 0) {
            throw new IllegalArgumentException("Invalid Teradata numeric format for zoned decimal");
        }

        char[] chars = formatted.toCharArray();
        int digit = chars[lastDigitIndex] - '0';
        // The rightmost digit is used as an index into the parser's positive or negative overpunch
        // table, chosen by the value's sign.
        chars[lastDigitIndex] = numericValue.signum() < 0 ? TeradataNumericParser.NEGATIVE_OVERPUNCH.charAt(digit) : TeradataNumericParser.POSITIVE_OVERPUNCH.charAt(digit);

        // Anything after the replaced digit is cut off before trimming.
        return (new String(chars, 0, lastDigitIndex) + chars[lastDigitIndex]).trim();
    }

    /**
     * Formats a numeric value in the VARIABLE format type without leading zeros or padding.
     *
     * @param numericValue
     *            value to format
     * @return formatted variable-length value
     */
    private static String formatVariableLength(BigDecimal numericValue) {
        // Positives get a blank sign slot so the 64-character check counts the same width either
        // way; strip removes it again.
        String sign = numericValue.signum() < 0 ? "-" : " ";
        // Trailing zeros go, so -1.2300 prints -1,23 and 100 prints 100 because toPlainString
        // writes no exponent.
        BigDecimal absValue = numericValue.abs().stripTrailingZeros();
        String plainString = absValue.toPlainString().replace('.', ',');
        String result = sign + plainString;
        if (result.length() > 64) {
            return formatVariableLengthExponential(numericValue);
        }
        return result.strip();
    }

    /**
     * Formats a value using the Teradata VARIABLE-with-E representation such as `1,23E+02`.
     *
     * @param numericValue
     *            value to format
     * @return formatted variable exponential value
     */
    private static String formatVariableLengthExponential(BigDecimal numericValue) {
        if (numericValue.signum() == 0) {
            return "0E+00";
        }

        String sign = numericValue.signum() < 0 ? "-" : " ";
        BigDecimal absValue = numericValue.abs();
        // Rounding to at most 38 significant digits HALF_UP keeps the mantissa within 38 digits.
        int precision = Math.min(38, absValue.precision());
        absValue = absValue.round(new MathContext(precision, RoundingMode.HALF_UP));
        String plainString = absValue.stripTrailingZeros().toPlainString();
        int dotIndex = plainString.indexOf('.');
        String digitsOnly = plainString.replace(".", "");
        int firstNonZero = 0;
        while (firstNonZero < digitsOnly.length() && digitsOnly.charAt(firstNonZero) == '0') {
            firstNonZero++;
        }
        if (firstNonZero >= digitsOnly.length()) {
            return "0E+00";
        }

        digitsOnly = digitsOnly.substring(firstNonZero);
        // The exponent comes from where the dot sits relative to the first non-zero digit. 123 has
        // no dot, giving 2 and 1,23E+02. For 0.00123 the dot is at 1 and the first non-zero at 3,
        // giving -3 and 1,23E-03. For 12.5 the dot is at 2, giving 1 and 1,25E+01.
        int exponent;
        if (dotIndex < 0) {
            exponent = plainString.length() - 1 - firstNonZero;
        } else if (dotIndex <= firstNonZero) {
            exponent = -(firstNonZero - dotIndex + 1);
        } else {
            exponent = dotIndex - 1 - firstNonZero;
        }

        StringBuilder mantissa = new StringBuilder();
        mantissa.append(digitsOnly.charAt(0));
        if (digitsOnly.length() > 1) {
            mantissa.append(',');
            // One leading digit plus at most 37 after the comma.
            int end = Math.min(digitsOnly.length(), 38);
            mantissa.append(digitsOnly, 1, end);
        }
        mantissa.append('E');
        appendSignedInt(mantissa, exponent);

        return (sign + mantissa).strip();
    }

    /**
     * Resolves dynamic Teradata format segments such as {@code Z(I)}, {@code 9(I)}, {@code 9(F)}, and {@code Z(F)}.
     *
     * @param pattern
     *            source pattern
     * @param numericValue
     *            numeric value used to resolve dynamic counts
     * @return expanded pattern
     */
    private static String expandDynamicPattern(String pattern, BigDecimal numericValue) {
        if (pattern.indexOf('(') < 0) {
            return pattern;
        }

        boolean hasI = pattern.contains("(I)");
        boolean hasF = pattern.contains("(F)");
        if (!hasI && !hasF) {
            return pattern;
        }

        // Trailing zeros are stripped to count real fraction digits. If that leaves no dot, the
        // original scale decides instead, so 5.00 still counts 2 fraction digits. An integer part
        // of 0 counts as 0 digits, so Z(I) vanishes for 0.5.
        String absoluteText = numericValue.abs().stripTrailingZeros().toPlainString();
        if (absoluteText.indexOf('.') < 0) {
            absoluteText = numericValue.abs().toPlainString();
        }
        int dotPos = absoluteText.indexOf('.');
        String integerPart = dotPos >= 0 ? absoluteText.substring(0, dotPos) : absoluteText;
        String fractionPart = dotPos >= 0 ? absoluteText.substring(dotPos + 1) : "";
        
        int integerDigits = "0".equals(integerPart) ? 0 : integerPart.length();
        int fractionDigits = fractionPart.length(); 

        String result = pattern;
        if (hasI) {
            result = result
                    .replace("Z(I)", "Z".repeat(integerDigits))
                    .replace("9(I)", "9".repeat(integerDigits));
        }
        if (hasF) {
            result = result
                    .replace("9(F)", "9".repeat(fractionDigits))
                    .replace("Z(F)", "Z".repeat(fractionDigits));
        }
        return result;
    }

    /**
     * Expands grouping placeholders into explicit separators so every rendered thousand group reserves output width.
     *
     * @param pattern
     *            raw numeric pattern
     * @return grouped pattern
     */
    private static String applyGrouping(String pattern) {
        if (pattern.indexOf('G') < 0) {
            return pattern;
        }

        int decimalIndex = pattern.indexOf('D') >= 0 ? pattern.indexOf('D') : pattern.indexOf('.');
        String integerPattern = decimalIndex >= 0 ? pattern.substring(0, decimalIndex) : pattern;
        String fractionPattern = decimalIndex >= 0 ? pattern.substring(decimalIndex) : "";
        integerPattern = integerPattern.replace("G", "");
        return insertGroupingSeparators(integerPattern) + fractionPattern;
    }

    /**
     * Scans from the right and adds a comma after each third slot only if another slot lies to its
     * left; ZZZZ9 becomes ZZ,ZZ9, and 999 gets no leading comma.
     */
    private static String insertGroupingSeparators(String pattern) {
        StringBuilder builder = new StringBuilder(pattern.length() + pattern.length() / 3);
        int digitCounter = 0;
        for (int i = pattern.length() - 1; i >= 0; i--) {
            char token = pattern.charAt(i);
            builder.append(token);
            if (isDigitPlaceholder(token, false)) {
                digitCounter++;
                if (digitCounter % 3 == 0 && hasDigitPlaceholderToLeft(pattern, i)) {
                    builder.append(',');
                }
            }
        }
        return builder.reverse().toString();
    }

    /**
     * Checks whether a zero value renders as blanks, i.e. the pattern consists only of zero-suppressed digits and
     * separators.
     *
     * @param pattern
     *            numeric pattern
     * @return {@code true} when zero output is always represented by blanks
     */
    private static boolean isBlankWhenZeroPattern(String pattern) {
        boolean hasZeroSuppressedDigits = false;
        for (int i = 0; i < pattern.length(); i++) {
            char token = pattern.charAt(i);
            if (token == 'Z') {
                hasZeroSuppressedDigits = true;
            } else if (",.DG".indexOf(token) < 0) {
                return false;
            }
        }
        return hasZeroSuppressedDigits;
    }

    private static boolean usesLocaleSeparators(String pattern) {
        return pattern.indexOf('D') >= 0 || pattern.indexOf('G') >= 0;
    }

    /**
     * Passing true counts '-' as a slot, which only the compact-signed and literal-dash widths
     * use.
     */
    private static int countDigitPlaceholders(String pattern, boolean includeCompactMinus) {
        int count = 0;
        for (int i = 0; i < pattern.length(); i++) {
            if (isDigitPlaceholder(pattern.charAt(i), includeCompactMinus)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isDigitPlaceholder(char token, boolean includeCompactMinus) {
        return token == '9' || token == 'Z' || token == '*' || (includeCompactMinus && token == '-');
    }

    private static boolean hasDigitPlaceholderToLeft(String pattern, int indexExclusive) {
        for (int i = 0; i < indexExclusive; i++) {
            if (isDigitPlaceholder(pattern.charAt(i), false)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasDigitPlaceholderToRight(String pattern, int startIndex) {
        for (int i = startIndex; i < pattern.length(); i++) {
            if (isDigitPlaceholder(pattern.charAt(i), false)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLiteralMinus(String pattern, int index) {
        return hasDigitPlaceholderToLeft(pattern, index) && hasDigitPlaceholderToRight(pattern, index + 1);
    }

    /**
     * Both halves split at the first '.'; without one, the whole pattern is the integer part and
     * the fraction is empty.
     */
    private static String integerPart(String pattern) {
        int decimalIndex = pattern.indexOf('.');
        return decimalIndex >= 0 ? pattern.substring(0, decimalIndex) : pattern;
    }

    private static String fractionPart(String pattern) {
        int decimalIndex = pattern.indexOf('.');
        return decimalIndex >= 0 ? pattern.substring(decimalIndex + 1) : "";
    }

    private static int decimalIndex(char[] pattern) {
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] == '.') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when every digit is zero.
     */
    private static int firstNonZeroDigit(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            if (digits.charAt(i) != '0') {
                return i;
            }
        }
        return -1;
    }

    private static int lastDigitIndex(String value) {
        for (int i = value.length() - 1; i >= 0; i--) {
            if (Character.isDigit(value.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Always one integer zero, one zero per mantissa fraction slot, and at least one exponent
     * zero; 9.999 with a two-character exponent yields 0.000E00.
     */
    private static String toScientificPattern(String mantissaPattern, int exponentDigits) {
        int fractionDigits = countDigitPlaceholders(fractionPart(mantissaPattern), false);
        StringBuilder builder = new StringBuilder("0");
        if (fractionDigits > 0) {
            builder.append('.').append("0".repeat(fractionDigits));
        }
        builder.append('E').append("0".repeat(Math.max(1, exponentDigits)));
        return builder.toString();
    }

    /**
     * Inserts '.' whenever the digits left to write are a multiple of three, so 1234567 becomes
     * 1.234.567.
     */
    private static String groupDigits(String digits) {
        StringBuilder builder = new StringBuilder(digits.length() + digits.length() / 3);
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                builder.append('.');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Every recorded position is blanked first. A visible symbol then goes to the rightmost
     * position left of the anchor, or to the last position when none lies left of it. So ---9 with
     * -5 puts '-' at index 2, and 99.99- with -1.5 keeps it at the end as 01.50-.
     */
    private static void applyFloatingToken(char[] result, List<Integer> positions, char value) {
        if (positions.isEmpty()) {
            return;
        }

        for (Integer position : positions) {
            result[position] = ' ';
        }
        if (value == ' ') {
            return;
        }

        int anchorIndex = anchorIndex(result);
        int targetIndex = positions.getLast();
        for (int i = positions.size() - 1; i >= 0; i--) {
            int position = positions.get(i);
            if (position < anchorIndex) {
                targetIndex = position;
                break;
            }
        }
        result[targetIndex] = value;
    }

    /**
     * The anchor is the first digit or '*'; failing that, the first '.', or else one past the end.
     */
    private static int anchorIndex(char[] result) {
        for (int i = 0; i < result.length; i++) {
            char token = result[i];
            if (Character.isDigit(token) || token == '*') {
                return i;
            }
        }

        int decimalIndex = decimalIndex(result);
        return decimalIndex >= 0 ? decimalIndex : result.length;
    }

    /**
     * Writes '-' into the nearest blank left of the anchor and returns an empty prefix; with no
     * such blank the caller must prepend the returned '-'.
     */
    private static String insertDefaultMinusSign(char[] result) {
        int anchorIndex = anchorIndex(result);
        for (int i = anchorIndex - 1; i >= 0; i--) {
            if (result[i] == ' ') {
                result[i] = '-';
                return "";
            }
        }
        return "-";
    }

    private static char suppressedChar(char token) {
        return token == '*' ? '*' : ' ';
    }

    /**
     * Double goes through valueOf, which uses the shortest decimal string rather than the binary
     * expansion. So 0.1 stays 0.1. Float and other Number types are parsed from toString().
     */
    private static BigDecimal toBigDecimal(Number value) {
        if (value instanceof BigDecimal bigDecimal) {
            return bigDecimal;
        }
        // Integral boxed types convert exactly through long.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return BigDecimal.valueOf(value.longValue());
        }
        if (value instanceof BigInteger bigInteger) {
            return new BigDecimal(bigInteger);
        }
        if (value instanceof Double) {
            return BigDecimal.valueOf(value.doubleValue());
        }
        // A NaN or infinite Float or Double has no decimal text, so the BigDecimal conversion
        // throws NumberFormatException.
        return new BigDecimal(value.toString());
    }

    /**
     * A value already at or past the width is returned unchanged; callers do their own width
     * checks.
     */
    private static String leftPad(String value, int width) {
        return value.length() >= width ? value : "0".repeat(width - value.length()) + value;
    }

    private static String rightPad(String value, int width) {
        return value.length() >= width ? value : value + "0".repeat(width - value.length());
    }

    /**
     * The exponent always carries a sign and at least two digits: 5 gives +05, and -123 gives
     * -123.
     */
    private static void appendSignedInt(StringBuilder sb, int value) {
        sb.append(value >= 0 ? '+' : '-');
        int abs = Math.abs(value);
        if (abs < 10) {
            sb.append('0');
        }
        sb.append(abs);
    }

    /**
     * Splits a rounded absolute value into integer digits padded to one per slot and fraction
     * digits padded to the fraction width. With zero integer slots only an integer part of 0 is
     * accepted, and it yields an empty integer string; 0.5 under .99 passes, 1.5 throws.
     */
    private record Digits(String integer, String fraction) {

        static Digits from(BigDecimal value, int integerWidth, int fractionWidth) {
            String plain = value.toPlainString();
            int dotPos = plain.indexOf('.');
            String integerDigits = dotPos >= 0 ? plain.substring(0, dotPos) : plain;
            String fractionDigits = dotPos >= 0 ? plain.substring(dotPos + 1) : "";

            if (integerWidth == 0 && !"0".equals(integerDigits)) {
                throw new IllegalArgumentException("Value exceeds Teradata numeric format width");
            }
            if (integerWidth > 0 && integerDigits.length() > integerWidth) {
                throw new IllegalArgumentException("Value exceeds Teradata numeric format width");
            }
            
            return new Digits(integerWidth == 0 ? "" : leftPad(integerDigits, integerWidth), rightPad(fractionDigits, fractionWidth));
        }
    }
}
