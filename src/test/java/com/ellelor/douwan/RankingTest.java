/*
 * Checks the two ranking tabs of RankingActivity against the weekly and money lists that
 * StandInServer returns. Each test signs in first, because the bottom row is matched to the
 * session token. It then opens the screen and waits for the page fragment of the wanted type. The
 * short-list test swaps the server's weekly handler for a canned list and puts the server's own
 * handler back in a finally block, so a failing assertion cannot leave the changed route for later
 * tests.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Application;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.douwan.binding.RankFirstItemBinding;
import com.ellelor.douwan.binding.RankSecondItemBinding;
import com.ellelor.douwan.login.PhoneLogin;
import com.ellelor.douwan.ui.activity.MainActivity;
import com.ellelor.douwan.ui.activity.RankingActivity;
import com.ellelor.douwan.ui.ranking.RankingFragment;
import com.ellelor.douwan.util.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rankings: the two tabs filled from the stand-in server's players.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * Weekly ranking route; shortAndEmptyRankings swaps its handler, and restoreWeekRanking puts
     * the saved one back.
     */
    private static final String WEEK = "/guess/sing/weekRanking";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * From the main screen, the weekly tab shows the players by wins with the first two swapped
     * on the podium and the user's own row below; the money tab, reached by its tab, shows the
     * players by bonus; a swipe back selects the weekly tab again.
     */
    @Test
    public void rankingsShowBothTabsFromTheServer() throws Exception {
        login("13800000003");
        // Starts from the main screen so that the ranking screen is reached through the same
        // button and intent a user would use.
        ActivityController<?> main = StandInServer.launch(app);
        assertTrue(main.get() instanceof MainActivity);
        findByText(main.get().getWindow().getDecorView(), app.getString(R.string.main_ranking)).performClick();
        // The ranking screen is built from the intent the main screen tried to start, so it gets
        // whatever extras that intent carries.
        Activity ranking = Robolectric.buildActivity(RankingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();

        View week = page(ranking, 1);
        RecyclerView weekList = week.findViewById(R.id.recycler_view);
        // Three children are needed before reading the podium; the boolean is asserted so that a 5
        // s timeout fails the test instead of passing on an empty list.
        assertTrue(StandInServer.idleUntil(() -> weekList.getChildCount() >= 3, 5000));
        // Positions 0 and 2 use the side binding and position 1 the centre one; with the texts
        // below, the 3-win player sits at position 1 and the 1-win player at 0.
        assertTrue(DataBindingUtil.getBinding(weekList.findViewHolderForAdapterPosition(0).itemView) instanceof RankSecondItemBinding);
        assertTrue(DataBindingUtil.getBinding(weekList.findViewHolderForAdapterPosition(1).itemView) instanceof RankFirstItemBinding);
        assertTrue(DataBindingUtil.getBinding(weekList.findViewHolderForAdapterPosition(2).itemView) instanceof RankSecondItemBinding);
        assertEquals(Arrays.asList("阿杰", "胜利 1 场"), StandInServer.visibleTexts(weekList.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(Arrays.asList("小鹿", "胜利 3 场"), StandInServer.visibleTexts(weekList.findViewHolderForAdapterPosition(1).itemView));
        // The bottom row lists rank, nickname and wins for the signed-in player.
        assertEquals(Arrays.asList("3", "晴天", "胜利 0 场"), StandInServer.visibleTexts(week.findViewById(R.id.ranking_bottom)));

        TextView weekTab = findByText(ranking.getWindow().getDecorView(), app.getString(R.string.ranking_week));
        TextView moneyTab = findByText(ranking.getWindow().getDecorView(), app.getString(R.string.ranking_money));
        ViewPager pager = ranking.findViewById(R.id.viewPager);
        assertTrue(weekTab.isSelected());
        // Clicking the tab moves the pager; the next asserts show that selection follows the page.
        moneyTab.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(moneyTab.isSelected());
        assertFalse(weekTab.isSelected());
        View money = page(ranking, 2);
        RecyclerView moneyList = money.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.idleUntil(() -> moneyList.getChildCount() >= 3, 5000));
        assertEquals(Arrays.asList("小鹿", "赢得 250.00 元"), StandInServer.visibleTexts(moneyList.findViewHolderForAdapterPosition(1).itemView));
        assertEquals(Arrays.asList("3", "晴天", "赢得 0.00 元"), StandInServer.visibleTexts(money.findViewById(R.id.ranking_bottom)));

        // Moving the pager directly, without a tab click, must still update both tabs.
        pager.setCurrentItem(0);
        assertTrue(weekTab.isSelected());
        assertFalse(moneyTab.isSelected());
    }

    /**
     * A ranking with one player and the user outside it fills the podium with an empty place and
     * marks the own row with a line; an empty reply shows nothing and does not fail.
     */
    @Test
    public void shortAndEmptyRankings() throws Exception {
        login("13800000003");
        List<Object> reply = new ArrayList<>();
        reply.add(row("10001", "小鹿", 1, 3));
        // The user's row uses the session token as userId, which is how the screen matches its own
        // row; index 25 puts it outside the rows shown above.
        reply.add(row(AppSession.getToken(), "晴天", 25, 0));
        // The lambda returns this same list each time, so clearing it later empties the next reply
        // without routing again.
        StandInServer.get().route(WEEK, p -> reply);
        try {
            Activity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
            View week = page(ranking, 1);
            RecyclerView list = week.findViewById(R.id.recycler_view);
            assertTrue(StandInServer.idleUntil(() -> list.getAdapter() != null, 5000));
            // Two rows go in and the adapter reports two items.
            assertEquals(2, list.getAdapter().getItemCount());
            // The condition is never met, so the call uses its whole 200 ms and lets the rows
            // bind; its false result is ignored.
            StandInServer.idleUntil(() -> false, 200);
            assertTrue(StandInServer.visibleTexts(list).containsAll(Arrays.asList("小鹿", "胜利 3 场")));
            // With the user outside the top rows, the rank cell shows R.string.line in place of a
            // number.
            assertEquals(Arrays.asList(app.getString(R.string.line), "晴天", "胜利 0 场"), StandInServer.visibleTexts(week.findViewById(R.id.ranking_bottom)));

            // The empty case reuses the same route; only the list it returns changes.
            reply.clear();
            Activity empty = Robolectric.buildActivity(RankingActivity.class).setup().get();
            View emptyWeek = page(empty, 1);
            StandInServer.idleUntil(() -> false, 500);
            // An empty reply never sets an adapter, so the list keeps a null adapter.
            assertNull(((RecyclerView) emptyWeek.findViewById(R.id.recycler_view)).getAdapter());
            assertTrue(StandInServer.visibleTexts(emptyWeek.findViewById(R.id.ranking_bottom)).size() <= 1);
        } finally {
            restoreWeekRanking();
        }
    }

    // ---- helpers ----

    private void login(String phone) throws Exception {
        // Makes sure the server is up before the login request goes out.
        StandInServer.get();
        // Logging out first makes the isLoggedIn wait depend on this login, not on one left by an
        // earlier test.
        AppSession.logout();
        new PhoneLogin(app).login(phone, "123456");
        assertTrue(StandInServer.idleUntil(AppSession::isLoggedIn, 5000));
    }

    /**
     * The root view of the ranking page of the given type.
     */
    private static View page(Activity ranking, int type) throws InterruptedException {
        // One-slot array, because the lambda can only capture effectively final locals.
        View[] root = new View[1];
        StandInServer.idleUntil(() -> {
            for (Fragment fragment : ((FragmentActivity) ranking).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RankingFragment && fragment.getArguments().getInt("type") == type && fragment.getView() != null) {
                    root[0] = fragment.getView();
                }
            }
            // Keeps scanning until a matching fragment has a view; fragments whose view is not yet
            // created are skipped.
            return root[0] != null;
        }, 5000);
        // Null if no page of that type got a view within 5 s.
        return root[0];
    }

    /**
     * Depth-first search in child order; the first TextView whose whole text equals text wins, and
     * null means none matched.
     */
    private static TextView findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findByText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One ranking row as the server would send it; a LinkedHashMap keeps the keys in insertion
     * order, and money is always "0.00".
     */
    private static Map<String, Object> row(String userId, String nickName, int index, int winNum) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("index", index);
        row.put("money", "0.00");
        row.put("nickName", nickName);
        row.put("userId", userId);
        row.put("winNum", winNum);
        return row;
    }

    /**
     * Puts the stand-in server's own weekly ranking back (the Quiz handler kept under its path).
     */
    private static void restoreWeekRanking() throws Exception {
        StandInServer.get().route(WEEK, ORIGINAL_WEEK);
    }

    /**
     * Read once when the class loads, before any test swaps the route, so it holds the server's
     * own weekly handler.
     */
    private static final StubServer.Handler ORIGINAL_WEEK = originalWeek();

    private static StubServer.Handler originalWeek() {
        try {
            // Reads the server's private routes map by reflection; a missing field or a failed
            // read becomes an IllegalStateException during class init.
            Map<String, StubServer.Handler> routes = ReflectionHelpers.getField(StandInServer.get(), "routes");
            return routes.get(WEEK);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
