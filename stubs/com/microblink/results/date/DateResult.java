package com.microblink.results.date;

import java.util.Date;

/**
 * Stand-in for the recognition SDK's date result: a date read from a document ({@code a}, null
 * when none) and the text it was read from.
 */
public class DateResult {

    public final Date a;
    public final Date date;
    public final String originalDateString;

    public DateResult(Date date, String originalDateString) {
        this.a = date;
        this.date = date;
        this.originalDateString = originalDateString;
    }
}
