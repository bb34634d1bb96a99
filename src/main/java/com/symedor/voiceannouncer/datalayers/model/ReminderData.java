package com.symedor.voiceannouncer.datalayers.model;

/**
 * One reminder: its text, a 12-hour time "hh:mm" with its am_pm marker, and a date "dd/MM/yyyy".
 * The id is 0 until the reminder is read back from the table.
 */
public class ReminderData {

    private long id;
    private String reminderName;
    private String reminderTime;
    private String am_pm;
    private String reminderDate;

    /**
     * Boxed because callers take intValue() from it. It is never null.
     */
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReminderName() {
        return reminderName;
    }

    public void setReminderName(String reminderName) {
        this.reminderName = reminderName;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getAm_pm() {
        return am_pm;
    }

    public void setAm_pm(String am_pm) {
        this.am_pm = am_pm;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }
}
