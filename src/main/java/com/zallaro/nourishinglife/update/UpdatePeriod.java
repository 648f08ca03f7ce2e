package com.zallaro.nourishinglife.update;

/**
 * How long to wait between two automatic update checks, in days; 0 checks every time.
 */
public class UpdatePeriod {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final int days;

    public UpdatePeriod(int days) {
        this.days = days;
    }

    public long getPeriodMillis() {
        // DAY_MILLIS is a long, so the product is a long: 30 days is 2,592,000,000 ms, which does
        // not overflow an int.
        return days * DAY_MILLIS;
    }
}
