/*
 * A lazily created singleton holding the user's rank and the level configs, so the PK screens read
 * what one screen loaded without loading it again. getInstance and release are synchronized on the
 * class, while the getters and setters take no lock. After release, a reference already held keeps
 * its old data, and only later getInstance calls get a fresh empty instance.
 */
package com.ellelor.douwan.util;

import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.model.UserRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the PK data that the PK screens share while the PK entry screen lives: the user's rank and
 * the level configs.
 */
public class GameDataManager {

    private static GameDataManager instance;

    private UserRankInfo rankInfo;

    /**
     * Starts empty, and setLevelConfigs swaps a null for a new empty list, so getLevelConfigs and
     * getLevelLogo never see null.
     */
    private List<LevelConfigInfo> levelConfigs = new ArrayList<>();

    public static synchronized GameDataManager getInstance() {
        if (instance == null) {
            instance = new GameDataManager();
        }
        return instance;
    }

    /**
     * Drops the shared data; the next getInstance starts empty.
     */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * Null until a rank has been loaded.
     */
    public UserRankInfo getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(UserRankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    /**
     * Never null; empty until the configs have been loaded.
     */
    public List<LevelConfigInfo> getLevelConfigs() {
        return levelConfigs;
    }

    public void setLevelConfigs(List<LevelConfigInfo> levelConfigs) {
        this.levelConfigs = levelConfigs == null ? new ArrayList<>() : levelConfigs;
    }

    /**
     * The logo of the level with this id, or null when no loaded config has it.
     */
    public String getLevelLogo(int levelId) {
        // A linear scan that returns the logo of the first config whose id matches; with duplicate
        // ids the earlier config wins.
        for (LevelConfigInfo config : levelConfigs) {
            if (config.getId() == levelId) {
                return config.getLogo();
            }
        }
        return null;
    }
}
