/*
 * Shows race data and join results on the main screen.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.model.RandomJoiners;

/**
 * What MainPresenter shows on the main screen.
 */
public interface MainView {

    void showRace(RaceList.RaceInfo raceInfo, int joiners, boolean withTip);

    void showJoiners(RaceList.RaceInfo raceInfo, RandomJoiners joiners);

    void onJoinDenied(String raceId);
}
