/*
 * Formats a timestamp as a date in the device's short date format.
 */
package com.lanbetec.editimagesingleselector.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Date label shown while the image grid scrolls.
 */
public class TimeFormatter {

    /**
     * time is read as milliseconds since the epoch, which is what java.util.Date expects.
     */
    public static String format(Context context, long time) {
        return DateFormat.getDateFormat(context).format(new Date(time));
    }
}
