/*
 * Unit tests for TeradataNumericFormat, TeradataNumericPattern and TeradataDateFormat, each
 * assertion made on literal patterns and values. The two helpers build a new formatter on every
 * call, so no state carries from one assertion to the next.
 */
package com.renritor.db.teradata.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renritor.db.teradata.model.TeradataNumericPattern.FormatKind;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;

import org.junit.jupiter.api.Test;

class TeradataNumericFormatTest {

    private static String format(String pattern, String value) {
        return new TeradataNumericFormat(pattern).format(new BigDecimal(value));
    }

    private static Number parse(String pattern, String text) throws ParseException {
        return new TeradataNumericFormat(pattern).parse(text);
    }

    @Test
    void patternsAreNormalisedAndClassified() {
        // 9(5) expands to five 9s, b becomes a blank and $(2) becomes $$, which gives 99999 $$.
        assertEquals("99999 $$", TeradataNumericPattern.parse("9(5)b$(2)").getNormalizedPattern());
        assertEquals("", TeradataNumericPattern.parse(null).getNormalizedPattern());
        String[][] kinds = {{"FN9", "VARIABLE_LENGTH"}, {"FNE", "VARIABLE_LENGTH_EXPONENTIAL"}, {"9.99E99", "SCIENTIFIC"},
            {"9(5)S", "OVERPUNCH"}, {"999-99-9999", "LITERAL_DASH"}, {"-9D99", "COMPACT_SIGNED"}, {"G-(3)9D99", "COMPACT_SIGNED"},
            {"ZZ9-", "TRAILING_MINUS"}, {"-(5)9.99", "COMPACT_SIGNED"}, {"", "STANDARD"}};
        for (String[] kind : kinds) {
            assertEquals(FormatKind.valueOf(kind[1]), TeradataNumericPattern.parse(kind[0]).getKind(), kind[0]);
        }
        // a dynamic pattern is classified again once resolved
        assertEquals(FormatKind.TRAILING_MINUS, TeradataNumericPattern.parse("Z(I)9-").resolveKind("ZZ9-"));
        // 9(3)S has no dynamic count, so it is expected to stay OVERPUNCH, the kind its trailing S
        // gives, even though 999- is passed in.
        assertEquals(FormatKind.OVERPUNCH, TeradataNumericPattern.parse("9(3)S").resolveKind("999-"));
    }

    @Test
    void eachKindIsRendered() {
        // FN9 is expected to write a comma for the decimal point and to drop the trailing zero of
        // 1234.50.
        assertEquals("1234,5", format("FN9", "1234.50"));
        assertEquals("-0,5", format("FN9", "-0.5"));
        assertEquals("1,23E+02", format("FNE", "123"));
        assertEquals("5E-02", format("FNE", "0.05"));
        assertEquals("0E+00", format("FNE", "0"));
        assertEquals("1.23E04", format("9.99E99", "12345"));
        // S overpunches the sign into the last digit: 12 becomes 00012, and its final 2 shows as B
        // when positive and as K when negative.
        assertEquals("0001B", format("9(5)S", "12"));
        assertEquals("0001K", format("9(5)S", "-12"));
        assertEquals("001.2N", format("999.99S", "-1.25"));
        assertEquals("123-45-6789", format("999-99-9999", "123456789"));
        // D and G are expected to print as a comma and a dot, so 1234.5 reads 1.234,50.
        assertEquals("-1,50", format("-9D99", "-1.5"));
        assertEquals("1.234,50", format("G-(4)9D99", "1234.5"));
        assertEquals("12-", format("ZZ9-", "-12"));
        assertEquals("12", format("ZZ9-", "12"));
        assertEquals("-005", format("999", "-5"));
        assertEquals("+005", format("+999", "5"));
        assertEquals("001.25-", format("999.99+", "-1.25"));
        assertEquals("**12", format("***9", "12"));
        // Z suppresses a zero completely, while the 9 in ZZ9.99 always keeps one digit.
        assertEquals("", format("ZZZZ", "0"));
        assertEquals("0.00", format("ZZ9.99", "0"));
        assertEquals("12.345", format("9(I).9(F)", "12.345"));
        assertEquals("", new TeradataNumericFormat("999").format((Object) null));
    }

    @Test
    void aValueWiderThanItsFormatIsRefused() {
        // Each value needs more places than its pattern has; for example, 9.96 rounded to one
        // fraction digit is 10.0, which needs two integer digits where 9.9 has one.
        String[][] overflows = {{"$$$9.99", "12345"}, {"9.9", "9.96"}, {"-9D99", "12"}, {".99", "1"}, {"999-99", "123456"}};
        for (String[] overflow : overflows) {
            assertThrows(IllegalArgumentException.class, () -> format(overflow[0], overflow[1]), overflow[0]);
        }
        assertThrows(IllegalArgumentException.class, () -> new TeradataNumericFormat("999").format((Object) "12"));
    }

    @Test
    void formattedTextIsParsedBack() throws Exception {
        assertEquals(new BigDecimal("-12"), parse("9(5)S", "0001K"));
        assertEquals(new BigDecimal("122"), parse("9(5)S", "12B"));
        assertEquals(new BigDecimal("-12"), parse("ZZZ9", "(12)"));
        // BigDecimal equality also compares scale, so the expected 1234.50 checks that both
        // fraction places are kept.
        assertEquals(new BigDecimal("1234.50"), parse("G-(3)9D99", "1.234,50"));
        assertEquals(new BigDecimal("1234.5"), parse("FN9", "1.234,5"));
        assertEquals(new BigDecimal("-5.50"), parse("$$$9.99", "-$5.50"));
        assertEquals(new BigDecimal("-12"), parse("ZZ9-", "12-"));
        assertEquals(new BigDecimal("1.23E+4"), parse("9.99E99", "1.23E04"));
        // Empty text and a lone minus give zero rather than failing.
        assertEquals(BigDecimal.ZERO, parse("999", ""));
        assertEquals(BigDecimal.ZERO, parse("999", "-"));
        assertThrows(ParseException.class, () -> parse("999", "1.2.3"));
        // On failure the error index is set to where parsing began, 2 here; on success the index
        // moves past the digits read, from 1 to 3 in x12.
        ParsePosition position = new ParsePosition(2);
        assertNull(new TeradataNumericFormat("999").parse("xx1.2.3", position));
        assertEquals(2, position.getErrorIndex());
        position = new ParsePosition(1);
        assertEquals(new BigDecimal("12"), new TeradataNumericFormat("999").parse("x12", position));
        assertEquals(3, position.getIndex());
    }

    @Test
    void dateFormatsAreConvertedToJavaPatterns() {
        assertEquals("yyyy-MM-dd HH:mm:ss.SSS", new TeradataDateFormat("YYYY-MM-DDBHH:MI:SS.S(6)").toPattern());
        assertEquals("dd MMM yyyy", new TeradataDateFormat("DDBMMMBYYYY").toPattern());
        assertEquals("yy/MM/dd", new TeradataDateFormat("YY/MM/DD").toPattern());
        assertEquals("yyyy-MM-dd HH:mm:ss", new TeradataDateFormat("yyyy-mm-ddbhh:mi:ss.s(0)").toPattern());
        // A digit repeats the letter before it: E4 gives EEEE and D3 gives DDD, which Java date
        // patterns read as day of the year.
        assertEquals("EEEE, MMMM dd, yyyy", new TeradataDateFormat("E4,BM4BDD,BY4").toPattern());
        assertEquals("EEE DDD/yy", new TeradataDateFormat("E3BD3/YY").toPattern());
    }
}
