/*
 * Runs a full-screen live TV player driven by a remote control or by touch. A worker thread copies
 * the category and channel lists from the application object, buildChannelMaps groups channels by
 * classify id with key 0 holding favorites, and uiHandler then builds the three list adapters on
 * the main thread and starts the first channel. Channel and line changes go through
 * playSelectedUrl, switchChannelUrl or switchPlayUrl, which send URLs starting with "tvbus" to the
 * TVCore engine and URLs starting with "http" to the player picked by PlayerConfig.playType (1
 * VideoView, 2 ijk on a SurfaceView, 3 ExoPlayer). TVCore answers through EventBus events carrying
 * the real stream URL, speed figures and error codes, which handleTvBusEvent turns into status
 * text, retries or a move to the next line. Timers and the network executor mostly hand their
 * results to Handlers, so list and adapter changes run on the main thread.
 */
package com.live.palyer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import adapter.ClassifyAdapter;
import adapter.EpgAdapter;
import adapter.ProgramAdapter;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.veldavia.http.model.HomeDataBean;
import com.live.palyer.broadcast.HomeWatcherReceiver;
import com.live.palyer.model.AdMode;
import com.live.palyer.model.Model_Classify;
import com.live.palyer.model.Model_EPG_list;
import com.live.palyer.model.Model_LiveProgram;
import com.live.palyer.view.GGTextView;
import com.live.palyer.view.MyVideoView;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.tvbus.engine.TVCore;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import app.dns.ContentFetcher;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultRenderersFactory;

import com.google.android.exoplayer2.util.Util;

import executor.BackgroundExecutor;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import player.AdController;
import app.player.control.ControllerRegistry;
import app.player.control.EpgPlayerControls;
import app.player.control.IjkPlayerHelper;

import text.StringUtils;

import tv.bus.model.TVBusEvent;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import util.EpgLoader;
import util.LiveCacheStore;
import util.PlayerConfig;
import app.update.PrefsUtil;
import util.TimeHelper;
import util.TimeUtil;

public class MyPlayerActivity extends Activity {
    /**
     * Static, so every instance of this class shares one value; it is set by list selection and
     * click as well as on each playback refresh, so it can name a channel that is focused but not
     * yet playing.
     */
    public static String currentChannelId;
    /**
     * Static engine handle taken from the application object in onCreate; every play path calls
     * stop on it before starting anything, so it must be set before the first channel plays.
     */
    public static TVCore tvCore;
    public static boolean isBuffering;
    public static boolean playbackStarted;
    /**
     * When non-empty, refreshCurrentChannel plays the channel with this id instead of the restored
     * one; an id not found in programList leaves currentProgram null, and the first channel of
     * category 1 is played instead.
     */
    public static String pendingPlayId = "";
    public static boolean initMediaPlayer;

    /**
     * Map key used as the fallback category whenever no channel is current: the first channel of
     * this category is played.
     */
    public final int firstClassifyId = 1;
    /**
     * What codes for uiHandler; they must stay distinct from each other and from the bare codes 1
     * and 22 that uiHandler also handles, or one case would take another's messages.
     */
    public final int msgPlayCurrentUrl = 1000;
    public final int msgChannelHide = 200;
    public final int msgNumberInput = 301;
    public final int msgClearNoChannel = 300;
    public final int msgHideChannelInfo = 400;
    public final int msgShowAd = 51;

    /**
     * Backing list handed to programAdapter once in setupChannelAdapters; it is only ever changed
     * in place with clear, addAll and remove, never reassigned, so the adapter keeps seeing the
     * same list object.
     */
    public List<Model_LiveProgram> channelProgramList = new ArrayList<>();
    /**
     * Row positions restored from preferences by restoreSharedData and then overridden from the
     * intent in buildChannelMaps; setupChannelAdapters uses them to preselect rows.
     */
    public int selectedClassifyIndex = 0;
    public int selectedProgramIndex = 0;
    // position selected in the left classify menu
    public int currentMenuPos = 0;
    // position selected in the program list
    public int programMenuPos = 0;
    public Model_LiveProgram currentProgram = null;
    public int currentClassifyId = 0;
    /**
     * Number of one-second ticks startProgressTimer waits after an up/down channel step before
     * playing. With 1, the next tick after the key press starts playback, and every further press
     * copies this value back into retryCounter, so a quick run of presses only plays the channel
     * where it stops.
     */
    public int defaultRetryCount = 1;
    public int retryCounter = 1;
    /**
     * Set by switchChannelByStep and cleared by the progress timer once it has posted the refresh.
     */
    public boolean isChannelSwitching = false;
    public int channelIndexInList;

    public String currentClassifyName = "";
    // 当前节目数量
    public int currentProgramCount = 0;
    public Context context;
    public MyVideoView videoView;
    public SurfaceView surfaceView;
    public TextView numberSwitchText;
    public TextView nowPlayingName;
    public TextView rightNameText;
    public TextView rightTopTime;
    public RelativeLayout epgLayout;
    public TextView rightTimeText;
    public TextView bufferPrompt;
    public RelativeLayout mainLayout;
    public RelativeLayout rightLoadingLayout;
    public TextView noChannelView;
    public View channelStateView;
    public TextView channelOrderText;
    public TextView channelNameText;
    public LinearLayout mainLinearLayout;
    public LinearLayout channelListPanel;
    public LinearLayout timeShiftLayout;
    public TextView epgTitle1;
    public TextView epgTitle2;

    public ImageView timeShiftLoadImage;
    public ImageView vodLoadImage;
    public ImageView timeShiftingLoadImage;
    public ImageView showErrorImage;
    public ListView leftMenuList;
    public List<Model_Classify> classifyList = null;
    public List<Model_LiveProgram> programList = null;
    @SuppressLint("UseSparseArrays")
    public Map<Integer, List<Model_LiveProgram>> channelsByClassify = new HashMap<>();
    /**
     * Channels of category firstClassifyId, used only to show the initial channel count.
     */
    public List<Model_LiveProgram> defaultPrograms = null;
    public ListView rightProgramList;
    public ListView epgMenuList;
    public TextView timeShiftLoadText;
    public TextView tvName;

    public ClassifyAdapter classifyAdapter;
    public ProgramAdapter programAdapter;
    public EpgAdapter epgAdapter;
    /**
     * epgList holds the last EPG data received, or null after a no-data result; epgItems is the
     * list the EPG click listener indexes, so both are set to the same list when data arrives.
     */
    public List<Model_EPG_list.EpglistBean> epgList = new ArrayList<>();
    public List<Model_EPG_list.EpglistBean> epgItems = new ArrayList<>();
    public LiveCacheStore liveCacheStore;
    /**
     * Ids from the launching intent; buildChannelMaps keeps a stored favorite only when its id is
     * in this list and deletes the others from the store.
     */
    public ArrayList<String> favoriteIds;
    public FrameLayout firstTipLayout;
    /**
     * Read from preferences; false until the channel banner has been shown once, at which point
     * the tip layout is shown instead and the flag is persisted.
     */
    public boolean firstRunDone;

    public AdController adManager;
    /**
     * Set to "tvbus" or "http" by the play paths according to the URL prefix.
     */
    public String playerMode = "forceudp";
    public int playerType = 2;
    public List<Model_LiveProgram> favoritePrograms = new ArrayList<>();
    public GGTextView adMessageView;
    public String currentUrl;
    public String timeshiftUrl;
    public EpgPlayerControls playerControls;
    /**
     * Id lookup built in buildChannelMaps; with duplicate ids the first channel in programList
     * wins, because a later one is added only when the key is absent.
     */
    public Map<String, Model_LiveProgram> programById;
    public ControllerRegistry controllerRegistry;
    public TextView infoShowTimer;
    public TimerTask channelHideTask;
    public IjkPlayerHelper ijkHelper;
    /**
     * True when MyApplication.pauseEnabled is set; it turns on the periodic pause in
     * startStatusTicker and the pause, release and restart cycle in the ijk prepared listener.
     */
    public boolean hasStarted = false;
    /**
     * Seconds counted by the status ticker while hasStarted is true; reset to 0 each time a pause
     * is triggered.
     */
    public long idleCounter = 0L;
    /**
     * Set when the ticker pauses videoView and cleared when statusHandler code 100 restarts it or
     * the loading panel becomes visible; while it is set, no further pause is scheduled.
     */
    public boolean pausedForAd = false;
    public SimpleExoPlayer exoPlayer;
    public DefaultTrackSelector trackSelector;
    public DefaultBandwidthMeter bandwidthMeter;
    public PlayerView playerView;
    /**
     * Line chosen by the left/right keys; playSelectedUrl resets it to 0 but reads
     * fallbackUrlIndex instead, so this index only drives switchPlayUrl.
     */
    public int playUrlIndex = 0;
    public int initialClassify = 1;
    public int initialChannelIndex = 0;
    /**
     * Line index used by playSelectedUrl and advanced by tryNextPlayUrl after TVCore errors;
     * playSelectedUrl resets it to 0 when it points past the end of the current channel's line
     * list.
     */
    public int fallbackUrlIndex = 0;
    /**
     * The exact URL last handed to a player or TVCore; tryNextPlayUrl finds the current line by
     * comparing against it.
     */
    public String lastPlayedUrl = "";
    /**
     * Appended to the MAC overlay only when not empty.
     */
    public String userIp = "";
    public EtvMessageReceiver etvReceiver;
    public Timer progressTimer;
    public Timer statusTimer;
    public TimerTask progressTask;
    public HomeWatcherReceiver homeWatcher = null;
    public Timer channelHideTimer = new Timer();
    /**
     * Channel under the cursor in the program list, which may differ from currentProgram; the EPG
     * handler reads it to decide whether items can be marked for time-shift.
     */
    public Model_LiveProgram pendingProgram = null;
    /**
     * Raw EPG JSON by channel id, filled by epgLoadCallback even when the JSON holds no items; a
     * non-empty entry skips the network fetch on later selections and lets updateNowPlaying show
     * the current show name.
     */
    public Map<String, String> epgCache = new HashMap<>();

