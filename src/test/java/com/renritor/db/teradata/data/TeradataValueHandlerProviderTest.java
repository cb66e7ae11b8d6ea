/*
 * Checks which handler the provider hands out for each column kind and how those handlers print
 * values: with the column's Teradata FORMAT, with the format settings' patterns, or plainly,
 * depending on the data-format@ option and the display format asked for.
 */
package com.renritor.db.teradata.data;

import static com.renritor.db.teradata.TeradataTestSupport.MONITOR;
import static com.renritor.db.teradata.TeradataTestSupport.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.db.teradata.model.TeradataTableColumn;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDFormatSettings;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.junit.jupiter.api.Test;

class TeradataValueHandlerProviderTest {
    private static final Date DATE = Date.valueOf("2024-03-05");
    /**
     * Instance fields, so with JUnit's default per-method lifecycle each test starts from fresh
     * format settings.
     */
    private final DBDFormatSettings settings = new DBDFormatSettings();
    private final TeradataValueHandlerProvider provider = new TeradataValueHandlerProvider();

    private static TeradataTableColumn column(TeradataDatasource dataSource, String name) throws Exception {
        // Every column comes from table ORDERS in schema SALES.
        return (TeradataTableColumn) dataSource.getSchema("SALES").getChild(MONITOR, "ORDERS").getAttribute(MONITOR, name);
    }

    private String show(TeradataDatasource dataSource, TeradataTableColumn column, Object value, DBDDisplayFormat format) {
        // Gets a new handler on each call rather than reusing one.
        return provider.getValueHandler(dataSource, settings, column).getValueDisplayString(column, value, format);
    }

    @Test
    void datesAreShownInTheColumnsFormat() throws Exception {
        TeradataDatasource dataSource = open("fmt-dates", "data-format@", "true");
        settings.setFormatterPattern("date", "dd.MM.yyyy");
        TeradataTableColumn orderDate = column(dataSource, "ORDER_DATE");
        DBDValueHandler handler = provider.getValueHandler(dataSource, settings, orderDate);
        assertInstanceOf(TeradataDateTimeValueHandler.class, handler);
        // UI keeps the year-month-day form while EDIT follows the settings' date pattern.
        assertEquals("2024-03-05", handler.getValueDisplayString(orderDate, DATE, DBDDisplayFormat.UI));
        assertEquals("05.03.2024", handler.getValueDisplayString(orderDate, DATE, DBDDisplayFormat.EDIT));
        orderDate.setValueFormat("DDBMMMBYYYY");
        // In the FORMAT, B becomes a space; the expected text comes from SimpleDateFormat, so the
        // month abbreviation follows the default locale.
        assertEquals(new java.text.SimpleDateFormat("dd MMM yyyy").format(DATE), show(dataSource, orderDate, DATE, DBDDisplayFormat.NATIVE));
        orderDate.setValueFormat("YY/MM/DD");
        assertEquals("24/03/05", show(dataSource, orderDate, DATE, DBDDisplayFormat.UI));
        // Without a column FORMAT, UI falls back to the settings' date pattern.
        orderDate.setValueFormat(null);
        assertEquals("05.03.2024", show(dataSource, orderDate, DATE, DBDDisplayFormat.UI));
        // A timestamp column keeps milliseconds in its UI text.
        assertEquals("2024-03-05 14:30:15.123",
            show(dataSource, column(dataSource, "SHIPPED_AT"), Timestamp.valueOf("2024-03-05 14:30:15.123"), DBDDisplayFormat.UI));
    }

    @Test
    void timeZoneTypesUseTheirOwnFormatters() throws Exception {
        TeradataDatasource dataSource = open("fmt-zones", "data-format@", "true");
        // The quoted words in the patterns show which formatter produced each text.
        settings.setFormatterPattern("timestamptz", "'timestamptz' yyyy");
        settings.setFormatterPattern("timetz", "'timetz' HH");
        // Both columns get the same timestamp; only the column type picks the timestamptz or the
        // timetz pattern.
        assertEquals("timestamptz 2024", show(dataSource, column(dataSource, "CREATED_TZ"), Timestamp.valueOf("2024-03-05 14:30:00"), DBDDisplayFormat.UI));
        assertEquals("timetz 14", show(dataSource, column(dataSource, "PICKUP_TZ"), Timestamp.valueOf("2024-03-05 14:30:00"), DBDDisplayFormat.UI));
    }

    @Test
    void numbersAreShownInTheColumnsFormatWhenTheyFit() throws Exception {
        TeradataDatasource dataSource = open("fmt-numbers", "data-format@", "true");
        TeradataTableColumn amount = column(dataSource, "AMOUNT");
        assertInstanceOf(TeradataNumericValueHandler.class, provider.getValueHandler(dataSource, settings, amount));
        // UI text gets two decimals, -5.5 becoming -5.50.
        assertEquals("-5.50", show(dataSource, amount, new BigDecimal("-5.5"), DBDDisplayFormat.UI));
        assertEquals("12345.50", show(dataSource, amount, new BigDecimal("12345.50"), DBDDisplayFormat.UI));
        // EDIT prints a Double value as is, without the column's format.
        assertEquals("-5.5", show(dataSource, amount, -5.5, DBDDisplayFormat.EDIT));
        // Each row is a FORMAT, an input and the expected NATIVE text, such as ZZZ,ZZ9 turning
        // 1234 into 1,234 and $$$9.99 turning 5.5 into $5.50.
        String[][] cases = {{"ZZZ,ZZ9", "1234", "1,234"}, {"9(5)S", "-12", "0001K"}, {"FN9", "1234.5", "1234,5"},
            {"G-(3)9D99", "-123.5", "-123,50"}, {"$$$9.99", "5.5", "$5.50"}, {"-(8)9.99", "-1234.5", "-1234.50"}};
        for (String[] c : cases) {
            amount.setValueFormat(c[0]);
            // The format goes in as the assertion message, naming the failing row.
            assertEquals(c[2], show(dataSource, amount, new BigDecimal(c[1]), DBDDisplayFormat.NATIVE), c[0]);
        }
    }

    @Test
    void formatsAreNotUsedWhenTheOptionIsOff() throws Exception {
        TeradataDatasource dataSource = open("fmt-off");
        TeradataTableColumn amount = column(dataSource, "AMOUNT");
        // With data-format@ unset the column carries no numeric format, and values print plainly.
        assertNull(amount.getNumericFormat());
        assertEquals("-5.5", show(dataSource, amount, new BigDecimal("-5.5"), DBDDisplayFormat.UI));
        assertEquals("2024-03-05", show(dataSource, column(dataSource, "ORDER_DATE"), DATE, DBDDisplayFormat.UI));
    }

    @Test
    void onlyDateAndNumericColumnsGetHandlersAndFormats() throws Exception {
        TeradataDatasource dataSource = open("fmt-kinds", "data-format@", "true");
        TeradataTableColumn note = column(dataSource, "NOTE");
        // A null handler leaves a text column to the host's own handler.
        assertNull(provider.getValueHandler(dataSource, settings, note));
        assertNull(note.getDateFormat());
        assertNull(note.getNumericFormat());
        // Each kind carries only its own format: a numeric column has no date format and a date
        // column no numeric one.
        assertNull(column(dataSource, "AMOUNT").getDateFormat());
        assertNull(column(dataSource, "ORDER_DATE").getNumericFormat());
    }
}
