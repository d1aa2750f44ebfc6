/*
 * Checks that launching the app through its manifest ends on MainActivity, and that this screen
 * shows the tips of the race the stub server marks as current.
 */
package com.ellelor.douwan;

import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.douwan.binding.MainBinding;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.RaceApi;
import com.ellelor.douwan.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The launcher, through the real application, ends on the main screen, which shows the race
     * that the stand-in server runs now.
     */
    @Test
    public void launcherEndsOnMainScreenWithTheServersRace() throws Exception {
        ActivityController<?> main = StandInServer.launch(RuntimeEnvironment.getApplication());
        assertTrue(main.get() instanceof MainActivity);

        // Fetches the race list directly, blocking on the same stub server, so the expected race
        // does not depend on the UI.
        List<RaceList.RaceInfo> races = DataRepository.getService(RaceApi.class).getRaceList().blockingFirst().data().getRaces();
        // RaceList picks the current race by the same rule that the main screen is expected to
        // use.
        RaceList.RaceInfo current = races.get(RaceList.getCurrentRaceIndex(races));
        // The first child of the content frame is the inflated layout root, and DataBindingUtil
        // returns the binding attached to it.
        MainBinding binding = DataBindingUtil.getBinding(((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0));
        // Waits up to 5 s because the screen loads its data asynchronously.
        assertTrue(StandInServer.idleUntil(() -> binding.raceEntrance.isShown()
                && current.getTips().contentEquals(((TextView) binding.scrollTextView.getCurrentView()).getText()), 5000));
        // Runs the activity through the rest of its lifecycle so it is torn down after the test.
        main.pause().stop().destroy();
    }
}
