package com.symedor.voiceannouncer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting shared by the reminder screens.
 */
public class TimeUtils {

    /**
     * The day of the given time in the device's time zone as "dd/MM/yyyy", e.g. "05/03/2024". The
     * default locale is used, as by the other "dd/MM/yyyy" formats this text is compared with.
     */
    public static String getDateInDayFormat(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis));
    }
}
