/*
 * Checks Date's whole-month count and its later-than test with plain JUnit assertions on built
 * dates. Each test compares the helper result with a count worked out by hand.
 */
package coml.macromassive.babytooth.app.DateModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateTest {

    private static int months(Date first, Date second) {
        return Date.GetMonthsAmountBetweenDates(first, second);
    }

    @Test
    public void monthsWithinOneYear() {
        assertEquals(0, months(new Date(2025, 3, 1), new Date(2025, 3, 28)));
        // March 10 to April 9 is one day short of a whole month, so the count stays 0. April 10
        // reaches it and gives 1.
        assertEquals(0, months(new Date(2025, 3, 10), new Date(2025, 4, 9)));
        assertEquals(1, months(new Date(2025, 3, 10), new Date(2025, 4, 10)));
        assertEquals(4, months(new Date(2025, 1, 10), new Date(2025, 6, 9)));
        assertEquals(5, months(new Date(2025, 1, 10), new Date(2025, 6, 10)));
    }

    @Test
    public void monthsAcrossYearEnds() {
        // November 5 to February 7 crosses the year end and counts 3. A later day of month does
        // not add a month.
        assertEquals(3, months(new Date(2024, 11, 5), new Date(2025, 2, 7)));
        assertEquals(0, months(new Date(2024, 12, 5), new Date(2025, 1, 4)));
        assertEquals(1, months(new Date(2024, 12, 5), new Date(2025, 1, 5)));
        // 2022-11-05 to 2025-02-07 is two whole years (24 months) plus November to February (3),
        // so 27.
        assertEquals(27, months(new Date(2022, 11, 5), new Date(2025, 2, 7)));
        // months counted from 0, as Calendar gives them: November 5 to January 7
        assertEquals(2, months(new Date(2024, 10, 5), new Date(2025, 0, 7)));
    }

    @Test
    public void monthsIgnoreArgumentOrderAndNeedBothDates() {
        // Reversed arguments give the same 3. A null on either side returns -1 instead of a count.
        assertEquals(3, months(new Date(2025, 2, 7), new Date(2024, 11, 5)));
        assertEquals(0, months(new Date(2025, 2, 7), new Date(2025, 2, 7)));
        assertEquals(-1, months(null, new Date(2025, 2, 7)));
        assertEquals(-1, months(new Date(2025, 2, 7), null));
    }

    @Test
    public void isGreaterOnlyForAStrictlyLaterDate() {
        Date date = new Date(2025, 5, 15);
        assertTrue(new Date(2026, 1, 1).IsGreater(date));
        assertTrue(new Date(2025, 6, 1).IsGreater(date));
        assertTrue(new Date(2025, 5, 16).IsGreater(date));
        // An equal date is not greater, so the comparison is strict at day level as well as at
        // month and year level.
        assertFalse(new Date(2025, 5, 15).IsGreater(date));
        assertFalse(new Date(2025, 5, 14).IsGreater(date));
        assertFalse(new Date(2025, 4, 30).IsGreater(date));
        assertFalse(new Date(2024, 12, 31).IsGreater(date));
    }
}
