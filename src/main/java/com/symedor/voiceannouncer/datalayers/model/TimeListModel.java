/*
 * Adds no state or behaviour: the constructor hands all ten arguments unchanged and in the same
 * order to SilentHoursListData, so an instance works wherever that row type is expected.
 */
package com.symedor.voiceannouncer.datalayers.model;

import android.graphics.drawable.Drawable;

/**
 * TimeAdapter's name for a silent-hours row; the row itself is SilentHoursListData.
 */
public class TimeListModel extends SilentHoursListData {

    public TimeListModel(String ctvTime, boolean cbMonday, boolean cbTuesday, boolean cbWednesday,
                         boolean cbThursday, boolean cbFriday, boolean cbSaturday, boolean cbSunday,
                         Drawable ivSelectAll, boolean isSelected) {
        super(ctvTime, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday, cbSunday,
                ivSelectAll, isSelected);
    }
}