    /**
     * Handlers created in field initializers bind to the thread that constructs the activity, the
     * main thread, so their callbacks may change views.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Shows the MAC/IP overlay every 15 minutes (15 * 60 * 1000 = 900000 ms); onCreate posts it
     * first after 5 s, and removing it in onDestroy also ends the chain, since each run reposts
     * itself.
     */
    public Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            statusHandler.sendEmptyMessage(0);
            mainHandler.postDelayed(this, 15 * 60 * 1000);
        }
    };
    /**
     * Replaced by a new Timer each time restartInfoTimer runs, because a cancelled Timer cannot
     * schedule further tasks.
     */
    public Timer infoTimer = new Timer();

    public Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Code 0 shows the MAC/IP overlay, 1 hides it, 100 resumes a ticker pause, 101
            // restarts ijk after its timed release, and 666 refreshes the ad.
            switch (message.what) {
                case 0:
                    if (infoShowTimer != null) {
                        infoShowTimer.setText("MAC:" + AppConfig.DeviceInfo.mac);
                        if (userIp != null && !userIp.equals("")) {
                            infoShowTimer.append("  IP:" + userIp);
                        }
                        // Math.random() is below 1, so the cast gives a top margin from 0 to 699
                        // pixels, a new position each time the overlay appears.
                        int topMargin = (int) (Math.random() * 700.0);
                        setTopMargin(infoShowTimer, topMargin);
                        infoShowTimer.setVisibility(View.VISIBLE);
                        // Schedules code 1 five seconds later, so each showing lasts about 5 s.
                        restartInfoTimer();
                    }
                    break;
                case 1:
                    if (infoShowTimer != null) {
                        infoShowTimer.setVisibility(View.GONE);
                    }
                    break;
                case 100:
                    try {
                        // Restarts only a paused view, and clears the flag so the ticker can
                        // schedule the next pause.
                        if (videoView != null && !videoView.isPlaying()) {
                            videoView.start();
                            pausedForAd = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    playWithIjk();
                    break;
                // Posted 3 s after a player becomes ready; the ad is refreshed only if the
                // top-right loading panel is still visible by then.
                case 666:
                    if (rightLoadingLayout.getVisibility() == View.VISIBLE) {
                        adManager.refreshAd(MyPlayerActivity.this, MyPlayerActivity.this, rightLoadingLayout);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // reloads the favorite channels
    public Handler favoritesHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                favoritePrograms = new ArrayList<>();
                favoritePrograms = liveCacheStore.getAll();
                // liveCacheStore.getAll may return null, so key 0 gets an empty list instead;
                // setupChannelAdapters and showChannelMenu call addAll on this entry and need it
                // non-null.
                channelsByClassify.put(0, favoritePrograms != null ? favoritePrograms : new ArrayList<Model_LiveProgram>());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            refreshPlaybackState();
        }
    };

    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case msgHideChannelInfo:
                    setChannelInfoVisible(false);
                    break;
                case msgClearNoChannel:
                    noChannelView.setText("");
                    break;
                case msgNumberInput:
                    try {
                        // parseInt drops leading zeros, so typing 0, 0, 7 looks up channel number
                        // "7"; an empty or non-numeric buffer throws, and the empty catch ignores
                        // that input.
                        int order = Integer.parseInt(numberSwitchText.getText().toString());
                        numberSwitchText.setText("");
                        Model_LiveProgram program = findChannelByOrder("" + order);
                        // No match shows the not-found text, which msgClearNoChannel blanks again
                        // after 2 s.
                        if (program == null) {
                            System.out.println("no this video");
                            noChannelView.setText("没有此频道");
                            uiHandler.sendEmptyMessageDelayed(msgClearNoChannel, 2000);
                        } else {
                            currentProgram = program;
                            restartPlayback();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case msgChannelHide:
                    setChannelListVisible(false);
                    break;
                // Sent by loadAdsAsync with an AdMode.DataBean; showtime 0 scrolls for 100 * 600 =
                // 60000 ms, otherwise showtime is taken as seconds, so 15 gives 15000 ms.
                case msgShowAd:
                    try {
                        AdMode.DataBean dataBean = (AdMode.DataBean) msg.obj;
                        if (dataBean != null) {
                            adMessageView.setText(dataBean.getText());
                            adMessageView.init(getWindowManager());
                            if (dataBean.getShowtime() == 0) {
                                adMessageView.startScroll(100 * 600);
                            } else {
                                adMessageView.startScroll(dataBean.getShowtime() * 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("AAAAA", "e=2222=" + e.getMessage());
                    }

                    break;
                case 22:
                    leftMenuList.setSelection(0);
                    break;
                case msgPlayCurrentUrl:
                    switch (PlayerConfig.playType) {
                        case 1:
                            playVideoPath(currentUrl);
                            break;
                        case 2:
                            stopIjkPlayback();
                            playWithIjk();
                            break;
                        case 3:
                            releasePlayer();
                            startExoPlayback();
                            break;
                        default:
                            break;
                    }
                    break;
                // Posted by loadSharedLists from the worker thread once the maps exist; the
                // adapters must exist before the listeners that call into them, and
                // refreshCurrentChannel starts playback only after both.
                case 1:
                    setupChannelAdapters();
                    setupChannelListeners();
                    refreshCurrentChannel();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public AdapterView.OnItemClickListener epgItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Only EPG rows marked as time-shift react; the time-shift URL comes from the channel
            // at programMenuPos, the focused row, not from currentProgram.
            if (epgItems.get(position).isTimeShift()) {
                try {
                    // playChannelUrl only records the URL and swaps overlays for the control bar;
                    // the seek below hands the show's start time to EpgPlayerControls and is
                    // skipped when the channel has no time-shift URL.
                    playChannelUrl(channelProgramList.get(programMenuPos).getTimeshifturl());
                    if (!TextUtils.isEmpty(channelProgramList.get(programMenuPos).getTimeshifturl())) {
                        long parseTime = TimeUtil.parseTime(epgItems.get(position).getStartime()) / 1000;
                        EpgPlayerControls.seekPlaybackStatic(parseTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returning true consumes the long press, so the click listener does not also switch channels.
     */
    public AdapterView.OnItemLongClickListener programLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
            if (channelProgramList != null) {
                Model_LiveProgram ch = channelProgramList.get(position);
                // Row 0 of the left menu is the favorites list: a long press there removes the
                // channel from the store and from the visible list, moving focus to the left menu
                // once the list is empty; in any other category it adds the channel.
                if (currentMenuPos == 0) {
                    if (ch != null) {
                        liveCacheStore.remove(ch);
                        Toast.makeText(context, getResources().getString(R.string.tips2), Toast.LENGTH_LONG).show();
                        channelProgramList.remove(ch);
                        programAdapter.refresh(currentProgram.getOrder(), liveCacheStore.getAll());
                        if (channelProgramList == null || channelProgramList.size() == 0) {
                            leftMenuList.requestFocus();
                        }
                    }
                } else {
                    if (ch != null) {
                        liveCacheStore.add(ch);
                        Toast.makeText(context, getResources().getString(R.string.tips1), Toast.LENGTH_LONG).show();
                        programAdapter.refresh(currentProgram.getOrder(), liveCacheStore.getAll());
                    }
                }
                // Reloads key 0 of channelsByClassify from the store, so the next visit to the
                // favorites row shows the change.
                favoritesHandler.sendEmptyMessage(0);
            }
            return true;
        }
    };

    public View.OnFocusChangeListener programFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                try {
                    programMenuPos = rightProgramList.getSelectedItemPosition();
                    // getSelectedItemPosition returns -1 (ListView.INVALID_POSITION) when no row
                    // is selected, and get(-1) would throw.
                    if (-1 != programMenuPos) {
                        timeshiftUrl = channelProgramList.get(programMenuPos).getTimeshifturl();
                    }
                    // The count uses a 1-based index, so the third row shows "(3/N)"; with no
                    // selection it shows 0.
                    showChannelCount(currentClassifyName, currentProgramCount, rightProgramList.getSelectedItemPosition() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Clears the row highlight only when focus moved to the category list.
                if (leftMenuList.hasFocus()) {
                    programAdapter.setFocusPosition(-1);
                }
            }
        }
    };

    public AdapterView.OnItemClickListener programClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            programAdapter.setSelected(position, channelProgramList.get(position).getClassifyId());
            // Stores the left-menu row as the category id, matching how channelsByClassify keys
            // are read elsewhere.
            currentClassifyId = currentMenuPos;
            programMenuPos = position;
            timeshiftUrl = channelProgramList.get(position).getTimeshifturl();
            currentChannelId = channelProgramList.get(position).getId();
            setChannelListVisible(false);
            if (currentProgram != null && channelProgramList != null) {
                // Clicking the channel already playing only flashes its banner; any other channel
                // restarts playback and hides the error image.
                if (currentProgram.getId().equals(channelProgramList.get(position).getId())) {
                    setChannelInfoVisible(true);
                } else {
                    currentProgram = channelProgramList.get(position);
                    restartPlayback();
                    if (showErrorImage.getVisibility() == View.VISIBLE) {
                        showErrorImage.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    public AdapterView.OnItemClickListener leftMenuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rebuilds the right list at once; selection changes in the same list go through a 40
            // ms delay instead.
            currentMenuPos = position;
            channelListHandler.sendEmptyMessage(0);
        }
    };

    public Handler channelListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rebuilds the program list for currentMenuPos: the favorites count comes from
            // favoritePrograms, other counts from the map entry, and the row index shows 0 until a
            // row is focused. currentProgram must be non-null here, since its number marks the
            // playing row.
            setChannelListVisible(true);
            channelProgramList.clear();
            if (currentMenuPos == 0) {
                channelProgramList.addAll(favoritePrograms != null ? favoritePrograms : new ArrayList<Model_LiveProgram>());
                currentProgramCount = favoritePrograms.size();
            } else {
                channelProgramList.addAll(channelsByClassify.get(currentMenuPos) != null ? channelsByClassify.get(currentMenuPos) : new ArrayList<Model_LiveProgram>());
            }
            programAdapter.refresh(currentProgram.getOrder(), favoritePrograms != null ? favoritePrograms : new ArrayList<Model_LiveProgram>());
            try {
                currentClassifyName = classifyList.get(currentMenuPos).getClassify();
                if (currentMenuPos != 0) {
                    currentProgramCount = channelsByClassify.get(currentMenuPos).size();
                }
                showChannelCount(currentClassifyName, currentProgramCount, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public AdapterView.OnItemSelectedListener leftMenuSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
            // Removing any pending message before posting a new one 40 ms later means that
            // scrolling quickly across several categories rebuilds the list only for the last one.
            currentMenuPos = position;
            channelListHandler.removeMessages(0);
            channelListHandler.sendEmptyMessageDelayed(0, 40);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            System.out.println("onNothingSelected");
        }
    };

    public AdapterView.OnItemSelectedListener programSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
            // The focused row becomes pendingProgram without starting playback; keeping the list
            // visible also restarts its 30 s auto-hide.
            pendingProgram = channelProgramList.get(position);
            programMenuPos = position;
            setChannelListVisible(true);
            timeshiftUrl = pendingProgram.getTimeshifturl();
            try {
                showChannelCount(currentClassifyName, currentProgramCount, position + 1);
                String channelId = channelProgramList.get(position).getId();
                currentChannelId = channelId;
                // Code 1 first shows the loading title; a cached JSON is parsed at once and shown
                // as code 2 or reported empty as code 3. With nothing cached, a fetch is requested
                // 40 ms later through code 4, replacing any fetch still pending, so fast scrolling
                // loads EPG only for the row that stays focused.
                epgHandler.sendEmptyMessage(1);
                String epgJson = epgCache.get(channelId);
                if (epgJson != null && !epgJson.equals("")) {
                    List<Model_EPG_list.EpglistBean> epgTmp = parseEpgList(epgJson);
                    if (epgTmp != null && epgTmp.size() > 0) {
                        Message msg = new Message();
                        msg.obj = epgTmp;
                        msg.what = 2;
                        epgHandler.sendMessage(msg);
                    } else {
                        epgHandler.sendEmptyMessage(3);
                    }
                } else {
                    epgHandler.removeMessages(4);
                    Message msg = epgHandler.obtainMessage();
                    msg.what = 4;
                    msg.obj = channelId;
                    epgHandler.sendMessageDelayed(msg, 40);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    @SuppressLint("HandlerLeak")
    public Handler epgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 shows the loading title, 2 shows the EPG list in msg.obj, 3 shows the no-data
            // text, and 4 starts a network fetch for the channel id in msg.obj.
            switch (msg.what) {
                case 1:
                    epgTitle1.setVisibility(View.VISIBLE);
                    epgTitle2.setVisibility(View.GONE);
                    epgMenuList.setVisibility(View.GONE);
                    break;
                case 2:
                    List<Model_EPG_list.EpglistBean> epgData = (List<Model_EPG_list.EpglistBean>) msg.obj;
                    epgList = epgData;
                    // Lets D-pad right move from the program list into the EPG list once it has
                    // content.
                    rightProgramList.setNextFocusRightId(R.id.lv_epgmenu);

                    // Time-shift marks are computed only when the focused channel has time-shift
                    // flag 1 and a non-empty time-shift URL; otherwise items keep whatever flag
                    // they already carry.
                    if (pendingProgram != null && pendingProgram.getTimeshift() == 1 && !TextUtils.isEmpty(pendingProgram.getTimeshifturl())) {
                        if (epgData != null) {
                            for (int i = 0; i < epgData.size(); i++) {
                                Model_EPG_list.EpglistBean epg = epgData.get(i);
                                if (epg != null) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    try {
                                        String startime = epg.getStartime();
                                        // Start and end strings are expected as "date time"
                                        // separated by a space, and index 1 is the time part; a
                                        // string without a space throws, and the catch below marks
                                        // the item as not time-shift.
                                        String[] split = startime.split(" ");
                                        String endTime = epg.getEndtime();
                                        String[] split2 = endTime.split(" ");
                                        String[] startParts = new String[]{split[1], split2[1]};
                                        String playTime = MyApplication.getInstance().currentTime;
                                        // The window starts four hours before now: with
                                        // currentTime "14:35:20" the hour is 10 and the bound
                                        // "10:35:20"; before 04:00 the bound is clamped to
                                        // midnight. currentTime is refreshed every second by
                                        // startStatusTicker.
                                        int hour = Integer.parseInt(playTime.split(":")[0]) - 4;
                                        String minute = playTime.split(":")[1] + ":" + playTime.split(":")[2];
                                        if (hour < 0) {
                                            hour = 0;
                                            minute = "00:00";
                                        }

                                        // programs from the last four hours can be replayed
                                        String playnowTime = hour + ":" + minute;
                                        // The "HH:mm" format reads only hours and minutes, ignores
                                        // the rest of the text and drops the date, so with bounds
                                        // 10:35 and 14:35 a show starting at 12:00 is marked while
                                        // one starting at 09:00 or 15:00 is not.
                                        if (sdf.parse(startParts[0]).getTime() >= sdf.parse(playnowTime).getTime() && sdf.parse(startParts[0]).getTime() <= sdf.parse(playTime).getTime()) {
                                            epgData.get(i).setTimeShift(true);
                                        } else {
                                            epgData.get(i).setTimeShift(false);
                                        }
                                    } catch (Exception e) {
                                        epgData.get(i).setTimeShift(false);// 设置回看
                                        System.out.println("istimeshift exec = " + e.getMessage());
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                    epgItems = epgData;
                    epgAdapter.setData(epgData);
                    epgTitle1.setVisibility(View.GONE);
                    epgTitle2.setVisibility(View.GONE);
                    epgMenuList.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    epgTitle1.setVisibility(View.GONE);
                    epgTitle2.setVisibility(View.VISIBLE);
                    epgList = null;
                    // The no-data text differs for channels that support time-shift.
                    if (pendingProgram != null && pendingProgram.getTimeshift() == 1 && !TextUtils.isEmpty(pendingProgram.getTimeshifturl())) {
                        epgTitle2.setText(getResources().getString(R.string.timeshift_txt2));
                    } else {
                        epgTitle2.setText(getResources().getString(R.string.timeshift_txt1));
                    }
                    epgMenuList.setVisibility(View.GONE);
                    break;
                case 4:
                    loadEpgAsync((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public EpgLoader.Callback epgLoadCallback = new EpgLoader.Callback() {

        @Override
        public void onSuccess(String strMsg, String channelId) {
            epgCache.put(channelId, strMsg);
            List<Model_EPG_list.EpglistBean> epgTmp = parseEpgList(strMsg);
            if (epgTmp != null && epgTmp.size() > 0) {
                Message msg = new Message();
                msg.obj = epgTmp;
                msg.what = 2;
                epgHandler.sendMessage(msg);
                // Persists the JSON in preferences under the channel id only when timeshiftUrl,
                // the last focused channel's time-shift URL, is non-empty.
                if (!TextUtils.isEmpty(timeshiftUrl)) {
                    PrefsUtil.put(context, channelId, strMsg);
                }
            } else {
                epgHandler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onFailure(String strMsg, String channelId, int code) {
            epgHandler.sendEmptyMessage(3);// 加载不到信息
        }
    };

    public Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            System.out.println("======onPlayerStateChanged:" + playWhenReady + "," + playbackState);

            // Only ready with playWhenReady counts as playing; buffering, idle, ended and paused
            // states all show the loading panel again through updateNowPlaying(true).
            if (playWhenReady && playbackState == Player.STATE_READY) {
                // media actually playing
                isBuffering = false;
                updateNowPlaying(false);
                if (playbackStarted) {
                    setTimeShiftLayoutVisible(false);
                }
                // The ad starts only while playbackStarted is false, which every channel or line
                // switch resets.
                if (playbackState == Player.STATE_READY && !playbackStarted) {
                    adManager.startAd(MyPlayerActivity.this, MyPlayerActivity.this, rightLoadingLayout, rightTopTime);
                }
                statusHandler.sendEmptyMessageDelayed(666, 3000);
            } else {
                updateNowPlaying(true);
            }
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // A touch toggles the channel list; returning false leaves the event unconsumed.
            if (channelListPanel.getVisibility() == View.GONE) {
                setChannelInfoVisible(false);
                showChannelMenu();
                setChannelListVisible(true);

            } else if (channelListPanel.getVisibility() == View.VISIBLE) {
                setChannelListVisible(false);
                setProgressBarVisible(false);
            }

            return false;
        }
    };

    /**
     * Works only with views whose layout params are MarginLayoutParams; any other type fails the
     * cast.
     */
    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Handles broadcasts with action "etv.ai.msg": type A5 adds the playing channel to favorites,
     * A2 and A3 simulate the up and down keys, "back" the back key, "exit" saves state and
     * finishes, A1 treats the channelid extra as a channel number, and any other type treats it as
     * a channel id.
     */
    public class EtvMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppConfig.log("etv.ai.msg===receive==" + intent.getStringExtra("channelid") + "===" + intent.getStringExtra("type"));

            if (intent.getAction().equals("etv.ai.msg")) {
                String channelId = intent.getStringExtra("channelid");
                String type = intent.getStringExtra("type");
                try {
                    if ("A5".equals(type)) {
                        //收藏
                        liveCacheStore.add(currentProgram);
                        Toast.makeText(MyPlayerActivity.this.context, getResources().getString(R.string.tips1), Toast.LENGTH_LONG).show();
                        programAdapter.refresh(currentProgram.getOrder(), liveCacheStore.getAll());
                        favoritesHandler.sendEmptyMessage(0);
                    } else if ("A2".equals(type)) {
                        //上一台
                        simulateKey(KeyEvent.KEYCODE_DPAD_UP);
                    } else if ("A3".equals(type)) {
                        //下一台
                        simulateKey(KeyEvent.KEYCODE_DPAD_DOWN);
                    } else if ("back".equalsIgnoreCase(type)) {
                        simulateKey(KeyEvent.KEYCODE_BACK);
                    } else if ("exit".equalsIgnoreCase(type)) {
                        //退出
                        saveStateAndExit();
                    } else {
                        Model_LiveProgram program;
                        if ("A1".equals(type)) {
                            program = findChannelByOrder(channelId);
                        } else {
                            program = findChannelById(channelId);
                        }

                        // An unknown number or id leaves the current channel playing.
                        if (program == null) {
                            System.out.println("no this video");
                        } else {
                            currentProgram = program;
                            restartPlayback();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registered once from onCreate; onDestroy unregisters the receiver stored in etvReceiver.
     */
    public final void registerEtvReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("etv.ai.msg");
        etvReceiver = new EtvMessageReceiver();
        registerReceiver(etvReceiver, intentFilter);
    }

    public final void registerHomeWatcher(Context context) {
        homeWatcher = new HomeWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, for instance when
        // Home is pressed; onDestroy unregisters through the activity, which matches because
        // onCreate passes the activity itself as context.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeWatcher, homeFilter);
    }

    /**
     * Nulling the field makes startExoPlayback build a new player through initExoPlayer on its
     * next call.
     */
    public final void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Keeps up to four digits: a fifth digit starts a new number, so "1234" followed by 5 becomes
     * "5". Each digit restarts a 3 s wait, after which msgNumberInput jumps to the typed channel
     * number.
     */
    public final void appendDigitInput(String digit) {
        String old = numberSwitchText.getText().toString();
        if (old != null) {
            if (old.length() >= 4) {
                old = digit;
            } else {
                old = old + digit;
            }
            numberSwitchText.setText(old);
        }

        uiHandler.removeMessages(msgNumberInput);
        uiHandler.sendEmptyMessageDelayed(msgNumberInput, 3000);
        // Typing exactly 1234 also shows the active play type in a toast; the channel jump still
        // follows after 3 s.
        if ("1234".equals(numberSwitchText.getText().toString())) {
            Toast.makeText(this, "type=" + PlayerConfig.playType, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A cancelled Timer cannot be reused, so each call cancels the old one and makes a new Timer
     * whose task hides the overlay through statusHandler after 5 s.
     */
    public final void restartInfoTimer() {
        if (infoTimer != null) {
            infoTimer.cancel();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                statusHandler.sendEmptyMessage(1);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 5000);
        infoTimer = timer;
    }

    /**
     * Called on every showing of the channel list, including each row move, so the list hides 30 s
     * after the last one; the task posts msgChannelHide to uiHandler because it runs on the
     * Timer's thread.
     */
    public final void restartChannelHideTimer() {
        if (channelHideTimer != null) {
            channelHideTimer.cancel();
        }
        if (channelHideTask != null) {
            channelHideTask.cancel();
        }
        channelHideTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(msgChannelHide);
            }
        };
        Timer timer = new Timer();
        timer.schedule(channelHideTask, 30000);
        channelHideTimer = timer;
    }

    /**
     * Formats title(index/count), e.g. "News(3/12)" for the third of twelve channels.
     */
    public final void showChannelCount(String title, int count, int index) {
        if (rightTimeText != null) {
            rightTimeText.setText(title + "(" + index + "/" + count + ")");
        }
    }

    public void setBufferPromptVisible(boolean visible) {
        if (visible) {
            bufferPrompt.setVisibility(View.VISIBLE);
        } else {
            bufferPrompt.setVisibility(View.GONE);
        }
    }

    public final void setChannelListVisible(boolean visible) {
        if (visible) {
            channelListPanel.setVisibility(View.VISIBLE);
            // "#50111111" is a translucent dark overlay with alpha 0x50 out of 0xFF; hiding the
            // list sets the background fully transparent again.
            mainLayout.setBackgroundColor(Color.parseColor("#50111111"));
            restartChannelHideTimer();
            setControlBarVisible(false);
        } else {
            channelListPanel.setVisibility(View.GONE);
            mainLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * true shows the loading panel with the channel name and, when its EPG JSON is cached, the
     * show running now; false hides the panel. Times compare as minutes since midnight: at 14:35
     * the value is 875, so an item 14:00–15:00 (840–900) matches. The first match wins, and an
     * item running past midnight, e.g. 23:30–00:30 (1410–30), never matches.
     */
    public void updateNowPlaying(boolean changedChannel) {
        if (changedChannel) {
            if (mainLinearLayout.getVisibility() == View.GONE) {
                mainLinearLayout.setVisibility(View.VISIBLE);
            }
            if (currentProgram != null && !TextUtils.isEmpty(currentProgram.getDname())) {
                tvName.setText(currentProgram.getDname());
                rightNameText.setText(currentProgram.getDname());
                nowPlayingName.setText(getResources().getString(R.string.str_now_playing));
                String epgJson = epgCache.get(currentProgram.getId());
                if (!TextUtils.isEmpty(epgJson)) {
                    try {
                        List<Model_EPG_list.EpglistBean> epgList = parseEpgList(epgJson);
                        Calendar cal = Calendar.getInstance();
                        int minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                        for (int i = 0; i < epgList.size(); i++) {
                            String[] split = epgList.get(i).getStartime().split(" ");
                            String[] split2 = epgList.get(i).getEndtime().split(" ");
                            int startH = Integer.valueOf(split[1].split(":")[0]);
                            int startM = Integer.valueOf(split[1].split(":")[1]);
                            int endH = Integer.valueOf(split2[1].split(":")[0]);
                            int endM = Integer.valueOf(split2[1].split(":")[1]);
                            if (startH * 60 + startM <= minute && minute <= endH * 60 + endM) {
                                nowPlayingName.setText(epgList.get(i).getName());
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mainLinearLayout.getVisibility() == View.VISIBLE) {
            mainLinearLayout.setVisibility(View.GONE);
        }
    }

    public final void setControlBarVisible(boolean visible) {
        if (playerControls != null) {
            if (visible) {
                playerControls.setControlVisibility(View.VISIBLE);
            } else {
                playerControls.setControlVisibility(View.GONE);
            }
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            timeShiftLoadImage.setVisibility(View.VISIBLE);
        } else {
            timeShiftLoadImage.setVisibility(View.GONE);
        }
    }

    /**
     * The loading panel is hidden before the time-shift panel is shown, so the two do not appear
     * together.
     */
    public void setTimeShiftLayoutVisible(boolean visible) {
        if (visible) {
            updateNowPlaying(false);
            timeShiftLayout.setVisibility(View.VISIBLE);
        } else {
            timeShiftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The very first showing persists firstRun and shows the tip layout instead of the channel
     * banner; either way a hide message follows 2 s later, and earlier pending hides are dropped
     * so a new switch gets the full 2 s.
     */
    public final void setChannelInfoVisible(boolean visible) {
        if (visible) {
            mainLayout.setBackgroundColor(Color.parseColor("#000000"));
            if (currentProgram != null) {
                channelOrderText.setText(currentProgram.getOrder());
                channelNameText.setText(currentProgram.getDname());
            }
            if (!firstRunDone) {
                firstRunDone = true;
                PrefsUtil.put(this, "firstRun", Boolean.TRUE);
                channelStateView.setVisibility(View.GONE);
                firstTipLayout.setVisibility(View.VISIBLE);
            } else {
                channelStateView.setVisibility(View.VISIBLE);
            }
            uiHandler.removeMessages(msgHideChannelInfo);
            uiHandler.sendEmptyMessageDelayed(msgHideChannelInfo, 2000);
        } else {
            channelStateView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL is ignored; otherwise the URL is only stored in timeshiftUrl and the overlays
     * are swapped for the control bar, without starting any player here.
     */
    public final void playChannelUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        timeshiftUrl = url;
        setChannelListVisible(false);
        setChannelInfoVisible(false);
        setProgressBarVisible(false);
        setControlBarVisible(true);
    }

    /**
     * Sends the standard Android music service command so that a music player listening for it
     * stops instead of playing over the stream.
     */
    public final void sendPauseMusicBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.music.musicservicecommand.pause");
            intent.putExtra("command", "stop");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner and loading prompt, then plays currentProgram at once on line
     * fallbackUrlIndex.
     */
    public final void restartPlayback() {
        showChannelOverlay();
        refreshPlaybackState();
    }

    /**
     * "-104" gets " Retry..." and shows the error image; "-120" is shown unchanged; any other
     * text, usually a speed figure from handleTvBusEvent, hides the error image and gets the kbs
     * suffix. The text itself is set through runOnUiThread.
     */
    public final void showStatusText(String str) {
        if (str.equals("-104")) {
            str = str + " Retry...";
            if (showErrorImage.getVisibility() != View.VISIBLE) {
                showErrorImage.setVisibility(View.VISIBLE);
            }
        } else if (!str.equals("-120")) {
            showErrorImage.setVisibility(View.GONE);
            str = str + context.getResources().getString(R.string.kbs);
        }
        final String status = str;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bufferPrompt != null) {
                    bufferPrompt.setText(status);
                }
            }
        });

    }

    /**
     * Every HTTP request carries the fixed headers below and uses 8000 ms connect and read
     * timeouts with cross-protocol redirects allowed. Util.inferContentType picks the source
     * factory from the URI: a path ending in .m3u8 gives TYPE_HLS and an HlsMediaSource, and
     * anything unrecognized is built as a progressive stream.
     */
    public final MediaSource buildMediaSource(Uri uri) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ss", "7");
        headers.put("hostmain", "ev");
        headers.put("utc", "1715834084328");
        headers.put("ks", "YOUR_KS_TOKEN");
        headers.put("mac", "YOUR_DEVICE_MAC");

        new DefaultDataSourceFactory(context, "com.yby.vod.v6.chaoneng/20240516 (Linux;Android Android12.0OS) ExoPlayerLib/2.14.2", bandwidthMeter);
        HttpDataSource.BaseFactory dataSourceFactory = new DefaultHttpDataSourceFactory("com.yby.vod.v6.chaoneng/20240516 (Linux;Android Android12.0OS) ExoPlayerLib/2.14.2", 8000, 8000, true);
        dataSourceFactory.getDefaultRequestProperties().set(headers);
        int type = Util.inferContentType(uri);
        MediaItem videoItem = new MediaItem.Builder().setUri(uri).setMimeType("application/dash+xml").build();
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(videoItem);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(videoItem);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoItem);
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoItem);
        }
    }

    /**
     * Saves the playing channel's category, 0 when it was played from favorites, and its index
     * within that category's list; restoreSharedData reads both on the next start. The activity is
     * then finished.
     */
    public final void saveStateAndExit() {
        if (currentProgram != null) {
            if (currentClassifyId == 0) {
                PrefsUtil.put(context, "channel_classifyid", "0");
                PrefsUtil.put(context, "channel_index", "" + currentProgram.getIndex());
            } else {
                PrefsUtil.put(context, "channel_classifyid", "" + currentProgram.getClassifyId());
                PrefsUtil.put(context, "channel_index", "" + currentProgram.getIndex());
            }
        }
        finish();
    }

    /**
     * Ticks every second from 1 s after start; while a channel step is pending, each tick counts
     * retryCounter down, and the tick that reaches 0 posts to refreshHandler and clears the
     * pending flag.
     */
    public final void startProgressTimer() {
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // plays the switched channel once the countdown ends
                if (isChannelSwitching) {
                    retryCounter--;
                    if (retryCounter <= 0) {
                        refreshHandler.sendEmptyMessage(0);
                        isChannelSwitching = false;
                    }
                }
            }
        };
        progressTimer.schedule(progressTask, 1000, 1000);
    }

    /**
     * Shown by onBackPressed while playback runs; uses a custom layout placed at the bottom
     * centre.
     */
    public final void showExitToast() {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom_styles,
                (ViewGroup) findViewById(R.id.ll_Toast));

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Runs on a worker thread because Instrumentation's synchronous key injection must not be
     * called from the main thread; the key then arrives as if pressed on the remote.
     */
    public final void simulateKey(final int keyCode) {
        AppConfig.log("---==key" + keyCode);
        BackgroundExecutor.worker().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call makes a fresh helper and player. When hasStarted is true, the prepared listener
     * pauses and releases the player 3 s after it is ready and posts code 101, which 8 s later
     * runs playWithIjk and builds a new one, so playback repeats a cycle of about 3 s on and 8 s
     * off.
     */
    public final void startIjkPlayer() {
        ijkHelper = new IjkPlayerHelper();
        ijkHelper.createPlayer();
        ijkHelper.preparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                ijkHelper.getPlayer().setDisplay(surfaceView.getHolder());
                updateNowPlaying(false);
                isBuffering = false;
                setBufferPromptVisible(false);
                adManager.startAd(MyPlayerActivity.this, MyPlayerActivity.this, rightLoadingLayout, rightTopTime);
                statusHandler.sendEmptyMessageDelayed(666, 3000);
                if (hasStarted) {
                    rightTimeText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ijkHelper.getPlayer().pause();
                            ijkHelper.releaseResources();
                            statusHandler.sendEmptyMessageDelayed(101, 8000);
                        }
                    }, 3000);
                }
            }
        };
    }

    /**
     * All four Timers are cancelled, so none fires into a destroyed activity.
     */
    public final void cancelTimers() {
        try {
            if (infoTimer != null) {
                infoTimer.cancel();
            }
            if (channelHideTimer != null) {
                channelHideTimer.cancel();
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            if (statusTimer != null) {
                statusTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("UseSparseArrays")
    public final void refreshCurrentChannel() {
        if (!StringUtils.isEmpty(pendingPlayId)) {
            currentProgram = findChannelById(pendingPlayId);
        }
        try {
            if (currentProgram == null) {
                currentProgram = channelsByClassify.get(firstClassifyId).get(0);
            }
            if (currentProgram != null) {
                currentChannelId = currentProgram.getId();
            } else {
                return;
            }
        } catch (Exception e) {
            return;
        }
        currentClassifyId = currentProgram.getClassifyId();
        timeshiftUrl = currentProgram.getTimeshifturl();
        switchChannelUrl();
        if (currentProgram.getClassifyId() != 0) {
            HomeDataBean.ListBean history = new HomeDataBean.ListBean();
            history.setClassifyId(currentProgram.getClassifyId());
            history.setDname(currentProgram.getDname());
            history.setHd(currentProgram.getHd());
            history.setIcon(currentProgram.getIcon());
            history.setId(currentProgram.getId());
            history.setIsrecord(currentProgram.getIsrecord());
            history.setNote(currentProgram.getNote());
            history.setOrder(currentProgram.getOrder());
            history.setRecordid(currentProgram.getRecordid());
            history.setTimeshift(currentProgram.getTimeshift());
            history.setType(currentProgram.getType());
            history.setUrl(currentProgram.getUrl());

            for (int i = 0; i < MyApplication.history.size(); i++) {
                if (history.getKey().equals(MyApplication.history.get(i).getKey())) {
                    MyApplication.history.remove(i);
                }
            }

            MyApplication.history.add(history);
            try {
                if (MyApplication.history.size() > 12) {
                    Gson jsonParser = new Gson();
                    ArrayList<HomeDataBean.ListBean> historyList = MyApplication.history;
                    String dataStr = jsonParser.toJson(historyList.subList(historyList.size() - 12, MyApplication.history.size()));
                    PrefsUtil.put(this, "history_data", dataStr);
                } else {
                    String dataStr = new Gson().toJson(MyApplication.history);
                    PrefsUtil.put(this, "history_data", dataStr);
                }

            } catch (Exception e) {
                e.getMessage();
            }

        }
    }

    /**
     * Values are stored as strings; a stored value that is not a number throws, leaving that field
     * and any read after it at their defaults.
     */
    public final void restoreSharedData() {
        try {
            String classifyId = (String) PrefsUtil.get(context, "channel_classifyid", "");
            if (classifyId != null && !classifyId.equals("")) {
                selectedClassifyIndex = Integer.parseInt(classifyId);
            }
            String channelIndex = (String) PrefsUtil.get(context, "channel_index", "");
            if (channelIndex != null && !channelIndex.equals("")) {
                selectedProgramIndex = Integer.parseInt(channelIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("fetchSharedData....exec.");
        }
    }

    /**
     * Stops VideoView and TVCore first; the ijk or ExoPlayer instance is stopped only in the http
     * branch, just before it restarts. A "tvbus" URL starts TVCore and then records history; an
     * "http" URL returns right after starting the configured player; any other non-empty URL
     * starts nothing and only records history.
     */
    public final void switchChannelUrl() {
        playbackStarted = false;
        EpgPlayerControls.lastSeekPosition = 0L;
        setControlBarVisible(false);
        stopPlaybackOnUi();
        tvCore.stop();
        updateNowPlaying(true);
        setChannelInfoVisible(true);
        String url = currentProgram.getUrl();
        lastPlayedUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // indexOf(...) == 0 is a prefix test, the same as startsWith.
        if (url.indexOf("tvbus") == 0) {
            playerMode = "tvbus";
            tvCore.start(url);
        } else if (url.indexOf("http") == 0) {
            playerMode = "http";
            currentUrl = url;
            switch (PlayerConfig.playType) {
                case 1:
                    playVideoPath(url);
                    break;
                case 2:
                    stopIjkPlayback();
                    playWithIjk();
                    break;
                case 3:
                    releasePlayer();
                    startExoPlayback();
                    break;
            }
            return;
        }
        if (currentProgram.getClassifyId() != 0) {
            HomeDataBean.ListBean history = new HomeDataBean.ListBean();
            history.setClassifyId(currentProgram.getClassifyId());
            history.setDname(currentProgram.getDname());
            history.setHd(currentProgram.getHd());
            history.setIcon(currentProgram.getIcon());
            history.setId(currentProgram.getId());
            history.setIsrecord(currentProgram.getIsrecord());
            history.setNote(currentProgram.getNote());
            history.setOrder(currentProgram.getOrder());
            history.setRecordid(currentProgram.getRecordid());
            history.setTimeshift(currentProgram.getTimeshift());
            history.setType(currentProgram.getType());
            history.setUrl(currentProgram.getUrl());

            for (int i = 0; i < MyApplication.history.size(); i++) {
                if (history.getKey().equals(MyApplication.history.get(i).getKey())) {
                    MyApplication.history.remove(i);
                }
            }

            MyApplication.history.add(history);
            try {
                if (MyApplication.history.size() > 12) {
                    Gson jsonParser = new Gson();
                    ArrayList<HomeDataBean.ListBean> historyList = MyApplication.history;
                    String dataStr = jsonParser.toJson(historyList.subList(historyList.size() - 12, MyApplication.history.size()));
                    PrefsUtil.put(this, "history_data", dataStr);
                } else {
                    String dataStr = new Gson().toJson(MyApplication.history);
                    PrefsUtil.put(this, "history_data", dataStr);
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Linear scan where the first match wins; favorites copies appended by buildChannelMaps come
     * after the originals, so an id finds the original channel. Returns null when the id is absent
     * or the list is empty.
     */
    public final Model_LiveProgram findChannelById(String id) {
        if (programList != null && programList.size() > 0) {
            for (int i = 0; i < programList.size(); i++) {
                if (programList.get(i).getId().equals(id)) {
                    return programList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Shows the loading prompt, falls back to the first channel of category 1 when nothing is
     * current, and shows the banner; it does not start playback.
     */
    public final void showChannelOverlay() {
        setBufferPromptVisible(true);
        try {
            if (currentProgram == null) {
                currentProgram = channelsByClassify.get(firstClassifyId).get(0);
            }
            if (currentProgram == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        setChannelInfoVisible(true);
        setTimeShiftLayoutVisible(false);
    }

    /**
     * Channel numbers are stored as strings, so the comparison is textual: "07" does not match
     * "7".
     */
    public final Model_LiveProgram findChannelByOrder(String order) {
        if (programList != null && programList.size() > 0) {
            for (int i = 0; i < programList.size(); i++) {
                if (programList.get(i).getOrder().equals("" + order)) {
                    return programList.get(i);
                }
            }
        }
        return null;
    }

    @SuppressLint("UseSparseArrays")
    public final void refreshPlaybackState() {
        setLoadingVisible(false);
        playerControls.targetTime = 0L;
        try {
            if (currentProgram == null) {
                currentProgram = channelsByClassify.get(firstClassifyId).get(0);
            }
            if (currentProgram != null) {
                currentChannelId = currentProgram.getId();
            } else {
                return;
            }
        } catch (Exception e) {
            return;
        }
        playSelectedUrl();
        if (currentProgram.getClassifyId() != 0) {
            HomeDataBean.ListBean history = new HomeDataBean.ListBean();
            history.setClassifyId(currentProgram.getClassifyId());
            history.setDname(currentProgram.getDname());
            history.setHd(currentProgram.getHd());
            history.setIcon(currentProgram.getIcon());
            history.setId(currentProgram.getId());
            history.setIsrecord(currentProgram.getIsrecord());
            history.setNote(currentProgram.getNote());
            history.setOrder(currentProgram.getOrder());
            history.setRecordid(currentProgram.getRecordid());
            history.setTimeshift(currentProgram.getTimeshift());
            history.setType(currentProgram.getType());
            history.setUrl(currentProgram.getUrl());

            for (int i = 0; i < MyApplication.history.size(); i++) {
                if (history.getKey().equals(MyApplication.history.get(i).getKey())) {
                    MyApplication.history.remove(i);
                }
            }

            MyApplication.history.add(history);
            try {
                if (MyApplication.history.size() > 12) {
                    Gson jsonParser = new Gson();
                    ArrayList<HomeDataBean.ListBean> historyList = MyApplication.history;
                    String dataStr = jsonParser.toJson(historyList.subList(historyList.size() - 12, MyApplication.history.size()));
                    PrefsUtil.put(this, "history_data", dataStr);
                } else {
                    String dataStr = new Gson().toJson(MyApplication.history);
                    PrefsUtil.put(this, "history_data", dataStr);
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * synchronized only orders the submissions; the fetch itself runs on the network executor, and
     * its result comes back through epgLoadCallback.
     */
    public final synchronized void loadEpgAsync(final String channelId) {
        BackgroundExecutor.network().execute(new Runnable() {

            @Override
            public void run() {
                EpgLoader.load(channelId, epgLoadCallback);
            }
        });
    }

    /**
     * Stops VideoView, TVCore and the configured player up front. Unlike switchChannelUrl, it
     * takes the URL from the channel's line list at fallbackUrlIndex when one exists, and writes
     * it back with setUrl so a TVCore -104 retry restarts the same line.
     */
    public final void playSelectedUrl() {
        playUrlIndex = 0;
        playbackStarted = false;
        EpgPlayerControls.lastSeekPosition = 0L;
        setControlBarVisible(false);
        stopPlaybackOnUi();
        tvCore.stop();
        int playType = PlayerConfig.playType;
        if (playType == 2) {
            stopIjkPlayback();
        } else if (playType == 3) {
            releasePlayer();
        }
        updateNowPlaying(true);
        setChannelInfoVisible(true);
        if (fallbackUrlIndex > 0 && currentProgram.getPlayUrls() != null && fallbackUrlIndex >= currentProgram.getPlayUrls().size()) {
            fallbackUrlIndex = 0;
            AppConfig.log("step:执行cnh，数组越界了。。。");
        }
        String url = currentProgram.getUrl();
        if (currentProgram.getPlayUrls() != null && currentProgram.getPlayUrls().size() > 0) {
            url = currentProgram.getPlayUrls().get(fallbackUrlIndex).getUrl();
        }
        lastPlayedUrl = url;
        AppConfig.log("step:switch " + fallbackUrlIndex + "," + lastPlayedUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        currentProgram.setUrl(url);
        if (url.indexOf("tvbus") == 0) {
            playerMode = "tvbus";
            tvCore.start(url);
            return;
        }
        if (url.indexOf("http") == 0) {
            playerMode = "http";
            currentUrl = url;
            switch (PlayerConfig.playType) {
                case 1:
                    playVideoPath(url);
                    break;
                case 2:
                    stopIjkPlayback();
                    playWithIjk();
                    break;
                case 3:
                    releasePlayer();
                    startExoPlayback();
                    break;
            }
            return;
        }
        if (currentProgram.getClassifyId() != 0) {
            HomeDataBean.ListBean history = new HomeDataBean.ListBean();
            history.setClassifyId(currentProgram.getClassifyId());
            history.setDname(currentProgram.getDname());
            history.setHd(currentProgram.getHd());
            history.setIcon(currentProgram.getIcon());
            history.setId(currentProgram.getId());
            history.setIsrecord(currentProgram.getIsrecord());
            history.setNote(currentProgram.getNote());
            history.setOrder(currentProgram.getOrder());
            history.setRecordid(currentProgram.getRecordid());
            history.setTimeshift(currentProgram.getTimeshift());
            history.setType(currentProgram.getType());
            history.setUrl(currentProgram.getUrl());

            for (int i = 0; i < MyApplication.history.size(); i++) {
                if (history.getKey().equals(MyApplication.history.get(i).getKey())) {
                    MyApplication.history.remove(i);
                }
            }

            MyApplication.history.add(history);
            try {
                if (MyApplication.history.size() > 12) {
                    Gson jsonParser = new Gson();
                    ArrayList<HomeDataBean.ListBean> historyList = MyApplication.history;
                    String dataStr = jsonParser.toJson(historyList.subList(historyList.size() - 12, MyApplication.history.size()));
                    PrefsUtil.put(this, "history_data", dataStr);
                } else {
                    String dataStr = new Gson().toJson(MyApplication.history);
                    PrefsUtil.put(this, "history_data", dataStr);
                }

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Returns null and posts the no-data message when the JSON cannot be parsed; callers either
     * check for null or catch the resulting failure.
     */
    public final List<Model_EPG_list.EpglistBean> parseEpgList(String json) {
        try {
            return new Gson().fromJson(json, Model_EPG_list.class).getEpglist();
        } catch (Exception e) {
            epgHandler.sendEmptyMessage(3);
        }
        return null;
    }

    /**
     * Runs every second on the Timer's thread: it refreshes the application's currentTime, which
     * time-shift marking reads, and when hasStarted is true it pauses videoView on every fourth
     * tick while the loading panel is hidden, scheduling a restart through code 100 after a random
     * 10–29 s (nextInt(20) gives 0–19). A visible loading panel cancels a pending restart and
     * clears pausedForAd.
     */
    public final void startStatusTicker() {
        statusTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MyApplication.getInstance().currentTime = TimeHelper.currentTime();
                if (hasStarted) {
                    idleCounter++;
                    if (idleCounter % 4L == 0L && mainLinearLayout.getVisibility() == View.GONE) {
                        idleCounter = 0L;
                        if (videoView != null && !pausedForAd) {
                            videoView.pause();
                            pausedForAd = true;
                            Random rand = new Random();
                            int sec = rand.nextInt(20) + 10;

                            statusHandler.sendEmptyMessageDelayed(100, sec * 1000);
                        }
                    } else if (mainLinearLayout.getVisibility() == View.VISIBLE) {
                        statusHandler.removeMessages(100);
                        pausedForAd = false;
                    }
                }
            }
        };

        statusTimer.schedule(timerTask, 1000L, 1000L);
    }

    /**
     * Hides the surface, then stops; it does nothing before the first ijk helper exists.
     */
    public final void stopIjkPlayback() {
        if (ijkHelper != null) {
            surfaceView.setVisibility(View.GONE);
            ijkHelper.stopPlayback();
        }
    }

    /**
     * A stored category of 0 becomes row 1 unless the intent asked for favorites (classify 0). The
     * program list starts with the favorites entry, which buildChannelMaps puts in the map;
     * currentProgram must already be set, since its number marks the playing row.
     */
    public final void setupChannelAdapters() {
        int resolvedIndex = selectedClassifyIndex;
        if (resolvedIndex == 0) {
            if (initialClassify == 0) {
                resolvedIndex = 0;
            } else {
                resolvedIndex = 1;
            }
        }

        classifyAdapter = new ClassifyAdapter(this, classifyList, resolvedIndex);
        leftMenuList.setAdapter(classifyAdapter);
        channelProgramList.addAll(channelsByClassify.get(0));
        programAdapter = new ProgramAdapter(this, channelProgramList, currentProgram.getOrder(), favoritePrograms);
        rightProgramList.setAdapter(programAdapter);
        try {
            programAdapter.setSelected(selectedProgramIndex, selectedClassifyIndex);
            if (classifyList != null) {
                currentClassifyName = classifyList.get(0).getClassify();
            }
            if (defaultPrograms != null) {
                currentProgramCount = defaultPrograms.size();
            }
            showChannelCount(currentClassifyName, currentProgramCount, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        epgAdapter = new EpgAdapter(this, epgList);
        epgMenuList.setAdapter(epgAdapter);
    }

    /**
     * Runs on the worker thread from onCreate. programList is a copy, so the favorites that
     * buildChannelMaps appends do not change the application's list. The UI is built only when
     * both lists are non-empty; otherwise no adapters are created and nothing plays.
     */
    public final void loadSharedLists() {
        try {
            classifyList = MyApplication.getInstance().classifies;
            programList = new ArrayList<>(MyApplication.getInstance().livePrograms);

            favoriteIds = getIntent().getStringArrayListExtra("ids");
            initialClassify = getIntent().getIntExtra("classify", 0);
            initialChannelIndex = getIntent().getIntExtra("channelIndex", 0);
            if (classifyList != null && classifyList.size() > 0 && programList != null && programList.size() > 0) {
                buildChannelMaps();
                uiHandler.sendEmptyMessage(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds programById, refreshes stored favorites from current channel data and appends them to
     * programList as copies with category 0, filters favorites against favoriteIds, groups
     * channels by classify id with each channel's index set to its position in its group, and
     * picks currentProgram from the intent's category and index.
     */
    public final void buildChannelMaps() {
        programById = new HashMap<>();
        for (int i = 0; i < programList.size(); i++) {
            if (programById.get(programList.get(i).getId()) == null) {
                programById.put(programList.get(i).getId(), programList.get(i));
            }
        }

        List<Model_LiveProgram> localFavs = liveCacheStore.getAll();

        if (localFavs != null && localFavs.size() > 0) {
            for (Model_LiveProgram fav : localFavs) {
                Model_LiveProgram chan = programById.get(fav.getId());
                if (chan != null) {
                    liveCacheStore.add(chan);
                    programList.add(new Model_LiveProgram(0, chan.getDname(), chan.getType(), chan.getUrl(), chan.getPlayUrls(), chan.getIcon(), chan.getOrder(), chan.getNote(), chan.getHd(), chan.getId(), chan.getTimeshift(), chan.getTimeshifturl(), chan.getRecordid(), chan.getIsrecord(), chan.getIndex()));
                }
            }
            if (localFavs.size() > 0) {
                // Favorites are collected only when the intent supplied ids; a missing or empty
                // list leaves favoritePrograms empty and the store unchanged.
                if (favoriteIds != null && favoriteIds.size() > 0) {
                    for (int i = 0; i < localFavs.size(); i++) {
                        if (favoriteIds.contains(localFavs.get(i).getId())) {
                            favoritePrograms.add(localFavs.get(i));
                        } else {
                            liveCacheStore.remove(localFavs.get(i));
                        }
                    }
                }
            }
        }

        channelsByClassify.put(0, favoritePrograms == null ? new ArrayList<Model_LiveProgram>() : favoritePrograms);

        for (int i = 0; i < classifyList.size(); i++) {
            int classifyId = classifyList.get(i).getClassifyId();
            List<Model_LiveProgram> channelsInClassify = new ArrayList<>();
            for (int j = 0; j < programList.size(); j++) {
                if (programList.get(j).getClassifyId() == classifyId) {
                    Model_LiveProgram ch = programList.get(j);
                    if (ch != null) {
                        // The index is the position within the category, so the third channel of a
                        // category gets 2; switchChannelByStep and saveStateAndExit read it.
                        ch.setIndex(channelsInClassify.size());
                    }
                    channelsInClassify.add(programList.get(j));
                }
            }
            // Holds the last category's id once the loop ends.
            PlayerConfig.classifyId = classifyId;
            channelsByClassify.put(classifyId, channelsInClassify);
            // Stores the row position i of the requested category, which is used below as a map
            // key.
            if (initialClassify == classifyList.get(i).getClassifyId()) {
                selectedClassifyIndex = i;
            }
        }

        // Takes the intent's index only if the category has that many channels: with 10 channels,
        // index 4 selects row 4, while index 12 keeps the value restored from preferences.
        if (initialChannelIndex != 0) {
            for (int k = 0; k < channelsByClassify.get(selectedClassifyIndex).size(); k++) {
                if (initialChannelIndex == k) {
                    selectedProgramIndex = k;
                    break;
                }
            }
        } else {
            selectedProgramIndex = 0;
        }

        try {
            // A missing category key or an out-of-range index throws, leaving currentProgram null
            // for the fallback below.
            currentProgram = channelsByClassify.get(selectedClassifyIndex).get(selectedProgramIndex);
        } catch (Exception e) {
            e.printStackTrace();
            currentProgram = null;
        }
        // Falls back to the first channel of category firstClassifyId; if that category is missing
        // or empty this throws, loadSharedLists catches it, and the UI is not built.
        if (currentProgram == null) {
            currentProgram = channelsByClassify.get(firstClassifyId).get(0);
        }
        if (channelsByClassify != null) {
            defaultPrograms = channelsByClassify.get(firstClassifyId);
        }
    }

    /**
     * Wires the list listeners; the adapters must already exist because the focus listeners call
     * into them. The category adapter highlights currentMenuPos only while its list is unfocused,
     * and the program row highlight returns when focus moves into the EPG list.
     */
    public final void setupChannelListeners() {
        leftMenuList.setOnItemClickListener(leftMenuClickListener);
        leftMenuList.setOnItemSelectedListener(leftMenuSelectListener);
        leftMenuList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    classifyAdapter.setFocusPosition(-1);
                } else {
                    classifyAdapter.setFocusPosition(currentMenuPos);
                }
            }
        });
        rightProgramList.setOnItemClickListener(programClickListener);
        rightProgramList.setOnItemSelectedListener(programSelectListener);
        rightProgramList.setOnFocusChangeListener(programFocusListener);
        rightProgramList.setOnItemLongClickListener(programLongClickListener);
        epgMenuList.setOnItemClickListener(epgItemClickListener);
        epgMenuList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                epgAdapter.setFocusPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        epgMenuList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !rightProgramList.hasFocus() && rightProgramList.getVisibility() == View.VISIBLE) {
                    programAdapter.setFocusPosition(programMenuPos);
                } else if (!hasFocus) {
                    programAdapter.setFocusPosition(-1);
                    epgAdapter.setFocusPosition(-1);
                }
            }
        });
    }

    /**
     * Builds a new player with a default track selector and attaches it to playerView;
     * startExoPlayback calls it again whenever releasePlayer has dropped the player.
     */
    public final void initExoPlayer() {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        trackSelector = new DefaultTrackSelector(context);
        exoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        playerView.setVisibility(View.VISIBLE);
        playerView.setPlayer(exoPlayer);
    }

    @Override
    @SuppressLint("ShowToast")
    public void onBackPressed() {
        if (channelListPanel.getVisibility() == View.VISIBLE) {
            setChannelListVisible(false);
            return;
        }
        if (playerControls.getControlBarVisibility() == View.VISIBLE) {
            setControlBarVisible(false);
            return;
        }
        if (playbackStarted) {
            restartPlayback();
            showExitToast();
            return;
        }
        saveStateAndExit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        adManager = new AdController();
        // Registers for TVBusEvent delivery to onEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        tvCore = MyApplication.getInstance().getTvCore();
        sendPauseMusicBroadcast();
        setContentView(R.layout.myplayer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        liveCacheStore = new LiveCacheStore(context);
        restoreSharedData();
        initViews();
        PlayerConfig.init(AppConfig.DeviceInfo.playerOption);
        PlayerConfig.playType = 3;
        System.out.println("---playType=" + PlayerConfig.playType + ",sdkint=" + Build.VERSION.SDK_INT);
        setupPlayerType();
        showStatusText("initing....");
        startProgressTimer();
        BackgroundExecutor.worker().post(new Runnable() {
            @Override
            public void run() {
                loadSharedLists();
                loadAdsAsync();
            }
        });
        registerEtvReceiver();
        registerHomeWatcher(this);
        startStatusTicker();
        mainHandler.postDelayed(idleRunnable, 5000L);
        setControlBarVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("----------- play onDestroy");
        if (mainHandler != null && idleRunnable != null) {
            mainHandler.removeCallbacks(idleRunnable);
        }
        EventBus.getDefault().unregister(this);

        if (ijkHelper != null) {
            ijkHelper.releaseResources();
            ijkHelper.stopPlayback();
        }
        try {
            if (tvCore != null)
                tvCore.stop();

        } catch (Exception e) {
            e.getMessage();
        }
        releasePlayer();
        cancelTimers();

        unregisterReceiver(etvReceiver);
        unregisterReceiver(homeWatcher);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TVBusEvent event) {
        switch (event.event) {
            case "onStart":
            case "onInfo":
            case "onQuit":
            case "onStop":
            case "onInited":
                handleTvBusEvent(event.event, event.result);
                break;
            case "onPrepared":
                if (handleTvBusEvent(event.event, event.result)) {
                    switch (PlayerConfig.playType) {
                        case 1:
                            playVideoPath(currentUrl);
                            break;
                        case 2:
                            stopIjkPlayback();
                            playWithIjk();
                            break;
                        case 3:
                            releasePlayer();
                            startExoPlayback();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (firstTipLayout.getVisibility() == View.VISIBLE) {
            firstTipLayout.setVisibility(View.GONE);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                appendDigitInput("0");
                break;
            case KeyEvent.KEYCODE_1:
                appendDigitInput("1");
                break;
            case KeyEvent.KEYCODE_2:
                appendDigitInput("2");
                break;
            case KeyEvent.KEYCODE_3:
                appendDigitInput("3");
                break;
            case KeyEvent.KEYCODE_4:
                appendDigitInput("4");
                break;
            case KeyEvent.KEYCODE_5:
                appendDigitInput("5");
                break;
            case KeyEvent.KEYCODE_6:
                appendDigitInput("6");
                break;
            case KeyEvent.KEYCODE_7:
                appendDigitInput("7");
                break;
            case KeyEvent.KEYCODE_8:
                appendDigitInput("8");
                break;
            case KeyEvent.KEYCODE_9:
                appendDigitInput("9");
                break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (rightProgramList.getVisibility() == View.VISIBLE
                        && rightProgramList.isFocused()) {
                    // At the top row, up jumps to the last row; on other rows the selection stays
                    // and the key is consumed.
                    if (rightProgramList.getSelectedItemPosition() == 0) {
                        rightProgramList.setSelection(rightProgramList.getCount() - 1);
                    }
                    return true;
                } else if (epgMenuList.getVisibility() == View.VISIBLE
                        && epgMenuList.isFocused()) {
                    if (epgMenuList.getSelectedItemPosition() == 0) {
                        epgMenuList.setSelection(epgMenuList.getCount() - 1);
                    }
                    return true;
                }
                // Outside the lists, up and down step to the previous or next channel only while
                // the control bar is hidden, and then fall through to super.
                if (playerControls.getControlBarVisibility() == View.GONE) {
                    switchChannelByStep(true);
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (leftMenuList.getVisibility() == View.VISIBLE
                        && leftMenuList.isFocused()) {
                    if (leftMenuList.getSelectedItemPosition() == leftMenuList
                            .getCount() - 1) {
                        leftMenuList.setSelection(0);
                    }
                    return true;
                } else if (rightProgramList.getVisibility() == View.VISIBLE
                        && rightProgramList.isFocused()) {
                    if (rightProgramList.getSelectedItemPosition() == rightProgramList
                            .getCount() - 1) {
                        rightProgramList.setSelection(0);
                    }
                    return true;
                } else if (epgMenuList.getVisibility() == View.VISIBLE
                        && epgMenuList.isFocused()) {
                    if (epgMenuList.getSelectedItemPosition() == epgMenuList
                            .getCount() - 1) {
                        epgMenuList.setSelection(0);
                    }
                    return true;
                }
                if (playerControls.getControlBarVisibility() == View.GONE) {
                    switchChannelByStep(false);
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (rightProgramList.getVisibility() == View.VISIBLE
                        && rightProgramList.hasFocus()) {
                    leftMenuList.setSelection(currentMenuPos);
                    leftMenuList.requestFocus();
                    return true;
                } else if (channelListPanel.getVisibility() == View.GONE) {
                    // Left and right cycle through the channel's lines while the list is closed:
                    // with three lines at index 0, left goes to 2 and the toast shows "3-3", and
                    // right from 2 goes back to 0. With one line or none, a not-available toast is
                    // shown.
                    if (currentProgram != null && currentProgram.getPlayUrls() != null && currentProgram.getPlayUrls().size() > 1) {
                        try {
                            playUrlIndex -= 1;
                            if (playUrlIndex < 0) {
                                playUrlIndex = currentProgram.getPlayUrls().size() - 1;
                            }
                            Toast.makeText(context, getResources().getString(R.string.str_switching_line) + (playUrlIndex + 1) + "-" + (playUrlIndex + 1), Toast.LENGTH_SHORT).show();
                            switchPlayUrl(playUrlIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.str_not_line_switch), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (channelListPanel.getVisibility() == View.GONE) {
                    if (currentProgram != null && currentProgram.getPlayUrls() != null && currentProgram.getPlayUrls().size() > 1) {
                        try {
                            playUrlIndex += 1;
                            if (playUrlIndex >= currentProgram.getPlayUrls().size()) {
                                playUrlIndex = 0;
                            }
                            Toast.makeText(context, getResources().getString(R.string.str_switching_line) + (playUrlIndex + 1) + "-" + (playUrlIndex + 1), Toast.LENGTH_SHORT).show();
                            switchPlayUrl(playUrlIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.str_not_line_switch), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Enter opens the channel menu only when no list, loading image or control bar is
                // showing.
                if (channelListPanel.getVisibility() == View.GONE
                        && timeShiftLoadImage.getVisibility() == View.GONE
                        && playerControls.getControlBarVisibility() == View.GONE) {
                    setChannelInfoVisible(false);
                    showChannelMenu();
                    setChannelListVisible(true);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                setChannelListVisible(false);
                setChannelInfoVisible(false);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the ijk player is stopped when the activity leaves the screen; ExoPlayer and TVCore
        // are released in onDestroy.
        stopIjkPlayback();
    }

    /**
     * The drawable resource must be an AnimationDrawable, or the cast fails.
     */
    public final void startLoadAnimation(int animationRes) {
        vodLoadImage.setImageResource(animationRes);
        ((AnimationDrawable) vodLoadImage.getDrawable()).start();
    }

    /**
     * Installs the VideoView listeners on the UI thread: prepared starts playback, hides the
     * panels and starts the ad; the error listener resets the MediaPlayer and returns true, so
     * VideoView does not show its own error dialog.
     */
    public final void initMediaPlayer() {
        System.out.println("---init mediaplayer....");
        runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                MediaPlayer.OnPreparedListener onPrepared = new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        isBuffering = false;
                        mp.start();

                        updateNowPlaying(false);
                        setTimeShiftLayoutVisible(false);
                        System.out.println("----midia onPrepared");
                        adManager.startAd(MyPlayerActivity.this, MyPlayerActivity.this, rightLoadingLayout, rightTopTime);
                        statusHandler.sendEmptyMessageDelayed(666, 3000);
                        MediaPlayer.OnInfoListener onInfo = new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                return false;
                            }
                        };
                        mp.setOnInfoListener(onInfo);
                    }
                };

                MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.reset();
                        return true;
                    }

                };
                videoView.setOnPreparedListener(onPrepared);
                videoView.setOnErrorListener(onError);
            }
        });
    }

    /**
     * Creates the control bar over mainLayout and registers it under a fixed key; onBackPressed
     * and onKeyDown read its visibility, so it must exist before keys arrive.
     */
    public final void initControlBar() {
        controllerRegistry = new ControllerRegistry();
        playerControls = new EpgPlayerControls(this, mainLayout, videoView, videoView);
        controllerRegistry.register("com.calvemex.osd.controlbar", playerControls);
    }

    /**
     * Shows only the view for the configured player and prepares that player; play type 3 keeps
     * the SurfaceView visible beneath the PlayerView.
     */
    public final void setupPlayerType() {
        switch (PlayerConfig.playType) {
            case 1:
                videoView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                surfaceView.setVisibility(View.GONE);
                initMediaPlayer();
                break;
            case 2:
                videoView.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                startIjkPlayer();
                break;
            case 3:
                videoView.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.VISIBLE);
                initExoPlayer();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up every view, and first-run tips hide themselves after 10 s. Two specific package
     * names get a blue selector and load animation theme, all others the default one. Ends with
     * initControlBar, which needs mainLayout and videoView.
     */
    public final void initViews() {
        firstRunDone = (Boolean) PrefsUtil.get(this, "firstRun", Boolean.FALSE);
        firstTipLayout = (FrameLayout) findViewById(R.id.rl_first_tiplay);
        if (!firstRunDone) {
            ((TextView) findViewById(R.id.tv_tip1)).setText(Html.fromHtml(getResources().getString(R.string.str_first_tip1)));
            ((TextView) findViewById(R.id.tv_tip2)).setText(Html.fromHtml(getResources().getString(R.string.str_first_tip2)));
            ((TextView) findViewById(R.id.tv_tip3)).setText(Html.fromHtml(getResources().getString(R.string.str_first_tip3)));
            ((TextView) findViewById(R.id.tv_tip4)).setText(Html.fromHtml(getResources().getString(R.string.str_first_tip4)));
            firstTipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (firstTipLayout.getVisibility() == View.VISIBLE) {
                        firstTipLayout.setVisibility(View.GONE);
                    }
                }
            }, 10000);
        }
        rightLoadingLayout = (RelativeLayout) findViewById(R.id.right_loading_lay);
        nowPlayingName = (TextView) findViewById(R.id.now_play_name);
        rightNameText = (TextView) findViewById(R.id.v_right_name);
        rightTopTime = (TextView) findViewById(R.id.right_top_time);
        mainLayout = (RelativeLayout) findViewById(R.id.relative_main);
        infoShowTimer = (TextView) findViewById(R.id.info_show_timer);
        videoView = (MyVideoView) findViewById(R.id.video_view);
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        playerView = (PlayerView) findViewById(R.id.exo_player_view);
        mainLayout.setOnTouchListener(touchListener);
        epgLayout = (RelativeLayout) findViewById(R.id.epgRela);
        adMessageView = (GGTextView) findViewById(R.id.tv_admsg);
        mainLinearLayout = (LinearLayout) findViewById(R.id.vod_load_anim);
        vodLoadImage = (ImageView) findViewById(R.id.vod_load_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        timeShiftingLoadImage = (ImageView) findViewById(R.id.timeShifting_load_img);
        timeShiftLoadImage = (ImageView) findViewById(R.id.time_shift_load_img);
        timeShiftLayout = (LinearLayout) findViewById(R.id.timeShifting_load_layout);
        timeShiftLoadText = (TextView) findViewById(R.id.timeShifting_load_tv);
        numberSwitchText = (TextView) findViewById(R.id.number_swich);
        noChannelView = (TextView) findViewById(R.id.no_channel);
        channelStateView = findViewById(R.id.channel_state);
        channelOrderText = (TextView) findViewById(R.id.channel_order);
        channelNameText = (TextView) findViewById(R.id.channel_name);
        leftMenuList = (ListView) findViewById(R.id.lv_leftmenu);
        rightProgramList = (ListView) findViewById(R.id.lv_rightprogram);
        epgMenuList = (ListView) findViewById(R.id.lv_epgmenu);
        epgTitle1 = (TextView) findViewById(R.id.txt_epg1);
        epgTitle2 = (TextView) findViewById(R.id.txt_epg2);
        channelListPanel = (LinearLayout) findViewById(R.id.linear_list);
        showErrorImage = (ImageView) findViewById(R.id.show_error);
        bufferPrompt = (TextView) findViewById(R.id.buffer_prompt);
        rightTimeText = (TextView) findViewById(R.id.tv_title);
        leftMenuList.setNextFocusRightId(R.id.lv_rightprogram);

        try {
            String pname = getPackageName();
            if (MyApplication.pauseEnabled) {
                hasStarted = true;
            }
            if (pname.equals("com.yby.live.v6.shark") || pname.equals("com.yby.live.v6.flying")) {
                numberSwitchText.setTextColor(getResources().getColor(R.color.color_5AC4F1));
                leftMenuList.setSelector(R.drawable.listview_left_focus_blue);
                rightProgramList.setSelector(R.drawable.listview_left_focus_blue);
                epgMenuList.setSelector(R.drawable.listview_left_focus_blue);
                tvName.setTextColor(ContextCompat.getColorStateList(context, R.color.color_5AC4F1));
                rightLoadingLayout.setBackgroundResource(R.drawable.right_top_info_shark_bg);
                startLoadAnimation(R.drawable.vod_load_animation_shark);
            } else {
                leftMenuList.setSelector(R.drawable.listview_left_focus);
                rightProgramList.setSelector(R.drawable.left_list_item_bg);
                epgMenuList.setSelector(R.drawable.left_list_item_bg);
                startLoadAnimation(R.drawable.vod_load_animation_star);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initControlBar();
    }

    /**
     * Moves currentProgram one step within its own category, wrapping around: with five channels,
     * up from index 0 goes to 4 and down from 4 goes to 0. It does not play; it shows the banner,
     * sets isChannelSwitching and resets retryCounter so the progress timer plays the channel on a
     * later tick. Nothing happens while the channel list is open.
     */
    public final void switchChannelByStep(boolean isUp) {
        if (showErrorImage.getVisibility() == View.VISIBLE) {
            showErrorImage.setVisibility(View.GONE);
        }
        setControlBarVisible(false);
        playerControls.targetTime = 0L;
        try {
            if (channelListPanel.getVisibility() == View.VISIBLE) {
                return;
            }

            if (currentProgram != null) {
                isChannelSwitching = true;
            } else {
                return;
            }
            // category select
            int classify = currentProgram.getClassifyId();
            List<Model_LiveProgram> list = channelsByClassify.get(classify);
            // channel select
            int selectedIndex = currentProgram.getIndex();
            // favorites use the position in their own list
            if (currentProgram.getClassifyId() == 0) {
                selectedIndex = list.indexOf(currentProgram);
            }
            // A missing category leaves currentProgram unchanged, but the pending switch still
            // replays it.
            if (list != null) {
                if (isUp) {
                    if (selectedIndex - 1 >= 0) {
                        currentProgram = list.get(selectedIndex - 1);
                        channelIndexInList = selectedIndex - 1;
                    } else {
                        currentProgram = list.get(list.size() - 1);
                        channelIndexInList = list.size() - 1;
                    }

                } else {
                    if (selectedIndex + 1 < list.size()) {
                        currentProgram = list.get(selectedIndex + 1);
                        channelIndexInList = selectedIndex + 1;
                    } else {
                        currentProgram = list.get(0);
                        channelIndexInList = 0;
                    }
                }
            }
            retryCounter = defaultRetryCount;
            showChannelOverlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays line urlIndex of the current channel without touching fallbackUrlIndex, and writes the
     * URL back with setUrl so a TVCore -104 retry restarts this line. Its key callers first check
     * that the channel has more than one line; an empty URL stops playback and starts nothing.
     */
    public void switchPlayUrl(int urlIndex) {

        playbackStarted = false;
        EpgPlayerControls.lastSeekPosition = 0L;
        setControlBarVisible(false);
        stopPlaybackOnUi();
        tvCore.stop();

        updateNowPlaying(true);

        String playUrl = currentProgram.getPlayUrls().get(urlIndex).getUrl();
        lastPlayedUrl = playUrl; currentProgram.setUrl(playUrl);

        if (playUrl != null && !playUrl.equals("")) {
            if (playUrl.indexOf("tvbus") == 0) {
                playerMode = "tvbus";
                tvCore.start(playUrl);
            } else if (playUrl.indexOf("http") == 0) {
                playerMode = "http";
                currentUrl = playUrl;
                switch (PlayerConfig.playType) {
                    case 1:
                        playVideoPath(playUrl);
                        break;
                    case 2:
                        stopIjkPlayback();
                        playWithIjk();
                        break;
                    case 3:
                        releasePlayer();
                        startExoPlayback();
                        break;
                }
            }
        }
    }

    /**
     * Returns false when the result is not JSON or an onPrepared event lacks the URL field for the
     * configured output type (0 reads "http", any other value "hls"), and true otherwise; a status
     * text is shown whenever the event yields one.
     */
    public final boolean handleTvBusEvent(String eventName, String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
        }
        if (jsonObject == null) {
            return false;
        }

        String speedString = null;

        if (eventName.equals("onStart")) {
            System.out.println("---=tvcore onStart");
        }

        if (eventName.equals("onInited")) {
            System.out.println("---=tvcore onInited");
            jsonObject.optInt("auth");
            // A tvcore value of 0 reports ready; a missing value defaults to 1 and is shown as an
            // init error.
            int tvcore = jsonObject.optInt("tvcore", 1);
            if (tvcore == 0) {
                speedString = "Ready to go!";
            } else {
                speedString = "Init error!";
            }
        }

        if (eventName.equals("onPrepared")) {
            System.out.println("---=tvcore onPrepared");

            if (PlayerConfig.outputType == 0) {
                if (jsonObject.optString("http", null) == null) {
                    return false;
                }

                currentUrl = jsonObject.optString("http", null);
            } else {
                if (jsonObject.optString("hls", null) == null) {
                    return false;
                }

                currentUrl = jsonObject.optString("hls", null);
            }
        }

        if (eventName.equals("onInfo")) {
            // The rate is reduced with integer division: 250000 gives 250000 * 8 / 1000 = 2000,
            // then 2000 / 8 = 250, shown as "250" with the kbs suffix.
            int downloadRate = jsonObject.optInt("download_rate", 0);
            long bpsKbps = downloadRate * 8 / 1000;
            long bpsKB = bpsKbps / 8;
            speedString = String.valueOf(bpsKB);
        }

        if (eventName.equals("onStop")) {
            int code = jsonObject.optInt("errno", 1);
            System.out.println("---=onStop code = " + code);
            speedString = "" + code;
            // -100 and -113 move to the next line, -104 restarts TVCore on the same URL, and any
            // other code is only shown.
            switch (code) {
                case -100:
                    tryNextPlayUrl();
                    break;
                case -104:
                    System.out.println("Retry -- ");
                    playerMode = "tvbus";
                    String playUrl = currentProgram.getUrl();
                    tvCore.start(playUrl);
                    speedString = "" + code;
                    break;
                case -113:
                    tryNextPlayUrl();
                    break;
            }
        }

        if (speedString != null) {
            showStatusText(speedString);
        }
        return true;
    }

    /**
     * Rebuilds the player when it was released; each caller releases first, so every new player
     * gets the listener once.
     */
    public final void startExoPlayback() {
        if (exoPlayer == null) initExoPlayer();
        MediaSource mediaSource = buildMediaSource(Uri.parse(currentUrl));
        exoPlayer.addListener(listener);
        exoPlayer.setMediaSource(mediaSource); exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    public final void tryNextPlayUrl() {
        AppConfig.log("step:play otherTvBus");

        if (currentProgram != null && currentProgram.getPlayUrls() != null) {
            if (currentProgram.getPlayUrls().size() > 1) {
                String playUrl = "";
                for (int i = 0; i < currentProgram.getPlayUrls().size(); i++) {
                    if (lastPlayedUrl.equals(currentProgram.getPlayUrls().get(i).getUrl())) {
                        if ((i + 1) < currentProgram.getPlayUrls().size()) {
                            fallbackUrlIndex = (i + 1);
                            playUrl = currentProgram.getPlayUrls().get(fallbackUrlIndex).getUrl();
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(playUrl)) {
                    tvCore.stop();
                    lastPlayedUrl = playUrl;
                    currentProgram.setUrl(playUrl);
                    if (playUrl.indexOf("tvbus") == 0) {
                        AppConfig.log("step:play otherTvBus url " + lastPlayedUrl);

                        tvCore.start(playUrl);
                    } else if (playUrl.indexOf("http") == 0) {
                        currentUrl = playUrl;
                        releasePlayer();
                        startExoPlayback();
                        AppConfig.log("step:play other http url " + lastPlayedUrl);
                    }
                } else {
                    fallbackUrlIndex = 0;
                }
            }
        }
    }

    /**
     * Opens the menu on the playing channel: the category row is selected by classify id, the
     * right list is refilled from that category, and the row with the same channel number gets
     * focus; an empty category moves focus to the first category row.
     */
    public final void showChannelMenu() {
        try {
            if (currentProgram == null) {
                return;
            }
            leftMenuList.setSelection(currentProgram.getClassifyId());
            currentMenuPos = currentProgram.getClassifyId();
            System.out.println("currentMenuPos = " + currentMenuPos);
            List<Model_LiveProgram> list = channelsByClassify.get(currentMenuPos);
            channelProgramList.clear();
            channelProgramList.addAll(list);
            programAdapter.refresh(currentProgram.getOrder(), favoritePrograms == null ? new ArrayList<Model_LiveProgram>() : favoritePrograms);
            if (channelProgramList == null) {
                return;
            }
            int position = 0;
            for (int i = 0; i < channelProgramList.size(); i++) {
                if (channelProgramList.get(i).getOrder().equals(currentProgram.getOrder())) {
                    position = i;
                    break;
                }
            }
            if (list != null && list.size() > 0) {
                rightProgramList.requestFocus();
                rightProgramList.setSelection(position);
            } else {
                leftMenuList.requestFocus();
                leftMenuList.setSelection(0);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Only true has an effect, hiding the control bar; false does nothing.
     */
    @SuppressLint("NewApi")
    public final void setProgressBarVisible(boolean flag) {
        if (flag) {
            setControlBarVisible(false);
        }
    }

    /**
     * VideoView calls are posted to the UI thread, so this helper and stopPlaybackOnUi can be
     * called from any thread.
     */
    public final void playVideoPath(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(path);
            }
        });
    }

    public final void stopPlaybackOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.stopPlayback();
            }
        });
    }

    /**
     * Only items with apptype 2 and type 2 are shown, each as its own uiHandler message, so with
     * several matches the last one's text remains.
     */
    public final void loadAdsAsync() {
        ContentFetcher.fetchAds(new ContentFetcher.Callback() {
            @Override
            public void onSuccess(String strMsg) {
                AppConfig.log("getAd===" + strMsg);
                if (!TextUtils.isEmpty(strMsg)) {
                    AdMode mode = new Gson().fromJson(strMsg, new TypeToken<AdMode>() {
                    }.getType());
                    if (mode != null && mode.getData() != null && mode.getData().size() > 0) {
                        for (int i = 0; i < mode.getData().size(); i++) {
                            AdMode.DataBean dataBean = mode.getData().get(i);
                            if (dataBean.getApptype() == 2 && dataBean.getType() == 2) {
                                Message msg = uiHandler.obtainMessage();
                                msg.obj = dataBean;
                                msg.what = msgShowAd;
                                uiHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String strMsg) {
                AppConfig.log("getAd failed strMsg ---- " + strMsg);
            }
        });
    }

    /**
     * Creates a new ijk helper on every call, sets currentUrl as the source and prepares; the
     * prepared listener from startIjkPlayer then attaches the SurfaceView.
     */
    public final void playWithIjk() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                surfaceView.setVisibility(View.VISIBLE);
                startIjkPlayer();
                ijkHelper.setDataSource(currentUrl);
                ijkHelper.prepare();
            }
        });
    }
}
