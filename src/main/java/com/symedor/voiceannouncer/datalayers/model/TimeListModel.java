package com.symedor.voiceannouncer.datalayers.model;

import android.graphics.drawable.Drawable;

/**
 * One row of TimeAdapter: the hour label, a flag per weekday from Monday to Sunday, the select-all
 * icon and whether all seven days are selected.
 */
public class TimeListModel {

    private String ctvTime;
    private boolean cbMonday;
    private boolean cbTuesday;
    private boolean cbWednesday;
    private boolean cbThursday;
    private boolean cbFriday;
    private boolean cbSaturday;
    private boolean cbSunday;
    private Drawable ivSelectAll;
    private boolean isSelected;

    public TimeListModel(String ctvTime, boolean cbMonday, boolean cbTuesday, boolean cbWednesday,
                         boolean cbThursday, boolean cbFriday, boolean cbSaturday, boolean cbSunday,
                         Drawable ivSelectAll, boolean isSelected) {
        this.ctvTime = ctvTime;
        this.cbMonday = cbMonday;
        this.cbTuesday = cbTuesday;
        this.cbWednesday = cbWednesday;
        this.cbThursday = cbThursday;
        this.cbFriday = cbFriday;
        this.cbSaturday = cbSaturday;
        this.cbSunday = cbSunday;
        this.ivSelectAll = ivSelectAll;
        this.isSelected = isSelected;
    }

    public String getCtvTime() {
        return ctvTime;
    }

    public void setCbMonday(boolean cbMonday) {
        this.cbMonday = cbMonday;
    }

    public void setCbTuesday(boolean cbTuesday) {
        this.cbTuesday = cbTuesday;
    }

    public void setCbWednesday(boolean cbWednesday) {
        this.cbWednesday = cbWednesday;
    }

    public void setCbThursday(boolean cbThursday) {
        this.cbThursday = cbThursday;
    }

    public void setCbFriday(boolean cbFriday) {
        this.cbFriday = cbFriday;
    }

    public void setCbSaturday(boolean cbSaturday) {
        this.cbSaturday = cbSaturday;
    }

    public void setCbSunday(boolean cbSunday) {
        this.cbSunday = cbSunday;
    }

    public Drawable getIvSelectAll() {
        return ivSelectAll;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
