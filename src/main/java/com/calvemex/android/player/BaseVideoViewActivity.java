/*
 * Shows one video's detail page on a TV and plays it in a view that switches between a small
 * window and fullscreen. onCreate wires views and covers, reads the VodProgram extra, sends the
 * detail request, creates dataSource and fills it from saved history. The detail reply goes to
 * messageHandler, which fills the text fields, builds the episode pages 100 ms later
 * (setupEpisodes) and starts playback another 100 ms after that (startPlayback). fastLines,
 * routineLines, episodes, dataSource and the global MyApplication.routineLineSelected are shared
 * by setup, the line buttons, episode clicks and the fullscreen toggle. A related-search popup
 * runs fetchKeyNames, fetchEpisodeList and parseSearchResult, and picking a result opens another
 * detail activity.
 */
package com.calvemex.android.player;

import adapter.EpisodeAdapter;
import adapter.EpisodeMenuAdapter;
import adapter.KeyNameAdapter;
import adapter.SearchAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dns.AppConfig;
import app.dns.ContentFetcher;
import app.dns.HttpHelper;
import app.dns.RequestParams;

import callback.RequestCallback;

import cn.dolit.p2ptrans.P2PTrans;
import cn.dolit.utils.common.DLString;
import cn.dolit.utils.common.Debuger;

import com.ev.player.model.Model_history;
import com.ev.player.model.VideoDetails;
import com.ev.player.model.VodProgram;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kk.taurus.playerbase.entity.ContentInfo;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.VodBean;
import com.kk.taurus.playerbase.widget.AspectFrameLayout;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.calvemex.android.activity.OneKeyCruiseActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.EpisodesBean;
import com.calvemex.android.model.ItemDatas;
import com.calvemex.android.model.KeyName;
import com.calvemex.android.model.OneKey;
import com.calvemex.android.model.SearchResModel_Speech;
import com.calvemex.android.player.view.LockableNestedScrollView;
import com.moonclound.android.view.LevelMenuItem;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.tencent.bugly.crashreport.CrashReport;
import com.yby.v10.chaoneng.R;

import cover.CompleteCover;
import cover.KeyEventCover;
import cover.LoadingCover;

import db.DataStore;

import decoration.MarginDecoration;
import decoration.SpacingDecoration;

import display.ScreenUtils;

import episode.EpisodeGroup;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;

import executor.TaskExecutor;

import helper.PinyinUtil;
import helper.PopupHelper;

import okhttp3.Call;
import okhttp3.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.Gson;

import logging.Logger;

import app.update.PrefsUtil;

import provider.PlayDataProvider;

import receiver.ReceiverFactory;

import recommend.RecommendAdapter;

import app.http.HttpUtils;

import json.JsonHolder;

import text.StringUtils;

import task.IoTask;

import com.google.gson.reflect.TypeToken;

import com.kk.taurus.playerbase.receiver.ReceiverGroup;

/**
 * Serves as the click listener for its buttons, as the KeyEventCover.Listener (onFavoriteClick)
 * and as the SearchAdapter.Listener (onItemClick). Fields are public and mutable, and they are
 * filled by the setup methods in the order onCreate calls them.
 */
public class BaseVideoViewActivity extends AppCompatActivity implements View.OnClickListener, KeyEventCover.Listener, SearchAdapter.Listener {
    public String TAG = "BaseVideoViewActivity";
    public BaseVideoView videoView;
    public ReceiverGroup receiverGroup;
    /**
     * Only the EVENT_TOGGLE_SCREEN branch of eventHandler flips this. dispatchKeyEvent reads it to
     * send Back to keyEventCover instead of letting the activity close.
     */
    public boolean fullScreen = false;
    /**
     * Applied to videoView once, in initViews; 1.0f on both channels is full volume.
     */
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;
    public AppCompatTextView seriesTitle;
    public ImageView loadingAnim;
    public TextView videoNameText;
    public TextView videoTypeText;
    public TextView videoActorsText;
    public TextView videoIntroText;
    public TvRecyclerView recommendList;
    public RecommendAdapter recommendAdapter;
    public ArrayList<VodBean.DataBean> recommendItems = new ArrayList<>();
    public TvRecyclerView episodesMenuList;
    public TvRecyclerView episodesList;
    public LinearLayout episodeLayout;
    public AspectFrameLayout videoContainer;
    public TextView tvNameText;
    public LinearLayout recommendLayout;
    /**
     * Set to the current time in milliseconds on each fetchEpisodeList call and passed to
     * HttpHelper.doPost along with that request.
     */
    public String requestTag;
    public LevelMenuItem playButton;
    public LevelMenuItem fastSourceButton;
    public LevelMenuItem routineSourceButton;
    public LevelMenuItem fullPlayButton;
    public LevelMenuItem favoriteButton;
    public LevelMenuItem introButton;
    public LevelMenuItem otherSearchButton;
    public View popupView;
    public PopupHelper popupWindow;
    public EpisodeMenuAdapter episodeMenuAdapter;
    public EpisodeAdapter episodeAdapter;
    public List<EpisodesBean> episodes;
    public Model_history history;
    public int pageSize = 100; // 单次请求的最大个数
    public int page = 1; //默认第一页
    public List<SearchResModel_Speech.ResProgram> searchResults = new ArrayList<>();
    public SearchAdapter searchAdapter;
    public DataSource dataSource;
    public ContentInfo contentInfo;
    /**
     * Filled only in setupEpisodes and only appended to there; an entry that has both an other url
     * and a dl url is added to both lists.
     */
    public List<ContentInfo.CliList> fastLines = new ArrayList<>(); //儲存有急速线路的剧集
    public List<ContentInfo.CliList> routineLines = new ArrayList<>(); //儲存有常规线路的剧集
    public String introContent = "";
    public String showNameContent = "";
    public LinearLayout tagLayout;
    public TextView scoreText;
    public TextView timeText;
    public TextView regionText;
    public TextView genreText;
    public TextView introTextView;
    public TextView showNameTextView;
    public LinearLayout showLayout;
    /**
     * Set by onDestroy. The detail callback and message 3145730 check it, so a reply that arrives
     * after the screen is torn down changes nothing.
     */
    public boolean closing;
    public List<KeyName> keyNames = new ArrayList<>();
    public String initialLetter;
    public String logo;
    /**
     * Set when the player asks for a pause (CODE_REQUEST_PAUSE), after which onResume skips
     * calling play. Nothing in this class sets it back to false.
     */
    public boolean suspended;
    /**
     * Raised by onKeyUp on left or right in the page menu and cleared by message 3000 once that
     * page's episodes are shown, so only the first queued message of a burst acts.
     */
    public boolean pendingFocusMove = false;
    /**
     * Last page-menu position reported by onItemSelected; onKeyUp sends it as the obj of message
     * 3000.
     */
    public int selectedMenuPosition = 0;
    public LockableNestedScrollView nestedScrollView;
    /**
     * Page that holds the playing title, set by selectEpisodeByName; an episode click puts the
     * menu selection back on this page.
     */
    public int currentPageIndex = 0;
    public boolean episodeMenuFocused = false;
    public VodProgram vodProgram;
    public String currentEpisodeTitle = "";
    /**
     * Line the grid was last built for: true after the routine button, false after the fast one,
     * and setupEpisodes sets it true when history asks for the routine line. Episode clicks copy
     * it into MyApplication.routineLineSelected and dataSource.setDlUrl.
     */
    public Boolean routineSelected = false;
    public Boolean hasHistory = false;
    /**
     * True when the detail list has at most one entry; the line buttons then replay the same
     * dataSource at once instead of rebuilding a grid.
     */
    public Boolean singleEpisode = false;
    public LoadingCover loadingCover;
    public KeyEventCover keyEventCover;
    public CompleteCover completeCover;
    /**
     * Created in startPlayback and null until then; onResume, episode clicks and the line buttons
     * all call play on it.
     */
    public PlayDataProvider dataProvider;

