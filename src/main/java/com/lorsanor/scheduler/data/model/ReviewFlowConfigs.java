/*
 * Immutable value holder: the constructor sets a review flag and two day counts, all final and
 * exposed only through getters, with no range check on either count.
 */
package com.lorsanor.scheduler.data.model;

public class ReviewFlowConfigs {

    private final boolean mReviewEnabled;

    private final int mFirstPeriodDays;
    private final int mPeriodDays;

    public ReviewFlowConfigs(boolean reviewEnabled, int firstPeriodDays, int periodDays) {
        mReviewEnabled = reviewEnabled;
        mFirstPeriodDays = firstPeriodDays;
        mPeriodDays = periodDays;
    }

    public int getFirstPeriodDays() {
        return mFirstPeriodDays;
    }

    public int getPeriodDays() {
        return mPeriodDays;
    }

    public boolean isReviewEnabled() {
        return mReviewEnabled;
    }
}
