/*
 * Robolectric tests for the DynaApi home, built on the shared base: the local server, key presses,
 * cards, the update and the launcher. open() fetches the guide from the server, starts the home
 * with it as the launcher does, keeps the tab row and runs 400 ms of looper time. Tests move the
 * tab selection with D-pad keys and check cards, started intents, toasts, prefs, stored rows and
 * static app state. Some tests point AppConfig paths at a path the server does not serve to reach
 * the home's error toasts.
 */
package com.calvemex.android.newhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dns.AppConfig;
import app.update.PrefsUtil;
import cache.CachePaths;
import constant.AppConstants;
import db.DataStore;

/** The DynaApi home against the local server, opened with the guide as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeDynaApiActivityTest extends HomeTestBase<NewHomeDynaApiActivity> {
    /**
     * Stays null until open() runs, so every test calls open() before touching the tabs.
     */
    private GridView tabs;

    @Override
    protected void open() throws Exception {
        open(NewHomeDynaApiActivity.class, "/home/guide.json");
        tabs = home.findViewById(R.id.type_list);
        // Gives the first layout and the initial tab selection looper time to finish.
        idle(400);
    }

    /** Moves the tab row's selection to position with DPAD keys. */
    private void selectTab(int position) {
        // Focus has to be on the grid so the D-pad keys go to it.
        tabs.requestFocus();
        // Each press moves one step toward position, for at most 20 presses. An unreachable
        // position just stops the loop, and the asserts that follow fail.
        for (int i = 0; i < 20 && tabs.getSelectedItemPosition() != position; i++) {
            key(tabs.getSelectedItemPosition() < position ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        // 600 ms of looper time lets the newly selected tab load and show its content.
        idle(600);
    }

    private String tabName(int position) {
        // getChildAt counts laid-out children, so this works while all nine tabs are on screen.
        return ((TextView) tabs.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void openShowsTabsSelectionTipsAndTickingClock() throws Exception {
        open();
        // The first three tabs are local labels and the rest come from the guide, for example 电影
        // at 3 and 专题 at 8.
        assertEquals(9, tabs.getCount());
        assertEquals(app.getString(R.string.home_lable_live), tabName(0));
        assertEquals(app.getString(R.string.home_lable_history), tabName(1));
        assertEquals(app.getString(R.string.home_title_new_year), tabName(2));
        assertEquals("电影", tabName(3));
        assertEquals("专题", tabName(8));
        LinearLayout tips = home.findViewById(R.id.ll_tip);
        assertEquals(9, tips.getChildCount());
        selectTab(8);
        assertEquals(View.VISIBLE, tips.getChildAt(8).getVisibility());
        // The selected tab's text is 28 sp, which is 28 × scaledDensity pixels; at a scaledDensity
        // of 1 that is 28 px.
        assertEquals(28f * app.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) tabs.getChildAt(8).findViewById(R.id.tv_name)).getTextSize(), 0.1f);
        TextView time = home.findViewById(R.id.tv_time);
        TextView date = home.findViewById(R.id.tv_data);
        await(() -> time.getText().length() > 0);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(date.getText().toString().matches("\\d\\d/\\d\\d  \\w+"));
        // Emptying the clock and waiting for new text shows that the clock keeps updating, not
        // just once at start.
        time.setText("");
        await(() -> time.getText().length() > 0);
    }

    @Test
    public void liveTabKeepsAndShowsTheListAndPlaysAChannelOrToastsCode101() throws Exception {
        open();
        // Moving away and back to tab 0 makes the live tab load its list.
        selectTab(1);
        selectTab(0);
        RecyclerView live = home.findViewById(R.id.live_list);
        await(() -> live.getAdapter() != null && live.getAdapter().getItemCount() > 1);
        assertTrue(MyApplication.dbUtil.getListCache().contains("{"));
        // The first click starts the TV engine; once it is up, a click plays the channel.
        card(R.id.live_list, 1).performClick();
        // The first click only starts the TV engine, so the test waits for inited before the click
        // that plays.
        await(() -> MyApplication.inited);
        card(R.id.live_list, 1).performClick();
        Intent play = nextStarted();
        assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The card at position 1 plays classify 1 at channelIndex 0.
        assertEquals(1, play.getIntExtra("classify", -1));
        assertEquals(0, play.getIntExtra("channelIndex", -1));
        // Both live list URLs now point at a path the server does not have, so reloading the tab
        // ends in the Code:101 toast.
        AppConfig.liveListBaseUrl = AppConfig.fallbackLiveListBaseUrl = "http://127.0.0.1:" + server.port() + "/none/";
        selectTab(1);
        selectTab(0);
        await(() -> "Code:101".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyTabOpensItsProgrammesAndClears() throws Exception {
        // Two history rows, each with the smallest JSON that has a sid and a name.
        for (String sid : new String[]{"101", "103"}) {
            Model_history row = new Model_history();
            row.setSubcatid(sid);
            row.setJson("{\"sid\":\"" + sid + "\",\"name\":\"p" + sid + "\"}");
            DataStore.getHistoryDao(app).insert(row);
        }
        open();
        selectTab(1);
        RecyclerView grid = home.findViewById(R.id.recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = card(R.id.recycler, 0);
        first.performClick();
        Intent detail = nextStarted();
        assertEquals(BaseVideoViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((VodProgram) detail.getSerializableExtra("intent_param1")).getSid());
        // Focusing a card shows the clear button.
        first.requestFocus();
        View clear = home.findViewById(R.id.clear_history);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        // Checked without waiting, so the click clears the rows before it returns.
        assertTrue(DataStore.getHistoryDao(app).findAll().isEmpty());
        // Reselecting the tab redraws it, and with no rows it shows the empty layout.
        selectTab(0);
        selectTab(1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_empty_lay).getVisibility());
        assertEquals(app.getString(R.string.home_recent_play_empty), ((TextView) home.findViewById(R.id.tv_empty_tip)).getText().toString());
    }

    @Test
    public void serverTabLoadsKeepsAndShowsItsPageWhoseCardOpensTheDetail() throws Exception {
        open();
        selectTab(3);
        // The server tab's load is awaited through the "7_en" pref, which is empty until the page
        // arrives.
        await(() -> !"".equals(PrefsUtil.get(app, "7_en", "")));
        RecyclerView page = home.findViewById(R.id.list);
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 3);
        card(R.id.list, 1).performClick();
        Intent detail = nextStarted();
        assertEquals(BaseVideoViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", ((VodProgram) detail.getSerializableExtra("intent_param1")).getSid());
    }

    @Test
    public void typeOneTabOpensTheSecondLevelOrToastsItsErrors() throws Exception {
        // Second_Info is static, so it is emptied first; otherwise an entry from another test
        // would skip the fetch.
        Main_model.Second_Info.clear();
        open();
        selectTab(8);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The fetch fills entry 6, and the started screen gets classId 6.
        await(() -> Main_model.Second_Info.get(6) != null);
        Intent second = nextStarted();
        assertEquals(NewSecondStarActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(6, second.getIntExtra("classId", -1));
        // Emptied again so the next press has to fetch, this time from a path the server does not
        // have.
        Main_model.Second_Info.clear();
        AppConfig.ApiPaths.vodListPath = "http://127.0.0.1:" + server.port() + "/none";
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The expected toast text ends with a space, and the comparison is exact.
        await(() -> "CODE:004 ".equals(ShadowToast.getTextOfLatestToast()));
        // Under /stream/list the same press ends in CODE:005 instead.
        AppConfig.ApiPaths.vodListPath = "http://127.0.0.1:" + server.port() + "/stream/list";
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> "CODE:005".equals(ShadowToast.getTextOfLatestToast()));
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
    public void keysOpenVoiceSearchAndRunTheSecretCodesAfterAStrayDigit() throws Exception {
        open();
        // Key 7 opens search with a keyword extra.
        key(KeyEvent.KEYCODE_7);
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertNotNull(search.getStringExtra("keyword"));
        File media = new File(app.getCacheDir() + CachePaths.mediaDir);
        // The part subfolder keeps the media folder non-empty, so the code must remove a folder
        // that has content.
        assertTrue(new File(media, "part").mkdirs());
        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_0);
        // Pressing 0 twice removes the media folder; the removal is awaited because it is not done
        // when the key returns.
        await(() -> !media.exists());
        // Each pair is a key and a kernel id: 1,1,2,2 gives 1; 1,1,3,3 gives 2; 1,1,4,4 gives 0.
        int[][] kernels = {{KeyEvent.KEYCODE_2, 1}, {KeyEvent.KEYCODE_3, 2}, {KeyEvent.KEYCODE_4, 0}};
        for (int[] kernel : kernels) {
            for (int code : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, kernel[0], kernel[0]}) {
                key(code);
            }
            assertEquals(kernel[1], PrefsUtil.get(app, "default_plan_id", -1));
        }
        // Pressing 3 then seven 1s flips httpBackSource; the test compares with the value before,
        // so it does not depend on the starting value.
        boolean before = AppConfig.httpBackSource;
        for (int code : new int[]{KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1}) {
            key(code);
        }
        assertEquals(!before, AppConfig.httpBackSource);
    }

    @Test
    public void backReturnsAPageToTheTopElseShowsTheExitPopup() throws Exception {
        open();
        selectTab(3);
        RecyclerView page = home.findViewById(R.id.list);
        await(() -> page.getAdapter() != null && page.getAdapter().getItemCount() == 3);
        // The card at position 2 is laid out only once the page has its three items, which is why
        // they are awaited first.
        assertBackToTopThenExitPopup(card(R.id.list, 2), tabs);
    }

    @Test
    public void pendingProgrammeOpensItsDetail() throws Exception {
        // Both pending ids are set before open; the home clears pendingListId once it has opened
        // the programme.
        MyApplication.pendingListId = "61";
        MyApplication.pendingProgramSid = "103";
        open();
        await(() -> MyApplication.pendingListId == null);
        Intent detail = nextStarted();
        assertEquals(BaseVideoViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", ((VodProgram) detail.getSerializableExtra("intent_param1")).getSid());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledAndSelectFirstTypeSelectsLive() throws Exception {
        // After the install check, tab 3 is selected so the broadcast has a change to make back to
        // tab 0.
        openOlderAndAssertTheInstall();
        selectTab(3);
        app.sendBroadcast(new Intent(AppConstants.Actions.SELECT_FIRST_TYPE));
        idle(10);
        assertEquals(0, tabs.getSelectedItemPosition());
    }

    @Test
    public void launcherOpensThisHomeWhenHomeType2NamesIt() throws Exception {
        // homeType "dyna" is the value that makes the launcher start this home.
        assertLauncherOpens("dyna", NewHomeDynaApiActivity.class);
    }
}
