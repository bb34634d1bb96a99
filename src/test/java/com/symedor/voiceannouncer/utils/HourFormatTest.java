package com.symedor.voiceannouncer.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The 12/24-hour conversions the reminder dialogs and the announcers rest on, with both marker
 * forms a reminder can be stored with ("AM"/"PM" from the default time, "A.M"/"P.M" from the
 * picker).
 */
@RunWith(RobolectricTestRunner.class)
public class HourFormatTest {

    @Test
    public void hoursConvertBothWays() {
        int[][] twelve = {{0, 12}, {1, 1}, {11, 11}, {12, 12}, {13, 1}, {23, 11}};
        for (int[] c : twelve) {
            assertEquals("hour " + c[0], c[1], StaticUtils.convertToTwelveHourFormat(c[0]));
        }
        Object[][] twentyFour = {{12, "AM", 0}, {12, "A.M", 0}, {7, "AM", 7}, {7, "A.M", 7},
                {12, "PM", 12}, {12, "P.M", 12}, {7, "PM", 19}, {11, "P.M", 23}};
        for (Object[] c : twentyFour) {
            assertEquals(c[0] + " " + c[1], c[2], StaticUtils.convertToTwentyFourHourFormat((Integer) c[0], (String) c[1]));
        }
    }
}
