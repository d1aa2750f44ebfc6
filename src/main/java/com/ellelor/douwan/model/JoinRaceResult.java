/*
 * Plain holder for the reply to joining a race: the race id, the total joiner count, and the two
 * card counts canUseResCards and restUseResCards. Values come only from the setters; when never
 * set, the ints stay 0 and raceId stays null.
 */
package com.ellelor.douwan.model;

public class JoinRaceResult {
    private int canUseResCards;
    private String raceId;
    private int restUseResCards;
    private int totalJoiners;

    public int getCanUseResCards() {
        return canUseResCards;
    }

    public String getRaceId() {
        return raceId;
    }

    public int getRestUseResCards() {
        return restUseResCards;
    }

    public int getTotalJoiners() {
        return totalJoiners;
    }

    public void setCanUseResCards(int canUseResCards) {
        this.canUseResCards = canUseResCards;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public void setRestUseResCards(int restUseResCards) {
        this.restUseResCards = restUseResCards;
    }

    public void setTotalJoiners(int totalJoiners) {
        this.totalJoiners = totalJoiners;
    }

}
