/*
 * A mutable value holder in which every field except firstReceived can be reassigned after
 * construction, and toString prints all five fields in constructor-parameter order.
 */
package com.moengage.cards.core.model;

/**
 * Holds the show counts, click flag and timestamps of a card campaign.
 */

public final class CampaignState {

    public long totalShowCount;
    public long localShowCount;
    public final long firstReceived;
    public long firstSeen;
    public boolean isClicked;

    /**
     * Parameters are ordered differently from the field declarations, so passing totalShowCount
     * first would compile silently and swap the two counts.
     */
    public CampaignState(long localShowCount, boolean isClicked, long firstReceived,
                         long firstSeen, long totalShowCount) {
        this.localShowCount = localShowCount;
        this.isClicked = isClicked;
        this.firstReceived = firstReceived;
        this.firstSeen = firstSeen;
        this.totalShowCount = totalShowCount;
    }

    @Override
    public final String toString() {
        return "CampaignState(localShowCount=" + this.localShowCount + ", isClicked=" + this.isClicked + ", firstReceived=" + this.firstReceived + ", firstSeen=" + this.firstSeen + ", totalShowCount=" + this.totalShowCount + ')';
    }
}
