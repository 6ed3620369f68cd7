/*
 * Robolectric tests drive the Star home through its shared test base, each opening it with the
 * server's guide and then steering it with tab focus, clicks and key events. Each test checks the
 * next screen started, the toasts, the stored data or static state. The tab helpers reach tab
 * views through the row's layout manager, so they work only for positions already laid out.
 * Started screens are read one at a time through nextStarted, which consumes what it returns, so
 * each Intent can be checked only once.
 */
package com.calvemex.android.newhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.activity.CollectActivity;
import com.calvemex.android.activity.SearchActivity;
import com.calvemex.android.activity.SettingActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.Main_model;
import com.calvemex.android.player.BaseVideoViewActivity;
import com.ev.player.model.Model_history;
import com.ev.player.model.VodProgram;
import com.live.palyer.MyPlayerActivity;
import com.yby.v10.chaoneng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.dns.AppConfig;
import app.update.PrefsUtil;
import db.DataStore;

/** The Star home against the local server, opened with the guide as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeStarActivityTest extends HomeTestBase<NewHomeStarActivity> {
    /**
     * The tab row, looked up by open(); it stays null until a test calls open().
     */
    private HorizontalGridView tabs;

    /** Opens the home with the server's guide (recommend 8888 first, ids 47 and "4K" among them). */
    @Override
    protected void open() throws Exception {
        open(NewHomeStarActivity.class, "/hometab/guide.json");
        tabs = home.findViewById(R.id.type_list);
        // Gives the first tab page time to settle before any test looks at the row.
        idle(400);
    }

    /** Moves the tab row's selection to position, as the D-pad does on the row. */
    private void selectTab(int position) {
        tabs.requestFocus();
        // Moving the selection, not clicking, is what switches the page; the 600 ms idle lets the
        // newly shown page start loading.
        tabs.setSelectedPosition(position);
        idle(600);
    }

    /** Clicks the tab at position (its title takes the click). */
    private void clickTab(int position) {
        tab(position).performClick();
        idle(10);
    }

    private TextView tab(int position) {
        // findViewByPosition returns null for a tab that is not laid out, so this throws for
        // positions off screen.
        return tabs.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_main_title);
    }

    /** The next screen started (the live player is started from a worker thread: the home's own record). */
    @Override
    protected Intent nextStarted() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // getNextStartedActivity removes the Intent it returns, so a second call for the same
        // screen gets null or the next one.
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private void assertDetail(String sid) {
        Intent detail = nextStarted();
        assertEquals(BaseVideoViewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the programme as a serialized VodProgram under "intent_param1";
        // only its sid is compared.
        assertEquals(sid, ((VodProgram) detail.getSerializableExtra("intent_param1")).getSid());
    }

    @Test
    @Config(qualifiers = "+television")
    public void openShowsRenamedTabsTheFourthSelectedAndTheClock() throws Exception {
        open();
        // With the television qualifier there are nine tabs, 4K among them, against eight in
        // serverTabShows... below, where the screen is not a TV.
        assertEquals(9, tabs.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.home_lable_live), tab(0).getText().toString());
        assertEquals(app.getString(R.string.home_lable_history), tab(1).getText().toString());
        assertEquals(app.getString(R.string.home_lable_collect), tab(2).getText().toString());
        assertEquals("推荐", tab(3).getText().toString());
        assertEquals(app.getString(R.string.search_online_etdh), tab(6).getText().toString());
        assertEquals("4K", tab(7).getText().toString());
        // Position 3 is the first server tab, selected on open.
        assertEquals(3, tabs.getSelectedPosition());
        TextView time = home.findViewById(R.id.tv_time);
        await(() -> time.getText().length() > 0);
        time.setText("");
        // Blanking the text and waiting for a fresh HH:MM value shows the clock is refreshed
        // again, not only set once on open.
        await(() -> time.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void liveTabShowsTheListAndItsClickPlaysTheFirstChannelOrToastsCode101() throws Exception {
        open();
        selectTab(0);
        RecyclerView live = home.findViewById(R.id.live_list);
        await(() -> live.getAdapter() != null && live.getAdapter().getItemCount() > 1);
        // The fetched live list is kept in the database cache as JSON text.
        assertTrue(MyApplication.dbUtil.getListCache().contains("{"));
        clickTab(0);
        Intent[] play = new Intent[1];
        // The array keeps the first non-null Intent across polls, because each nextStarted call
        // consumes what it returns.
        await(() -> (play[0] = play[0] != null ? play[0] : nextStarted()) != null);
        assertEquals(MyPlayerActivity.class.getName(), play[0].getComponent().getClassName());
        assertEquals(0, play[0].getIntExtra("channelIndex", -1));
        assertFalse(MyApplication.getInstance().livePrograms.isEmpty());
        // Both live list URLs now point at a path the server does not serve, so reloading the tab
        // fails.
        AppConfig.liveListBaseUrl = AppConfig.fallbackLiveListBaseUrl = "http://127.0.0.1:" + server.port() + "/none/";
        selectTab(1);
        // Leaving the live tab and coming back makes it load again, this time through the failing
        // URLs.
        selectTab(0);
        await(() -> "Code:101".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyTabOpensItsProgrammesAndClears() throws Exception {
        Model_history row = new Model_history();
        row.setSubcatid("101");
        row.setJson("{\"sid\":\"101\",\"name\":\"p101\"}");
        // The history row is stored before open() so the history tab finds it when it first loads.
        DataStore.getHistoryDao(app).insert(row);
        open();
        selectTab(1);
        View first = card(R.id.recycler, 0);
        first.performClick();
        assertDetail("101");
        // The clear button is checked once a history card holds focus.
        first.requestFocus();
        View clear = home.findViewById(R.id.clear_history);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertTrue(DataStore.getHistoryDao(app).findAll().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_empty_lay).getVisibility());
    }

    @Test
    public void collectTabOpensTheFavourites() throws Exception {
        DataStore.getCollectDao(app).add(new VodProgram("103", "p103", "", "1", ""));
        open();
        selectTab(2);
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
        card(R.id.recycler, 0).performClick();
        assertDetail("103");
    }

    @Test
    public void serverTabShowsItsPageAndTypeOneTabOpensTheSecondLevel() throws Exception {
        // Class 6 is cleared so the await below can only pass after the home fetches it again.
        Main_model.Second_Info.clear();
        open();
        RecyclerView page = home.findViewById(R.id.list);
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 12);
        // Loading the recommend page leaves a non-empty value under its "8888_en" preference.
        assertFalse("".equals(PrefsUtil.get(app, "8888_en", "")));
        assertEquals(8, tabs.getAdapter().getItemCount()); // a large screen that is not a TV: no 4K tab
        // The window lays the page out on screen under the tab row; DOWN from the tabs reaches a card, OK opens it.
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        // The tab row's bottom edge in window pixels; the page must start at or below it and still
        // lie inside the window.
        int tabsBottom = at[1] + tabs.getHeight();
        page.getLocationInWindow(at);
        assertTrue(at[1] >= tabsBottom && at[1] < home.getWindow().getDecorView().getHeight() && page.getHeight() > 0);
        tabs.requestFocus();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        int focused = page.getChildAdapterPosition(page.getFocusedChild());
        // Which of the first two cards gets focus depends on where the focused tab sits across the
        // row.
        assertTrue(focused == 0 || focused == 1);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Cards 0 and 1 carry sids 101 and 102, so position 1, for example, expects "102".
        assertDetail("10" + (focused + 1));
        selectTab(7);
        clickTab(7);
        // Clicking tab 7 fetches the second level for class 6 before the next screen starts.
        await(() -> Main_model.Second_Info.get(6) != null);
        Intent second = nextStarted();
        assertEquals(NewSecondStarActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(6, second.getIntExtra("classId", -1));
    }

    @Test
    public void keysReturnToTabsNudgeAtEdgesOpenVoiceSearchAndRunSecretCodes() throws Exception {
        open();
        RecyclerView page = home.findViewById(R.id.list);
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 12);
        card(R.id.list, 8).requestFocus();
        // On the last card, number 8, RIGHT is consumed instead of leaving the page; the same goes
        // for LEFT on card 0.
        assertTrue(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        card(R.id.list, 0).requestFocus();
        assertTrue(key(KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(key(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(tabs.hasFocus());
        // The 7 key opens the search screen.
        key(KeyEvent.KEYCODE_7);
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        boolean before = AppConfig.httpBackSource;
        // The eight-key code flips httpBackSource; comparing with its earlier value lets the test
        // pass whichever way it started.
        for (int code : new int[]{KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1}) {
            key(code);
        }
        assertEquals(!before, AppConfig.httpBackSource);
    }

    @Test
    public void backReturnsAPageToTheTopElseShowsTheExitPopup() throws Exception {
        open();
        RecyclerView page = home.findViewById(R.id.list);
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 12);
        // Card 3 is a card away from the page top, so BACK first has a scroll to undo before the
        // exit popup.
        assertBackToTopThenExitPopup(card(R.id.list, 3), tabs);
    }

    @Test
    public void buttonsOpenSearchFavouritesAndSettings() throws Exception {
        open();
        home.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ll_collect).performClick();
        assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pendingProgrammeOpensItsDetail() throws Exception {
        MyApplication.pendingListId = "62";
        MyApplication.pendingProgramSid = "102";
        open();
        // The home clears pendingListId once it has used the pending pair to open the programme.
        await(() -> MyApplication.pendingListId == null);
        assertDetail("102");
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        openOlderAndAssertTheInstall();
    }

    @Test
    public void launcherOpensThisHomeWhenHomeType2NamesIt() throws Exception {
        assertLauncherOpens("star", NewHomeStarActivity.class);
    }
}