    /**
     * Handed to videoView in initViews, so it receives the events that the covers and the player
     * raise.
     */
    public OnVideoViewEventHandler eventHandler = new OnVideoViewEventHandler() {
        @Override
        public void requestRetry(BaseVideoView view, Bundle data) {
            if (ScreenUtils.isActive(BaseVideoViewActivity.this)) {
                // Requests from the player are forwarded only while ScreenUtils.isActive accepts
                // this activity.
                super.requestRetry(view, data);
            }

        }

        @Override
        public void onAssistHandle(BaseVideoView view, int event, Bundle data) {
            // super runs first so the base handler sees every event before the cases below act on
            // it.
            super.onAssistHandle(view, event, data);
            switch (event) {
                // With null data this toggles the layout. With non-null data only the loading
                // cover's fullscreen flag is refreshed, after the if.
                case KeyEventCover.EVENT_TOGGLE_SCREEN://全屏、小窗
                    videoView.setFocusable(true);
                    videoView.requestFocus();
                    if (data == null) {
                        if (!fullScreen) {
                            fullScreen = true;
                            if (fastLines.size() > 0 && routineLines.size() > 0) {
                                episodeLayout.setVisibility(View.GONE);
                                recommendLayout.setVisibility(View.GONE);
                            }

                            // The cast requires the container's parent to be a ConstraintLayout;
                            // any other parent makes this throw ClassCastException.
                            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                            layoutParams.width = ScreenUtils.getScreenWidth(getBaseContext());

                            int screenHeight = ScreenUtils.getScreenHeight(getBaseContext());
                            int windowHeight = ScreenUtils.getWindowHeight(BaseVideoViewActivity.this);

                            // Takes the larger of the two heights: with a window height of 1080
                            // and a screen height of 1040, the container becomes 1080 tall.
                            if (windowHeight > screenHeight) {
                                layoutParams.height = windowHeight;

                            } else {
                                layoutParams.height = screenHeight;
                            }

                            layoutParams.leftMargin = 0;
                            layoutParams.topMargin = 0;
                            videoContainer.setLayoutParams(layoutParams);

                            videoContainer.setBackground(getResources().getDrawable(R.drawable.bg_player_normal));
                            Debuger.printfError("layoutVideoView", videoView.getRender().getRenderView().getLayoutParams().width + "---11--" + videoView.getRender().getRenderView().getLayoutParams().height);

                            keyEventCover.enterFullScreen();

                            // Page scrolling is turned off while fullscreen so the content behind
                            // the player cannot move, and it is turned back on when leaving.
                            nestedScrollView.setScrollingEnabled(false);
                            recommendLayout.setVisibility(View.GONE);
                        } else {
                            fullScreen = false;
                            videoView.setFocusable(false);

                            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                            // Small-window geometry in dp, converted to pixels for this device:
                            // 480 by 360, placed 58 from the left and 62 from the top.
                            layoutParams.width = ScreenUtils.DP2Px(getBaseContext(), 480);
                            layoutParams.height = ScreenUtils.DP2Px(getBaseContext(), 360);
                            layoutParams.leftMargin = ScreenUtils.DP2Px(getBaseContext(), 58);
                            layoutParams.topMargin = ScreenUtils.DP2Px(getBaseContext(), 62);
                            videoContainer.setLayoutParams(layoutParams);
                            Debuger.printfError("layoutVideoView", videoView.getRender().getRenderView().getLayoutParams().width + "---22--" + videoView.getRender().getRenderView().getLayoutParams().height);

                            videoContainer.setBackground(getResources().getDrawable(R.drawable.player_bg_selected));

                            keyEventCover.exitFullScreen();
                            videoContainer.requestFocus();
                            nestedScrollView.setScrollingEnabled(true);

                            // Rebuilds the episode grid for the line that routineLineSelected marks. An
                            // exception here is caught so the playing title below is still
                            // refreshed.
                            try {
                                if (fastLines.size() > 0 && routineLines.size() > 0) {
                                    episodeLayout.setVisibility(View.VISIBLE);
                                    recommendLayout.setVisibility(View.VISIBLE);
                                }
                                if (fastLines.size() > 0 && routineLines.size() > 0) {
                                    if (MyApplication.routineLineSelected) {
                                        routineSourceButton.setImageResource(R.drawable.routine_source_sel);
                                        fastSourceButton.setImageResource(R.drawable.fast_source);
                                        episodes = ItemDatas.group(routineLines, 10);
                                    } else {
                                        episodes = ItemDatas.group(fastLines, 10);
                                        routineSourceButton.setImageResource(R.drawable.routine_source);
                                        fastSourceButton.setImageResource(R.drawable.fast_source_sel);
                                    }
                                    // Pages hold 10 episodes each. The first page is shown, then
                                    // selectEpisodeByName below jumps to the page that holds
                                    // currentEpisodeTitle.
                                    episodeMenuAdapter.setDatas(episodes);
                                    episodeMenuAdapter.notifyDataSetChanged();
                                    episodeAdapter.setDatas((List) episodes.get(0).getAction());
                                    episodeAdapter.setPlayingTitle(currentEpisodeTitle);
                                    episodeAdapter.notifyDataSetChanged();
                                    videoView.getSuperContainer().setFocusable(false);
                                }
                                selectEpisodeByName(currentEpisodeTitle);
                            } catch (Exception e) {
                                e.getMessage();
                                Log.e("AAAA", "e123==" + e.getMessage());
                            }

                            // Re-highlights the title that dataSource records as playing, whether
                            // or not the try block above finished.
                            if (episodeLayout.getVisibility() == View.VISIBLE) {
                                episodeAdapter.setPlayingTitle(dataSource.getPlayingPos());

                                episodeAdapter.notifyDataSetChanged();
                            }
                            recommendLayout.setVisibility(View.VISIBLE);
                        }
                        // Key events on the player's super container are enabled only in
                        // fullscreen and disabled in the small window.
                        videoView.getSuperContainer().setKeyEventEnable(fullScreen);
                    }
                    loadingCover.setFullScreen(fullScreen);
                    break;

                case -111:
                    videoView.stop();
                    break;
                case OnVideoViewEventHandler.CODE_REQUEST_PAUSE:
                    // Marks the activity as suspended so that onResume does not call play again.
                    suspended = true;
                    break;

            }
        }
    };

