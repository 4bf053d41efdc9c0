/*
 * Checks that the date parser reads Graph-style timestamps with an offset as the same instant,
 * returns null for text it cannot read and for null, and reads back the current time as
 * CommonClass writes it.
 */
package co.velnedex.page.V3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.velnedex.page.models.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void graphDatesAreReadAndWrittenBack() {
        assertEquals(1462184430000L, DateUtil.getDateFromString("2016-05-02T10:20:30+0000").getTime());
        // 12:20:30 at +0200 is 10:20:30 UTC, so both give 1462184430000 ms.
        assertEquals(1462184430000L, DateUtil.getDateFromString("2016-05-02T12:20:30+0200").getTime());
        assertNull(DateUtil.getDateFromString("yesterday"));
        assertNull(DateUtil.getDateFromString(null));

        // The stored "now" texts (last visit, last opening) are read back by the same parser.
        long now = System.currentTimeMillis();
        String written = CommonClass.getCurrentDateString();
        assertTrue(written.endsWith("+0000"));
        // The text written for now must parse back to within 2000 ms of the time taken before it
        // was written.
        assertTrue(Math.abs(CommonClass.getDateFromString(written).getTime() - now) < 2000);
    }
}
