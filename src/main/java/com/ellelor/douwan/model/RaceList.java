/*
 * Holds a list of races stamped with a time and picks races out by state: getCurrentRace returns
 * the first race with state 1 and getNextRace the first with state 0. refreshTime combines these
 * with the list's timestamp to give a delay until the current race ends or the next one starts,
 * clamped to a minimum and falling back to a default. Lists compare equal by timestamp and race
 * list, and races compare by id and state.
 */
package com.ellelor.douwan.model;

import android.text.TextUtils;

import java.util.List;

public class RaceList {
    /**
     * Lower bound for refreshTime, in the same units as the timestamps.
     */
    private static final long MIN_REFRESH_TIME = 3000L;
    /**
     * Returned by refreshTime when no delay can be derived.
     */
    private static final long DEFAULT_REFRESH_TIME = 60000L;

    private boolean isLocal;
    private List<RaceInfo> races;
    private long timestamp;

    /**
     * Linear scan returning the index of the first race with state 1, or -1 for a null, empty or
     * non-matching list; any later races with state 1 are ignored.
     */
    public static int getCurrentRaceIndex(List<RaceInfo> races) {
        if (races == null || races.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < races.size(); ++i) {
            if (races.get(i).getState() == 1) {
                return i;
            }
        }
        return -1;
    }

    public static int getNextRaceIndex(List<RaceInfo> races) {
        if (races == null || races.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < races.size(); ++i) {
            if (races.get(i).getState() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: a current race ends at 10000 and the list timestamp is 8500, so time is 1500 and is
     * raised to 3000. With no current race and the next starting at 70000 against timestamp 10000,
     * the result is 60000. A null list, no matching race, or a negative difference (end or start
     * earlier than the timestamp) all yield 60000.
     */
    public static long refreshTime(RaceList list) {
        if (list != null) {
            long time = -1;
            RaceInfo currentRace = list.getCurrentRace();
            // A race with state 1 takes priority; the next race is consulted only when none has
            // state 1.
            if (currentRace != null) {
                time = currentRace.getEndTimestamp() - list.timestamp;
            } else {
                RaceInfo nextRace = list.getNextRace();
                if (nextRace != null) {
                    time = nextRace.getStartTimestamp() - list.timestamp;
                }
            }
            if (time >= 0) {
                return time < MIN_REFRESH_TIME ? MIN_REFRESH_TIME : time;
            }
        }
        return DEFAULT_REFRESH_TIME;
    }

    /**
     * Compares timestamp and races only; isLocal is not part of equality. The race lists are
     * compared element by element with RaceInfo.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RaceList) {
            RaceList list = (RaceList) o;
            if (timestamp == list.timestamp) {
                if (races == null) {
                    return list.races == null;
                } else {
                    return races.equals(list.races);
                }
            }
        }
        return false;
    }

    public RaceInfo getCurrentRace() {
        int index = getCurrentRaceIndex(races);
        return index >= 0 ? races.get(index) : null;
    }

    public RaceInfo getNextRace() {
        int index = getNextRaceIndex(races);
        return index >= 0 ? races.get(index) : null;
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for a null list or an
     * out-of-range index.
     */
    public RaceInfo getRace(int index) {
        return races != null && index >= 0 && index < races.size() ? races.get(index) : null;
    }

    public List<RaceInfo> getRaces() {
        return races;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        this.isLocal = local;
    }

    public void setRaces(List<RaceInfo> races) {
        this.races = races;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static class RaceInfo {
        private int bonus;
        private long endTimestamp;
        private String raceId;
        private long startTimestamp;
        private int state;
        private String tips;

        /**
         * Two races are equal when raceId (null-safe) and state match; bonus, timestamps and tips
         * are ignored, so a change only in those does not make RaceList.equals report a
         * difference.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof RaceInfo) {
                RaceInfo info = (RaceInfo) o;
                return TextUtils.equals(raceId, info.raceId) && state == info.state;
            }
            return false;
        }

        public int getBonus() {
            return bonus;
        }

        public long getEndTimestamp() {
            return endTimestamp;
        }

        public String getRaceId() {
            return raceId;
        }

        public long getStartTimestamp() {
            return startTimestamp;
        }

        public int getState() {
            return state;
        }

        public String getTips() {
            return tips;
        }

        public void setBonus(int bonus) {
            this.bonus = bonus;
        }

        public void setEndTimestamp(long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public void setRaceId(String raceId) {
            this.raceId = raceId;
        }

        public void setStartTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