    /**
     * Registered on episodesMenuList. When the menu loses focus to anything other than the episode
     * grid or the recommend list, focus is pulled back to the menu. episodeMenuFocused mirrors
     * whether the menu holds focus, and onKeyUp reads it.
     */
    private void onEpisodeFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (!episodesList.hasFocus() && !recommendList.hasFocus()) {
                episodesMenuList.requestFocus();
            }
        }
        if (hasFocus) {
            episodeMenuFocused = true;
        } else {
            episodeMenuFocused = false;
        }
    }

    /**
     * Must run first in onCreate: it finds every view and builds the receiver group that
     * bindListeners, initData and setupTitle rely on. The three covers share one receiver group,
     * which videoView takes along with eventHandler.
     */
    public final void initViews() {
        tagLayout = findViewById(R.id.ll_tag);
        scoreText = findViewById(R.id.tv_pingfen);
        timeText = findViewById(R.id.tv_shijian);
        regionText = findViewById(R.id.tv_diqu);
        genreText = findViewById(R.id.tv_leixing);
        introTextView = findViewById(R.id.tv_show_jianjie);
        showNameTextView = findViewById(R.id.tv_show_name);
        showLayout = findViewById(R.id.ll_show);

        videoView = findViewById(R.id.baseVideoView);
        receiverGroup = ReceiverFactory.getInstance().create(this);
        keyEventCover = new KeyEventCover(this, this);
        completeCover = new CompleteCover(this);
        loadingCover = new LoadingCover(this);
        // The covers are registered under string keys in the shared receiver group, and the group
        // tells them apart by these keys.
        receiverGroup.addReceiver("loading_cover", loadingCover);
        receiverGroup.addReceiver("key_event_cover", keyEventCover);
        receiverGroup.addReceiver("complete_cover", completeCover);
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        videoView.setReceiverGroup(receiverGroup);

        videoView.setEventHandler(eventHandler);

        videoView.setRenderType(1);
        videoView.setVolume(leftVolume, rightVolume);

        videoNameText = findViewById(R.id.video_name);
        videoTypeText = findViewById(R.id.video_type);
        videoActorsText = findViewById(R.id.video_actors);
        videoIntroText = findViewById(R.id.video_introduction);
        tvNameText = findViewById(R.id.tv_name);

        videoContainer = findViewById(R.id.layoutVideoView);
        videoContainer.setAspectRatio(0);

        // Posted 200 ms later instead of called now, so focus is requested after onCreate has
        // returned and the layout is attached.
        new Handler().postDelayed(() -> {
            requestVideoFocus();
        }, 200);

        playButton = findViewById(R.id.acrionPlay);
        seriesTitle = findViewById(R.id.series_title);
        fastSourceButton = findViewById(R.id.fast_source);
        routineSourceButton = findViewById(R.id.routine_source);
        fullPlayButton = findViewById(R.id.acrionFullPlay);
        favoriteButton = findViewById(R.id.acrionFavorites);
        introButton = findViewById(R.id.introduction);
        otherSearchButton = findViewById(R.id.otherSearch);
        loadingAnim = findViewById(R.id.loading_anim2);
        // The cast requires the view's background to be an AnimationDrawable. The animation keeps
        // running until the detail reply or a request failure hides the view.
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingAnim.getBackground();
        loadingAnimation.start();

        episodeLayout = findViewById(R.id.layoutSemuaEpisode);

        episodesMenuList = findViewById(R.id.episodesMenuList);
        episodesList = findViewById(R.id.episodesList);
        recommendList = findViewById(R.id.recommendList);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        recommendLayout = findViewById(R.id.layoutRecommend);

        // Called last because it configures the three lists found just above.
        initAdapters();
    }

    public final void initAdapters() {
        episodesMenuList.setSpacingWithMargins(8, 8);
        episodesList.setSpacingWithMargins(8, 8);
        recommendList.setSpacingWithMargins(26, 26);

        // Cell width is (screen width − 105 dp − a fixed spacing) / columns, using integer
        // division. For a 1920 px screen at one pixel per dp: episodes (1920−105−72)/10 = 174,
        // page menu (1920−105−50)/6 = 294, recommendations (1920−105−130)/6 = 280.
        int screenWidth = ScreenUtils.getScreenWidth(getBaseContext());
        int margin = ScreenUtils.DP2Px(getBaseContext(), 105.0F);
        int spacing = 72;
        int spanCount = 10;
        int cellWidth = (screenWidth - margin - spacing) / spanCount;

        int menuSpacing = 50;
        int menuSpanCount = 6;
        int menuCellWidth = (screenWidth - margin - menuSpacing) / menuSpanCount;

        int recommendSpacing = 130;
        int recommendSpanCount = 6;
        int recommendCellWidth = (screenWidth - margin - recommendSpacing) / recommendSpanCount;

        episodeMenuAdapter = new EpisodeMenuAdapter(this, menuCellWidth);
        // EpisodeAdapter gets its cell width here. Its data arrives later, from setupEpisodes or
        // from a line-button switch.
        episodeAdapter = new EpisodeAdapter(this, cellWidth, BaseVideoViewActivity::onListFocusChanged);

        episodesMenuList.setAdapter(episodeMenuAdapter);
        episodesMenuList.setSelectedItemAtCentered(true);
        episodesList.setAdapter(episodeAdapter);

        // The adapter is built on recommendItems, so startPlayback only appends to that list and
        // notifies.
        recommendAdapter = new RecommendAdapter(this, recommendItems, null, recommendCellWidth);
        recommendList.setAdapter(recommendAdapter);
    }

    private void requestVideoFocus() {
        videoContainer.requestFocus();
    }

    public static void onListFocusChanged(boolean hasFocus) {
    }

    /**
     * Scrolls the page back to the top whenever the video container gains focus, which keeps the
     * player on screen.
     */
    private void onVideoFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            nestedScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Needs vodProgram from initData. It also creates dataSource, which loadHistory and the detail
     * handling fill in afterwards, so it must run before both.
     */
    public final void setupTitle() { // 设置剧目名称
        // 如果剧集名包含"&"符号
        if (vodProgram.getName().contains("&")) {
            String[] parts = vodProgram.getName().split("&");
            if (parts != null && parts.length >= 2) {
                // 保留"&"前面的剧集名称，同时把"&"后面的部分放入括号
                vodProgram.setName(parts[0] + "(" + parts[1] + ")");
                videoNameText.setText(vodProgram.getName());
            }
        } else {
            // 如果不包含"&"符号，直接显示原始剧集名
            videoNameText.setText(vodProgram.getName());
        }
        dataSource = new DataSource();
        dataSource.setTitle(vodProgram.getName());
        dataSource.setSid(vodProgram.getSid());
        // 查询数据库中是否存在该剧集的收藏记录
        VodProgram vod = DataStore.getCollectDao(getBaseContext()).find(vodProgram.getSid());
        // The icon mirrors whether the sid has a favorites row; the favorites case in onClick
        // flips the row and the icon together.
        if (vod == null) {
            favoriteButton.setImageResource(R.drawable.inner_collect_nor);
        } else {
            favoriteButton.setImageResource(R.drawable.inner_collect_sel);
        }
    }

    /**
     * Handles the reply of fetchEpisodeList, delivered as message 2000. The new results replace
     * the previous ones. Only programs of type "1" are kept, and only while a popup view exists to
     * show them in.
     */
    public final void parseSearchResult(String json) {
        try {
            if (searchResults.size() > 0) {
                searchResults.clear();
            }

            Gson gson = new Gson();

            SearchResModel_Speech resModel = gson.fromJson(json, new TypeToken<SearchResModel_Speech>() {
            }.getType());
            // A non-zero code, missing data or an empty list shows "No More" and leaves
            // searchResults empty.
            if (resModel != null && resModel.getCode() == 0 && resModel.getData() != null && resModel.getData().size() > 0) {
                for (SearchResModel_Speech.ResProgram program : resModel.getData()) {
                    // A program with a null type throws NullPointerException here. The catch below
                    // then ends the loop, and the matches added so far stay on screen.
                    if (popupView != null && program.getType().equals("1")) {
                        searchResults.add(program);
                        RecyclerView recommendList = popupView.findViewById(R.id.vod_recyclerView);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recommendList.setLayoutManager(linearLayoutManager);
                        // The layout manager and adapter are set again for each match, so the list
                        // ends up with the adapter built after the last match.
                        if (searchResults.size() > 0) {
                            searchAdapter = new SearchAdapter(this, searchResults, this);
                            recommendList.setAdapter(searchAdapter);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                Toast.makeText(this, "No More", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on initViews having found all views. Every button routes to onClick, the two episode
     * lists get item listeners, and the menu and video container get focus listeners.
     */
    public final void bindListeners() {
        videoContainer.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fastSourceButton.setOnClickListener(this);
        routineSourceButton.setOnClickListener(this);
        fullPlayButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        introButton.setOnClickListener(this);
        otherSearchButton.setOnClickListener(this);

        episodesMenuList.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Activates the clicked page in the menu and loads that page's episodes into the
                // grid.
                episodesMenuList.setItemActivated(position);
                EpisodeGroup episodeGroup = (EpisodeGroup) episodeMenuAdapter.getItem(position);
                episodeAdapter.setDatas((List) episodeGroup.getAction());
                episodeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                selectedMenuPosition = position;
            }
        });

        episodesList.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // In this class MyApplication.routineLineSelected is set true together with the
                // routine line and false together with the fast line. onAssistHandle reads it back
                // to rebuild the matching episode grid after leaving fullscreen.
                boolean sameLine = MyApplication.routineLineSelected == routineSelected;
                // sameLine was compared before the global flag is overwritten here. So after a
                // line-button switch, clicking the title that is already playing still replays it
                // on the other line.
                if (routineSelected) {
                    MyApplication.routineLineSelected = true;
                    dataSource.setDlUrl(true);
                } else {
                    MyApplication.routineLineSelected = false;
                    dataSource.setDlUrl(false);
                }

                EpisodeGroup item = (EpisodeGroup) episodeAdapter.getItem(position);

                // Clicking the episode already playing on the same line does nothing, so playback
                // is not restarted.
                if (sameLine && item.getTitle().equals(dataSource.getPlayingPos())) {
                    return;
                }
                // Switching episode always starts from position 0; only loadHistory sets a saved
                // start position.
                dataSource.setPlayingPos(item.getTitle());
                dataSource.setStartPos(0);//播放位置
                episodeAdapter.setPlayingTitle(item.getTitle());

                try {
                    dataProvider.play(dataSource);
                    currentEpisodeTitle = item.getTitle();

                    // Sends the same synthetic key-0 release to keyEventCover that onClick sends
                    // for the play, fullscreen and video-container clicks.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                    keyEventCover.handleKeyEvent(keyEvent);

                    // Puts the page-menu selection back on the page holding the playing title, as
                    // recorded by selectEpisodeByName.
                    if (currentPageIndex != episodeMenuAdapter.getSelectedPosition()) {
                        episodeMenuAdapter.setSelectedPosition(currentPageIndex);
                        episodeMenuAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        episodesMenuList.setOnFocusChangeListener((view, hasFocus) -> onEpisodeFocusChange(view, hasFocus));
        videoContainer.setOnFocusChangeListener((view, hasFocus) -> onVideoFocusChange(view, hasFocus));
    }

    public final void initData() {
        // Requires an extras Bundle holding a Serializable VodProgram under intent_param1; without
        // extras, getExtras() returns null and this line throws. The detail reply is handled only
        // after onCreate returns.
        vodProgram = (VodProgram) getIntent().getExtras().getSerializable("intent_param1");

        // 请求电影详情信息
        requestDetail(vodProgram.getSid());
        // Set true here; onPause sets it back to false.
        AppConfig.inDetail = true;

    }

    /**
     * Must follow setupTitle, which creates dataSource. setupEpisodes later reads the saved play
     * type: "http" selects the fast line, and any other value, null included, selects the routine
     * line.
     */
    public final void loadHistory() {
        history = DataStore.getHistoryDao(getBaseContext()).find(vodProgram.getSid());
        if (history != null) {
            String playIndex = history.getPlayIndex();
            int playPos = history.getPlayPos();
            String isPsd = history.getIspsd();
            dataSource.setPlayingPos(playIndex);
            dataSource.setStartPos(playPos);//播放位置
            dataSource.setPlayType(isPsd);
        }
    }

    /**
     * 展示当前联想集合
     *
     * @param keyNames keyNames
     */
    public final void showKeyNamePopup(List<KeyName> keyNames) {
        // Inflates a fresh popup view on each call and stores it in popupView, which
        // parseSearchResult fills with results later. The popup is 300 by 450, anchored to
        // otherSearchButton and shifted 350 left and 400 up.
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
        setupKeyNameList(popupView, keyNames);
        popupWindow = new PopupHelper.Builder(this)
                .setContentView(popupView)
                .setFocusable(true)
                .setBackgroundAlpha(0.5f)
                .setOutsideTouchable(true)
                .setSize(300, 450)
                .create()
                .showAsDropDown(otherSearchButton, -350, -400);
    }

    public final void setupKeyNameList(View popupView, List<KeyName> keyNames) {
        if (popupView == null) {
            return;
        }
        RecyclerView recyclerView = popupView.findViewById(R.id.participle_recyclerView);
        // Keywords flow left to right and wrap onto new rows. Vertical scrolling is off, so the
        // list shows only what fits in the popup.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(10, this));
        recyclerView.addItemDecoration(new MarginDecoration(10, this));
        KeyNameAdapter keyNameAdapter = new KeyNameAdapter();
        keyNameAdapter.setKeyNames(keyNames);
        recyclerView.setAdapter(keyNameAdapter);
        keyNameAdapter.notifyDataSetChanged();
    }

    public final void fetchEpisodeList(String name, int page, int pageCount) {
        requestTag = String.valueOf(System.currentTimeMillis());
        // Called from fetchKeyNames with the upper-case pinyin initials of the first keyword as
        // name. The callback does not parse the reply itself; it forwards the reply to
        // messageHandler as message 2000.
        HttpHelper.doPost(AppConfig.searchUrl, buildDetailParams(name, String.valueOf(page), String.valueOf(pageCount)), requestTag, false, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String strMsg) {
                Debuger.printfError("strMsg", strMsg);
                Message msg = messageHandler.obtainMessage();
                msg.what = 2000;
                msg.obj = strMsg;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error) {
                // Error texts map to messages in this order: "Code:2004" to 9 (toast Code:3004),
                // "time out" to 10 (Code:3002), "Code:2003" to 6 (Code:3000), and anything else,
                // null included, to 5 (Err: 501). A text matching two checks takes the earlier
                // one.
                if (error != null && !TextUtils.isEmpty(error) && error.contains("Code:2004")) {
                    messageHandler.sendEmptyMessage(9);
                } else if (error != null && !TextUtils.isEmpty(error) && error.contains("time out")) {
                    messageHandler.sendEmptyMessage(10);
                } else if (error != null && !TextUtils.isEmpty(error) && error.contains("Code:2003")) {
                    messageHandler.sendEmptyMessage(6);
                } else {
                    messageHandler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * Example: name "AB", page 1 and size 100 give "data=AB,page=1,size=100,pkgid=" followed by
     * AppConfig.packageId. Values are not escaped, so a comma in name becomes part of the string.
     */
    public final String buildDetailParams(String name, String page, String pageCount) {
        StringBuffer sb = new StringBuffer();
        sb.append("data=").append(name)
                .append(",page=").append(page)
                .append(",size=").append(pageCount)
                .append(",pkgid=").append(AppConfig.packageId);
        return sb.toString();
    }

    /**
     * Adds sid to the common request body and posts it. Code 0 sends message 3145730 and stores
     * the raw json; an exception while processing sends 3145731; a transport failure sends 3145728
     * with the text Code:2000. A non-zero code sends no message, so the loading animation stays
     * up.
     */
    public final void requestDetail(String sid) {
        String params = RequestParams.buildBaseBody();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(params, JsonObject.class);
        jsonObject.addProperty("sid", sid);
        params = gson.toJson(jsonObject);
        AppConfig.log("step:param=" + params);

        ContentFetcher.postJson(params, "G", new ContentFetcher.Callback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Returns early if the screen is closing or finished, so a late reply does not
                    // write state into a destroyed activity.
                    if (closing || isFinishing() || isDestroyed()) {
                        return;
                    }

                    Gson mapper = JsonHolder.get();
                    AppConfig.log("step_detail:" + json);

                    contentInfo = mapper.fromJson(json, new TypeToken<ContentInfo>() {
                    }.getType());
                    // Сбрасываем URL у каждого эпизода
                    for (int i = 0; i < contentInfo.getData().getList().size(); i++) {
                        ContentInfo.CliList item = contentInfo.getData().getList().get(i);
                        item.setUrl(null);
                        contentInfo.getData().getList().set(i, item);
                    }

                    // sid must be numeric: Integer.valueOf throws NumberFormatException otherwise,
                    // and the catch turns that into message 3145731. The url-clearing loop runs
                    // before the code check, so an error reply without data also ends in that
                    // catch.
                    contentInfo.getData().setVideoid(Integer.valueOf(sid));

                    // A non-zero code is reported to CrashReport as a caught exception carrying
                    // the code, the message and device details, and the page is left as it is.
                    if (contentInfo.getCode() != 0) {
                        Logger.log("接口請求異常!");
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        String formatDate = formatter.format(curDate);
                        String ip = (String) PrefsUtil.get(BaseVideoViewActivity.this, DLString.networkIP, "未知");
                        Throwable ex = new Throwable("影片详情异常v=32" + ",m=" + AppConfig.DeviceInfo.mac + ",ip=" + ip + ",t=" + formatDate + ",Code=" + contentInfo.getCode() + ",msg=" + contentInfo.getMsg() + ",p=" + BaseVideoViewActivity.this.getPackageName());
                        CrashReport.postCatchedException(ex);
                    } else {
                        // The message is queued before the json is saved to the details table
                        // under this sid.
                        messageHandler.sendEmptyMessage(3145730);
                        // 創建一個VideoDetails對象，儲存json資訊
                        VideoDetails videoDetails = new VideoDetails();
                        videoDetails.setJson(json);
                        videoDetails.setSid(sid);
                        DataStore.getDetailsDao(BaseVideoViewActivity.this.getBaseContext()).save(videoDetails);
                    }

                } catch (Exception e) {
                    AppConfig.log("step_detail:Exception " + e.getMessage());
                    messageHandler.sendEmptyMessage(3145731);
                }
            }

            @Override
            public void onFailure(String error) {
                AppConfig.log("step_detail:onFailure " + error);
                // obj carries the text that message 3145728 shows as a toast, after it hides the
                // loading animation.
                messageHandler.obtainMessage(3145728, "Code:2000").sendToTarget();
                Throwable ex = new Throwable("详情onFailure=" + error + ",domain=" + AppConfig.domain);
                CrashReport.postCatchedException(ex);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {
        // Last setup step, run 100 ms after setupEpisodes. It needs dataSource to carry the
        // playing title and program json set there. One PlayDataProvider, built from contentInfo,
        // is shared by the video view and all three covers.
        private void startPlayback(ContentInfo.Data data) {
            dataProvider = new PlayDataProvider(contentInfo, getBaseContext());
            videoView.setDataProvider(dataProvider);
            videoView.setDataSource(dataSource);
            videoView.start();

            keyEventCover.setDataProvider(dataProvider);
            completeCover.setDataProvider(dataProvider);
            loadingCover.setDataProvider(dataProvider);

            // Recommendations are appended to recommendItems; a null or empty list hides the whole
            // section.
            List<VodBean.DataBean> recommends = data.getRecommend();
            if (recommends == null || recommends.isEmpty()) {
                recommendLayout.setVisibility(View.GONE);
            } else {
                recommendItems.addAll(recommends);
                recommendAdapter.notifyDataSetChanged();
                recommendLayout.setVisibility(View.VISIBLE);
            }
        }

        // Chooses between single-title mode and paged mode, fills fastLines and routineLines,
        // picks the line and the first page, then schedules startPlayback. Runs 100 ms after
        // message 3145730 fills the text fields.
        private void setupEpisodes(ContentInfo.Data data) {
            dataSource.setJson(new Gson().toJson(vodProgram));

            List<ContentInfo.CliList> list = data.getList();

            // Zero or one entry means single mode, with no grid and no series title. With exactly
            // one entry, its title becomes the playing position, and the line buttons appear only
            // if that entry has both an other url and a dl url.
            if (list == null || list.isEmpty() || list.size() == 1) {
                try {
                    singleEpisode = true;
                    if (list != null && !list.isEmpty()) {
                        String title = list.get(0).getTitle();
                        dataSource.setPlayingPos(title);

                        if (!TextUtils.isEmpty(list.get(0).getOtherurl()) && !TextUtils.isEmpty(list.get(0).getDlurl())) {
                            fastSourceButton.setVisibility(View.VISIBLE);
                            routineSourceButton.setVisibility(View.VISIBLE);
                            // Line choice: saved history with play type "http" picks the fast
                            // line; history with any other type picks routine; no history picks
                            // fast. Paged mode below applies the same rule.
                            if (history != null) {
                                if (dataSource.getPlayType() != null && dataSource.getPlayType().equals("http")) {
                                    Log.e("AAAA", "http");
                                    fastSourceButton.setImageResource(R.drawable.fast_source_sel);
                                    routineSourceButton.setImageResource(R.drawable.routine_source);
                                    MyApplication.routineLineSelected = false;
                                } else {
                                    fastSourceButton.setImageResource(R.drawable.fast_source);
                                    routineSourceButton.setImageResource(R.drawable.routine_source_sel);
                                    Log.e("AAAA", "DL");
                                    MyApplication.routineLineSelected = true;
                                }
                            } else {
                                MyApplication.routineLineSelected = false;
                                fastSourceButton.setImageResource(R.drawable.fast_source_sel);
                                routineSourceButton.setImageResource(R.drawable.routine_source);
                            }
                        } else {
                            fastSourceButton.setVisibility(View.GONE);
                            routineSourceButton.setVisibility(View.GONE);
                        }
                    }
                    seriesTitle.setVisibility(View.GONE);
                    episodeLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                singleEpisode = false;
                // Keeps the title that loadHistory put into dataSource; without one, the first
                // entry's title becomes the playing position.
                currentEpisodeTitle = dataSource.getPlayingPos();
                if (StringUtils.isEmpty(currentEpisodeTitle)) {
                    currentEpisodeTitle = list.get(0).getTitle();
                    dataSource.setPlayingPos(currentEpisodeTitle);
                }
                try {
                    for (int i = 0; i < list.size(); i++) {
                        if (!TextUtils.isEmpty(list.get(i).getOtherurl())) {
                            fastLines.add(list.get(i)); //add到急速线路的集合中
                        }
                        if (!TextUtils.isEmpty(list.get(i).getDlurl())) {
                            routineLines.add(list.get(i)); //add到常规线路的集合中
                        }
                    }
                    // Example: five entries that all have an other url, three of which also have a
                    // dl url, give five fast and three routine. Both lists are non-empty, so both
                    // buttons show and history decides the line.
                    if (fastLines.size() > 0 && routineLines.size() > 0) {
                        Log.e("AAAA", "同时有急速线路，又有常规线路");
                        fastSourceButton.setVisibility(View.VISIBLE);
                        routineSourceButton.setVisibility(View.VISIBLE);
                        if (history != null) { //判断是否第N次播放该影片
                            Log.e("AAAA", "第N次播放该影片，有历史记录");
                            if (dataSource.getPlayType() != null && dataSource.getPlayType().equals("http")) {
                                Log.e("AAAA", "http");
                                fastSourceButton.setImageResource(R.drawable.fast_source_sel);
                                routineSourceButton.setImageResource(R.drawable.routine_source);
                                episodes = ItemDatas.group(fastLines, 10);
                                MyApplication.routineLineSelected = false;
                            } else {
                                fastSourceButton.setImageResource(R.drawable.fast_source);
                                routineSourceButton.setImageResource(R.drawable.routine_source_sel);
                                Log.e("AAAA", "DL");
                                episodes = ItemDatas.group(routineLines, 10);
                                MyApplication.routineLineSelected = true;
                                // Makes later episode clicks use the routine line, just as
                                // pressing the routine button does.
                                routineSelected = true;

                            }
                        } else {
                            Log.e("AAAA", "首次播放该影片==" + MyApplication.routineLineSelected);
                            fastSourceButton.setImageResource(R.drawable.fast_source_sel);
                            routineSourceButton.setImageResource(R.drawable.routine_source);
                            MyApplication.routineLineSelected = false;
                            episodes = ItemDatas.group(fastLines, 10);

                        }
                    } else if (fastLines.size() > 0 && routineLines.size() == 0) {
                        Log.e("AAAA", "只有急速线路");
                        fastSourceButton.setVisibility(View.GONE);
                        routineSourceButton.setVisibility(View.GONE);
                        episodes = ItemDatas.group(fastLines, 10);
                        MyApplication.routineLineSelected = false;
                    } else if (routineLines.size() > 0 && fastLines.size() == 0) {
                        Log.e("AAAA", "只有常规线路");
                        fastSourceButton.setVisibility(View.GONE);
                        routineSourceButton.setVisibility(View.GONE);
                        // With only a routine line, the full list is grouped rather than
                        // routineLines, and the buttons stay hidden because there is nothing to
                        // switch to.
                        episodes = ItemDatas.group(list, 10);
                        MyApplication.routineLineSelected = true;
                    } else {
                        Log.e("AAAA", "其它情况");
                        fastSourceButton.setVisibility(View.GONE);
                        routineSourceButton.setVisibility(View.GONE);
                        episodes = ItemDatas.group(list, 10);
                        MyApplication.routineLineSelected = true;
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Log.e("AAAA", "只有常规线路==e==" + e.getMessage());
                    episodes = ItemDatas.group(list, 10);
                    MyApplication.routineLineSelected = true;
                }
                episodeMenuAdapter.setDatas(episodes);
                episodeMenuAdapter.notifyDataSetChanged();
                // Shows the first page, then selectEpisodeByName below moves to the page that
                // holds the playing title.
                episodeAdapter.setDatas((List) episodes.get(0).getAction());
                episodeAdapter.setPlayingTitle(currentEpisodeTitle);
                episodeAdapter.notifyDataSetChanged();

                episodeLayout.setVisibility(View.VISIBLE);
                selectEpisodeByName(currentEpisodeTitle);
            }
            try {
                // Posted through the same handler, so if the screen closes within 100 ms,
                // onDestroy's removal cancels playback start.
                messageHandler.postDelayed(() -> startPlayback(data), 100);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message result) {
            switch (result.what) {
                case 6:
                    Toast.makeText(BaseVideoViewActivity.this, "Code:3000", Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(BaseVideoViewActivity.this, "Code:3003", Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(BaseVideoViewActivity.this, "Code:3005", Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    Toast.makeText(BaseVideoViewActivity.this, "Code:3004", Toast.LENGTH_LONG).show();
                    break;
                case 10:
                    Toast.makeText(BaseVideoViewActivity.this, "Code:3002", Toast.LENGTH_LONG).show();
                    break;
                // Detail loaded: fills the text and tag fields, then posts setupEpisodes. Skipped
                // when the screen is closing or no detail was parsed.
                case 3145730: {
                    if (closing || contentInfo == null) {
                        break;
                    }
                    ContentInfo.Data data = contentInfo.getData();
                    if (data != null) {
                        // AppConfig.useHttps is a global flag, set true only when ishttp is 1.
                        AppConfig.useHttps = data.getIshttp() == 1;
                        videoActorsText.setText(BaseVideoViewActivity.this.getString(R.string.drama_leading_actor_prompt_new, data.getProtagonist()));
                        videoIntroText.setText(BaseVideoViewActivity.this.getString(R.string.drama_detail_info_new, data.getDrama()));

                        introContent = data.getDrama();
                        showNameContent = data.getShowname();
                        videoTypeText.setText(BaseVideoViewActivity.this.getString(R.string.drama_regisseur_prompt_new, data.getRegisseur()));

                        // The tag row is hidden as a whole only when all four values equal the
                        // empty string; each tag is also hidden on its own below.
                        if ("".equals(data.getGrade()) && "".equals(data.getYear()) && "".equals(data.getRegion()) && "".equals(data.getGenres())) {
                            tagLayout.setVisibility(View.GONE);
                        }

                        if (!"".equals(data.getGrade())) {
                            scoreText.setText(String.valueOf(data.getGrade()));
                            scoreText.setPadding(10, 0, 10, 0);
                        } else {
                            scoreText.setVisibility(View.GONE);
                        }
                        try {
                            if (!"".equals(data.getYear())) {
                                // The year is expected as yyyyMMdd: "20240115" gets "-" at offset
                                // 6 ("202401-15") and then at offset 4 ("2024-01-15"). Inserting
                                // at 6 first leaves offset 4 unchanged. A value shorter than 6
                                // characters throws, and the catch leaves the view as it was.
                                StringBuffer newDate = new StringBuffer(data.getYear()); // 可变的
                                newDate.insert(6, "-");
                                newDate.insert(4, "-");
                                timeText.setText(newDate);
                                timeText.setPadding(10, 0, 10, 0);
                            } else {
                                timeText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        if (!TextUtils.isEmpty(data.getRegion())) {
                            regionText.setText(data.getRegion());
                            regionText.setPadding(10, 0, 10, 0);
                        } else {
                            regionText.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getGenres())) {
                            genreText.setText(data.getGenres());
                            genreText.setPadding(10, 0, 10, 0);
                        } else {
                            genreText.setVisibility(View.GONE);
                        }
                        // The logo goes onto vodProgram before setupEpisodes writes vodProgram as
                        // json into dataSource; onClick's favorites case sets it too.
                        logo = data.getLogo();
                        if (!TextUtils.isEmpty(logo)) {
                            vodProgram.setLogo(logo);
                        }
                        messageHandler.postDelayed(() -> setupEpisodes(data), 100);
                    }
                    // The loading animation is hidden here even when data is null.
                    loadingAnim.setVisibility(View.GONE);
                    break;
                }
                case 3145731: {
                    Toast.makeText(getBaseContext(), "Code:2000", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 3145728: {
                    loadingAnim.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), String.valueOf(result.obj), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2000: {
                    try {
                        parseSearchResult((String) result.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Sent by onKeyUp with the selected page position. It loads that page's episodes
                // and selects the page in the menu, but only while pendingFocusMove is still set,
                // and then clears the flag.
                case 3000: {
                    try {
                        int position = (Integer) result.obj;
                        if (pendingFocusMove) {
                            EpisodeGroup episodeGroup = (EpisodeGroup) episodeMenuAdapter.getItem(position);
                            episodeAdapter.setDatas((List) episodeGroup.getAction());
                            episodesMenuList.setSelection(position);
                            episodeAdapter.notifyDataSetChanged();
                            pendingFocusMove = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 5:
                    Toast.makeText(BaseVideoViewActivity.this, "Err: 501", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Flattens every page into one list, looks for title in it, and shows the page that holds it.
     * Nothing changes when the title is absent; a null episodes list throws, and the exception is
     * caught.
     */
    public final void selectEpisodeByName(String title) {
        try {
            List<ContentInfo.CliList> allEpisodes = new ArrayList<>();
            for (EpisodesBean page : episodes) allEpisodes.addAll((List) page.getAction());
            int index = -1;

            for (int i = 0; i < allEpisodes.size(); i++) {
                if ((allEpisodes.get(i).getTitle()).equals(title)) {
                    index = i;

                    // Pages hold 10 episodes, matching the group size passed to ItemDatas.group,
                    // so index 23 gives page 2. The loop does not stop at a match, so when titles
                    // repeat the last match sets the page.
                    currentPageIndex = index / 10;
                    episodeMenuAdapter.setSelectedPosition(currentPageIndex);
                    episodeMenuAdapter.notifyDataSetChanged();

                    EpisodeGroup episodeGroup = (EpisodeGroup) episodeMenuAdapter.getItem(currentPageIndex);

                    episodeAdapter.setDatas((List) episodeGroup.getAction());
                    episodeAdapter.notifyDataSetChanged();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        // A search result opens BaseVideoViewActivity14 with a VodProgram built from its id, name,
        // image, category and type. This activity then finishes, and its onDestroy stops playback
        // and streams.
        popupWindow.dismiss();
        Intent intent = new Intent(this, BaseVideoViewActivity14.class);
        intent.putExtra("intent_param1", new VodProgram(searchResults.get(position).getId() + "", searchResults.get(position).getName(), searchResults.get(position).getImage(), searchResults.get(position).getCategory() + "", searchResults.get(position).getType()));
        startActivity(intent);
        finish();
    }

    @Override
    public void onFavoriteClick() {
        // Called through KeyEventCover.Listener; it performs a click on the view with id
        // action_favorites_id, so whatever click listener that view has runs.
        findViewById(R.id.action_favorites_id).performClick();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled in steps. An open intro panel is closed. In fullscreen the key goes to
        // keyEventCover, which refocuses the video on RESULT_BACK. In both cases super is skipped,
        // so the activity stays. In the small window, the down event marks the provider as exiting
        // and super handles Back as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (showLayout.getVisibility() == View.VISIBLE) {
                showLayout.setVisibility(View.GONE);
                return false;
            }

            if (fullScreen) {
                int result = keyEventCover.handleKeyEvent(event);
                if (result == KeyEventCover.RESULT_BACK) {
                    videoView.requestFocus();
                }
                return false;
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (dataProvider != null) {
                        dataProvider.setExiting(true);
                    }
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_6 && event.getAction() == KeyEvent.ACTION_UP) {
            // Releasing key 6 opens OneKeyCruiseActivity with the server port and the current
            // stream id, but only when dataSource has a stream id.
            String streamId = dataSource.getStreamId();
            if (!StringUtils.isEmpty(streamId)) {
                Intent intent = new Intent(getBaseContext(), OneKeyCruiseActivity.class);
                OneKey oneKey = new OneKey();
                oneKey.setPort(DLString.serverPort);
                oneKey.setStreamId(streamId);

                intent.putExtra("OneKey", oneKey);

                startActivity(intent);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_7 && event.getAction() == KeyEvent.ACTION_UP) {
            Uri dlTempUri = Uri.parse("http://127.0.0.1:8777/bt/stream?priv=1&type=tfile&enc=true&uri=/data/user/0/com.yby.v10.mercury.tv/cache/btCache/seed/9efef133922b62ab209064071ba058e4.torrent");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, dlTempUri);
                intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, dlTempUri);
                startActivity(intent);
            }

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_7 && event.getAction() == KeyEvent.ACTION_UP) {
            Debuger.printfFocus(this);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_1 && event.getAction() == KeyEvent.ACTION_UP) {
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_2 && event.getAction() == KeyEvent.ACTION_UP) {
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_3 && event.getAction() == KeyEvent.ACTION_UP) {
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_4 && event.getAction() == KeyEvent.ACTION_UP) {
        }
        return super.dispatchKeyEvent(event);
    }

    // 获取焦点后点击遥控确定键，触发此命令
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_play_id:
            case R.id.action_full_id:
            // Play, fullscreen and the video container all send the same synthetic key-0 release
            // to keyEventCover.
            case R.id.layoutVideoView: { // 全屏
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                keyEventCover.handleKeyEvent(keyEvent);
            }
            break;
            // Toggles the favorite: adds vodProgram when its sid has no row, otherwise deletes the
            // row found, by its id. The icon follows the new state.
            case R.id.action_favorites_id: { // 收藏
                if (vodProgram != null) {
                    String sid = vodProgram.getSid();
                    if (!TextUtils.isEmpty(logo)) {
                        vodProgram.setLogo(logo);
                    }
                    vodProgram.setFrom("0");

                    VodProgram vod = DataStore.getCollectDao(getBaseContext()).find(sid); // 首先判断收藏表中是否存在
                    if (vod == null) {
                        DataStore.getCollectDao(getBaseContext()).add(vodProgram);
                        favoriteButton.setImageResource(R.drawable.inner_collect_sel);

                    } else {
                        DataStore.getCollectDao(getBaseContext()).delete(vod.getId());
                        favoriteButton.setImageResource(R.drawable.inner_collect_nor);
                    }
                }
            }
            break;

            case R.id.introduction_id: { // 简介
                // The intro panel closes on Back in dispatchKeyEvent or on any key release in
                // onKeyUp.
                showLayout.setVisibility(View.VISIBLE);
                introTextView.setText(introContent);
                showNameTextView.setText(showNameContent);
            }
            break;

            case R.id.other_search_id: { // 其它关联搜索
                // Builds the search keyword: whitespace is removed, every character outside the
                // CJK range and the two parentheses is dropped, and the result is cut to 4
                // characters. Example: "AB 甲乙丙丁戊" gives "甲乙丙丁". A name with none of these
                // characters gives an empty keyword.
                String videoName = videoNameText.getText().toString();
                String noSpaces = videoName.replaceAll("\\s*", "");
                String keyword = noSpaces.replaceAll("[^(\\u4e00-\\u9fa5)]", "");
                //如果截取字符大于等于4才执行截取操作
                if (keyword.length() >= 4) {
                    keyword = keyword.substring(0, 4);
                }
                fetchKeyNames(AppConfig.pullWordUrl + RequestParams.buildSourceParams(keyword));
            }
            break;
            case R.id.fast_source_id: { // 急速线路电影
                try {
                    routineSourceButton.setImageResource(R.drawable.routine_source);
                    fastSourceButton.setImageResource(R.drawable.fast_source_sel);
                    Log.e("CCCC", "急速线路电影111===" + singleEpisode);
                    // A single title has no grid, so switching line replays the same dataSource at
                    // once; routineLineSelected is set before play.
                    if (singleEpisode) {
                        if (dataSource != null) {
                            MyApplication.routineLineSelected = false;
                            dataProvider.play(dataSource);
                            Log.e("AAAA", "fast_source_id了集数-----");
                        }
                    } else {
                        // In paged mode only the grid changes; the next episode click copies
                        // routineSelected into the global flag and into dataSource. The lists
                        // hide, then 1500 ms later are rebuilt from fastLines on the first page
                        // with the playing title highlighted. With no fast entries, only the icons
                        // change.
                        routineSelected = false;
                        if (fastLines.size() > 0) {
                            episodesList.setVisibility(View.INVISIBLE);
                            episodesMenuList.setVisibility(View.INVISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    episodes = ItemDatas.group(fastLines, 10);
                                    episodeMenuAdapter.setDatas(episodes);
                                    episodeMenuAdapter.notifyDataSetChanged();
                                    episodeAdapter.setDatas((List) episodes.get(0).getAction());
                                    episodeAdapter.setPlayingTitle(currentEpisodeTitle);
                                    episodeAdapter.notifyDataSetChanged();
                                    episodesList.setVisibility(View.VISIBLE);
                                    episodesMenuList.setVisibility(View.VISIBLE);
                                }
                            }, 1500);
                        }
                    }

                } catch (Exception e) {
                    e.getMessage();

                }
            }
            break;
            case R.id.routine_source_id: { //常规线路电影
                try {
                    fastSourceButton.setImageResource(R.drawable.fast_source);
                    routineSourceButton.setImageResource(R.drawable.routine_source_sel);
                    Log.e("CCCC", "常规线路电影222===" + singleEpisode);
                    if (singleEpisode) {
                        if (dataSource != null) {
                            MyApplication.routineLineSelected = true;
                            dataProvider.play(dataSource);
                            Log.e("AAAA", "routine_source_id了集数-----");
                        }
                    } else {
                        // Same as the fast button but built from routineLines. routineSelected
                        // true makes later episode clicks select the dl url.
                        routineSelected = true;
                        if (routineLines.size() > 0) {
                            episodesList.setVisibility(View.INVISIBLE);
                            episodesMenuList.setVisibility(View.INVISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    episodes = ItemDatas.group(routineLines, 10);
                                    episodeMenuAdapter.setDatas(episodes);
                                    episodeMenuAdapter.notifyDataSetChanged();
                                    episodeAdapter.setDatas((List) episodes.get(0).getAction());
                                    episodeAdapter.setPlayingTitle(currentEpisodeTitle);
                                    episodeAdapter.notifyDataSetChanged();
                                    episodesList.setVisibility(View.VISIBLE);
                                    episodesMenuList.setVisibility(View.VISIBLE);
                                }
                            }, 1500);
                        }
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: initViews finds the views bindListeners uses; initData reads vodProgram,
        // which setupTitle needs; setupTitle creates dataSource, which loadHistory fills. The
        // detail reply reaches messageHandler only after this method returns, so history is
        // already in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_details_layout);

        // Keeps the screen on and hides the status bar while this page is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
        bindListeners();
        initData();

        setupTitle(); // 设置影片名称

        loadHistory();
    }

    @Override
    public void onDestroy() {
        // closing is set so late detail callbacks return early, and queued handler work such as
        // setupEpisodes, startPlayback and toasts is dropped. Stopping streams, destroying the
        // provider and clearing the receivers then run on an IO thread through TaskExecutor.
        super.onDestroy();
        Debuger.printfError("BaseVideoViewActivity", "BaseVideoViewActivity  onDestroy");
        closing = true;
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (videoView != null) {
            videoView.stopPlayback();

        }

        TaskExecutor.execute(new IoTask<Object>(null) {
            @Override
            public Void doInIOThread(Object o) {
                P2PTrans.stopAllStream(DLString.serverPort);
                if (BaseVideoViewActivity.this.dataProvider != null) {
                    BaseVideoViewActivity.this.dataProvider.destroy();
                }
                BaseVideoViewActivity.this.receiverGroup.clearReceivers();
                BaseVideoViewActivity.this.receiverGroup = null;
                return null;
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing left or right while the page menu has focus queues message 3000 with the
        // selected page, so the grid follows the menu as the user moves through it. Any key
        // release also closes the intro panel.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && episodeMenuFocused) {
            pendingFocusMove = true;
            Message msg = messageHandler.obtainMessage();
            msg.what = 3000;
            msg.obj = selectedMenuPosition;
            messageHandler.sendMessage(msg);
        }
        if (showLayout.getVisibility() == View.VISIBLE) {
            showLayout.setVisibility(View.GONE);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // A finished video is left alone. If the view reports a playback state it is paused;
        // otherwise it is stopped.
        super.onPause();
        AppConfig.inDetail = false;

        if (videoView.getState() == BaseVideoView.STATE_PLAYBACK_COMPLETE) {
            return;
        }

        if (videoView.isInPlaybackState()) {
            videoView.pause();

        } else {
            videoView.stop();
        }
    }

    @Override
    public void onResume() {
        // Mirrors onPause. A finished video stays as it is. In a playback state it is played again
        // through dataProvider, unless the player asked for a pause. Otherwise playback restarts
        // with rePlay(0).
        super.onResume();
        if (videoView.getState() == BaseVideoView.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        if (videoView.isInPlaybackState()) {
            if (!suspended) {
                dataProvider.play(dataSource);
            }
            Log.e("AAAA", "onResume了集数-----");
        } else {
            videoView.rePlay(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent();
        intent.setPackage("com.android.sharjeck.aispeech");
        intent.setAction("com.peasun.aispeech.action.start");
        Bundle bundle = new Bundle();

        bundle.putString("asr.behavior.activity", AppConfig.DeviceInfo.packageName + "/" + "NullActivity");
        intent.putExtras(bundle);
        Log.e("AAAA", AppConfig.DeviceInfo.packageName + "/" + "NullActivity");
    }

    /**
     * Fetches keywords for the related search, shows them in a new popup, then searches with the
     * first keyword's upper-case pinyin initials using page and pageSize. Errors are only logged,
     * and the popup is shown even when the list is empty.
     */
    public final void fetchKeyNames(String url) {
        HttpUtils.getRequest(url)
                .execute(new RequestCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        System.out.println(url + "--onError");
                        Logger.log("onError==" + e.getMessage());

                    }

                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        keyNames = new Gson().fromJson(response, new TypeToken<List<KeyName>>() {
                        }.getType());

                        showKeyNamePopup(keyNames);

                        if (keyNames.size() > 0) {
                            // Example: if the first keyword's pinyin initials come back as "ab",
                            // the search is sent for "AB" with page 1 and size 100.
                            initialLetter = PinyinUtil.getInitials(keyNames.get(0).getName()).toUpperCase();
                            Logger.log(initialLetter);
                            fetchEpisodeList(initialLetter, page, pageSize);
                        }

                    }
                });
    }
}
