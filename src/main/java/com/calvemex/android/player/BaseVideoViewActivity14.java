/*
 * Shows a video-on-demand detail page with an embedded player for the program passed in the
 * launching intent. onCreate wires views and player covers, reads the program, restores the saved
 * episode and position from history, then loadDetail fetches details over HTTP. The network
 * callback posts to the main-thread handler, which fills the info views, builds the episode menu
 * in groups of ten, and after two 100 ms delays creates a PlayDataProvider and starts playback.
 * The eventHandler switches the video frame between a small window and full screen, and
 * dispatchKeyEvent sends Back to the intro overlay or the key cover. The search button takes the
 * Chinese characters of the title, asks for split words, shows them in a popup, then searches by
 * pinyin initials; picking a result reloads details for that id.
 */
package com.calvemex.android.player;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EpisodeAdapter;
import adapter.EpisodeMenuAdapter;
import adapter.KeyNameAdapter;
import adapter.SearchAdapter;

import api.ApiResponse;

import cover.CompleteCover;
import cover.KeyEventCover;
import cover.LoadingCover;

import cn.dolit.p2ptrans.P2PTrans;
import cn.dolit.utils.common.DLString;
import cn.dolit.utils.common.Debuger;

import com.ev.player.model.Model_history;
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
import com.calvemex.android.model.EpisodesBean;
import com.calvemex.android.model.ItemDatas;
import com.calvemex.android.model.KeyName;
import com.calvemex.android.model.OneKey;
import com.calvemex.android.model.SearchResModel_Speech;
import com.moonclound.android.view.LevelMenuItem;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.yby.v10.chaoneng.R;

import db.DataStore;

import decoration.SpacingDecoration;
import decoration.MarginDecoration;

import display.ScreenUtils;

import executor.TaskExecutor;

import episode.EpisodeGroup;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.dns.AppConfig;
import app.dns.HttpHelper;
import app.dns.RequestParams;

import app.update.PrefsUtil;

import provider.PlayDataProvider;

import receiver.ReceiverFactory;

import recommend.RecommendAdapter;

import state.PlayState;

import task.IoTask;

import text.StringUtils;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

import helper.PopupHelper;
import helper.PinyinUtil;
import app.http.HttpUtils;
import callback.RequestCallback;

public class BaseVideoViewActivity14 extends AppCompatActivity implements View.OnClickListener, SearchAdapter.Listener {
    /**
     * Log tag used by onDestroy.
     */
    public String tag = "BaseVideoViewActivity";

    public BaseVideoView videoView;
    public ReceiverGroup receiverGroup;
    public KeyEventCover keyEventCover;
    public LoadingCover loadingCover;
    public CompleteCover completeCover;

    public TextView videoNameView;
    public TextView videoTypeView;
    public TextView actorsView;
    public TextView introductionView;

    public AspectFrameLayout videoLayout;
    public LinearLayout episodeLayout;
    public LinearLayout recommendLayout;

    /**
     * Changed only by the toggle event in eventHandler; read by dispatchKeyEvent to decide whether
     * Back goes to keyEventCover, and pushed to loadingCover and the super container's key
     * handling.
     */
    public boolean fullScreen = false;
    public float volumeLeft = 1.0f;
    public float volumeRight = 1.0f;
    public int playType = 1;

    public VodProgram program;
    public DataSource dataSource;
    public PlayDataProvider dataProvider;

    public ImageView loadingAnim;
    public LevelMenuItem playButton, fullPlayButton, favoriteButton, introButton, searchButton;

    public LinearLayout showLayout;
    public TextView introTextView;
    public TextView showNameView;

    public LinearLayout tagLayout;
    public TextView scoreView;
    public TextView yearView;
    public TextView areaView;
    public TextView genreView;

    public TvRecyclerView episodesMenu, episodesList, recommendList;
    public NestedScrollView nestedScroll;

    public final int maxRetry = 3;
    /**
     * Index of the ten-episode menu tab that holds the located title, written by locateEpisode.
     */
    public int currentPage = 0;

    public EpisodeMenuAdapter menuAdapter;
    public EpisodeAdapter episodeAdapter;
    public RecommendAdapter recommendAdapter;

    /**
     * Episode groups built from the detail list; each group's getAction holds the entries that
     * episodeAdapter shows for that tab.
     */
    public List<EpisodesBean> episodes;

    /**
     * Millisecond timestamp as text, passed with each search request.
     */
    public String requestTime;
    public String keyInitials;
    /**
     * destroyed is set in onDestroy so a late detail message touches no views; paused is set when
     * the player asks to pause, and onResume then skips restarting playback.
     */
    public boolean destroyed, paused;

    public View popupView;
    public PopupHelper popupWindow;
    public SearchAdapter vodAdapter;
    public String logoUrl;
    public ContentInfo contentInfo;
    /**
     * Handed to RecommendAdapter in setupAdapters and afterwards only cleared and refilled in
     * place before the adapter is notified.
     */
    public ArrayList<VodBean.DataBean> recommendData = new ArrayList<>();

    /**
     * Filled from the detail response and shown in the intro overlay when the introduction button
     * is clicked.
     */
    public String introText = "", nameText = "";

    public List<KeyName> keyNames = new ArrayList<>();
    /**
     * Holds only type "1" entries of the last search; its indexes are the positions SearchAdapter
     * reports to onItemClick.
     */
    public List<SearchResModel_Speech.ResProgram> searchResults = new ArrayList<>();

    /**
     * Fixed paging for requestSearch: page 1 of 100 results; neither value is changed in this
     * class.
     */
    public int pageSize = 100;
    public int pageIndex = 1;

    public OnVideoViewEventHandler eventHandler = new OnVideoViewEventHandler() {
        @Override
        public void requestRetry(BaseVideoView view, Bundle bundle) {
            // Retries only while ScreenUtils reports this activity as active, so a retry does not
            // start in the background.
            if (ScreenUtils.isActive(BaseVideoViewActivity14.this)) {
                super.requestRetry(view, bundle);
            }
        }

        @Override
        public void onAssistHandle(BaseVideoView view, int eventCode, Bundle bundle) {
            super.onAssistHandle(view, eventCode, bundle);
            switch (eventCode) {
                case OnVideoViewEventHandler.CODE_REQUEST_PAUSE:
                    // Remembers a requested pause so onResume does not resume playback by itself.
                    paused = true;
                    break;
                case -111:
                    // Event code -111 stops playback.
                    videoView.stop();
                    break;
                case KeyEventCover.EVENT_TOGGLE_SCREEN:
                    videoView.setFocusable(true);
                    videoView.requestFocus();
                    // Only an event without a bundle toggles the frame size; with a bundle, only
                    // loadingCover's full-screen flag is synced below.
                    if (bundle == null) {
                        if (!fullScreen) {
                            fullScreen = true;
                            // Full screen: width is the screen width, height the larger of screen
                            // and window height, with zero margins. Example: screen height 1040
                            // and window height 1080 give a height of 1080.
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoLayout.getLayoutParams();
                            lp.width = ScreenUtils.getScreenWidth(BaseVideoViewActivity14.this.getBaseContext());
                            int screenHeight = ScreenUtils.getScreenHeight(BaseVideoViewActivity14.this.getBaseContext());
                            int windowHeight = ScreenUtils.getWindowHeight(BaseVideoViewActivity14.this);
                            if (windowHeight > screenHeight) {
                                lp.height = windowHeight;
                            } else {
                                lp.height = screenHeight;
                            }
                            lp.leftMargin = 0;
                            lp.topMargin = 0;
                            videoLayout.setLayoutParams(lp);
                            videoLayout.setBackground(getResources().getDrawable(R.drawable.bg_player_normal));
                            Debuger.printfError("layoutVideoView", videoView.getRender().getRenderView().getLayoutParams().width + "-----" + videoView.getRender().getRenderView().getLayoutParams().height);
                            keyEventCover.enterFullScreen();
                            // Smooth scrolling is turned off while the frame covers the page and
                            // turned back on when it shrinks.
                            nestedScroll.setSmoothScrollingEnabled(false);
                        } else {
                            fullScreen = false;
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoLayout.getLayoutParams();
                            // Back to the windowed frame: 480 by 360 dp, offset 58 dp from the
                            // left and 62 dp from the top, all converted by DP2Px.
                            lp.width = ScreenUtils.DP2Px(BaseVideoViewActivity14.this.getBaseContext(), 480.0f);
                            lp.height = ScreenUtils.DP2Px(BaseVideoViewActivity14.this.getBaseContext(), 360.0f);
                            lp.leftMargin = ScreenUtils.DP2Px(BaseVideoViewActivity14.this.getBaseContext(), 58.0f);
                            lp.topMargin = ScreenUtils.DP2Px(BaseVideoViewActivity14.this.getBaseContext(), 62.0f);
                            videoLayout.setLayoutParams(lp);
                            Debuger.printfError("layoutVideoView", videoView.getRender().getRenderView().getLayoutParams().width + "-----" + videoView.getRender().getRenderView().getLayoutParams().height);
                            videoLayout.setBackground(getResources().getDrawable(R.drawable.player_bg_selected));
                            keyEventCover.exitFullScreen();
                            videoLayout.requestFocus();
                            nestedScroll.setSmoothScrollingEnabled(true);

                            // Refreshes the highlighted episode after leaving full screen, but
                            // only when the episode panel is shown.
                            if (episodeLayout.getVisibility() == View.VISIBLE) {
                                episodeAdapter.setPlayingTitle(dataSource.getPlayingPos());
                                episodeAdapter.notifyDataSetChanged();
                            }
                        }
                        // The super container handles keys only in full screen, so in the windowed
                        // frame the D-pad still moves focus around the page.
                        videoView.getSuperContainer().setKeyEventEnable(fullScreen);
                    }
                    // Runs in both branches and also for events with a bundle.
                    loadingCover.setFullScreen(fullScreen);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {

        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 3000:
                    try {// 选中 -> col_item
                        // Posted by episodesMenu's onItemSelected with the tab position; any
                        // error, such as a bad index, is only printed.
                        int index = (int) msg.obj;
                        EpisodeGroup item = (EpisodeGroup) menuAdapter.getItem(index);
                        episodeAdapter.setDatas((List) item.getAction());
                        episodeAdapter.notifyDataSetChanged();
                        episodesMenu.setSelection(index); //选中第几个item
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3145728:
                    // Hides the loading animation and shows the text carried in msg.obj.
                    loadingAnim.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 3145730:// detail
                    // Returning here also leaves the loading animation visible, which is harmless
                    // once the activity is gone.
                    if (destroyed || contentInfo == null) {
                        return;
                    }
                    ContentInfo.Data data = contentInfo.getData();
                    if (data != null) {
                        AppConfig.useHttps = data.getIshttp() == 1; // 是否所有链接全部使用Https
                        actorsView.setText(getString(R.string.drama_leading_actor_prompt_new, data.getProtagonist()));
                        introductionView.setText(getString(R.string.drama_detail_info_new, data.getDrama()));
                        videoTypeView.setText(getString(R.string.drama_regisseur_prompt_new, data.getRegisseur()));
                        introText = data.getDrama();
                        nameText = data.getShowname();
                        // Hides the whole tag row only when score, year, region and country are
                        // all empty strings; a null field does not count as empty in these checks.
                        if ("".equals(data.getPing()) && "".equals(data.getYear()) && "".equals(data.getRegion()) && "".equals(data.getCountry())) {
                            tagLayout.setVisibility(View.GONE);
                        }
                        Log.e("SSSS", contentInfo.getData().getPing() + "==" + contentInfo.getData().getYear() + "==" + contentInfo.getData().getRegion() + "==" + contentInfo.getData().getRegion());
                        if (!"".equals(data.getPing())) {
                            scoreView.setText(String.valueOf(data.getPing()));
                            scoreView.setPadding(10, 0, 10, 0);
                        } else {
                            scoreView.setVisibility(View.GONE);
                        }
                        try {
                            if (!"".equals(data.getYear())) {
                                yearView.setText(data.getYear());
                                yearView.setPadding(10, 0, 10, 0);
                            } else {
                                yearView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        if (!"".equals(data.getRegion())) {
                            areaView.setText(data.getRegion());
                            areaView.setPadding(10, 0, 10, 0);
                        } else {
                            areaView.setVisibility(View.GONE);
                        }
                        if (!"".equals(data.getCountry())) {
                            genreView.setText(data.getCountry());
                            genreView.setPadding(10, 0, 10, 0);
                        } else {
                            genreView.setVisibility(View.GONE);
                        }
                        // The logo is copied into program so the serialized program and a later
                        // favorite carry it.
                        logoUrl = data.getLogo();
                        if (!TextUtils.isEmpty(logoUrl)) {
                            program.setLogo(logoUrl);
                        }
                        // First 100 ms step: stores the program as JSON in dataSource and sets up
                        // episodes; the nested step then starts playback, so the playing title is
                        // always set before setDataSource and start.
                        handler.postDelayed(() -> {
                            dataSource.setJson(new Gson().toJson(program));
                            List<ContentInfo.CliList> cliList = data.getList();
                            // Only lists with two or more entries get the episode panel. With no
                            // position restored from history, the first title becomes the playing
                            // one and tab 0 is selected.
                            if (cliList != null && !cliList.isEmpty() && cliList.size() > 1) {
                                String playLineStr = dataSource.getPlayingPos();
                                if (StringUtils.isEmpty(playLineStr)) {
                                    playLineStr = cliList.get(0).getTitle();
                                    dataSource.setPlayingPos(playLineStr);
                                    menuAdapter.setSelectedPosition(0);
                                }
                                // episodes
                                episodes = ItemDatas.group(cliList, 10);
                                // Tabs hold ten entries each, matching the index / 10 used by
                                // locateEpisode.
                                menuAdapter.setDatas(episodes);
                                menuAdapter.notifyDataSetChanged();
                                // col_item episodes
                                episodeAdapter.setDatas((List) episodes.get(0).getAction());
                                episodeAdapter.setPlayingTitle(playLineStr);
                                episodeAdapter.notifyDataSetChanged();
                                episodeLayout.setVisibility(View.VISIBLE);
                                // Example: playing title at index 23 of the list gives tab 2.
                                locateEpisode(playLineStr);
                            } else {
                                // A single entry becomes the playing title without showing the
                                // panel; an empty or missing list leaves the position as it was.
                                if (cliList != null && !cliList.isEmpty()) {
                                    String playLineStr = cliList.get(0).getTitle();
                                    dataSource.setPlayingPos(playLineStr);
                                }
                                episodeLayout.setVisibility(View.GONE);
                            }
                            handler.postDelayed(() -> {
                                // One provider is shared by the video view and all three covers,
                                // so an episode switch through dataProvider.play reaches all of
                                // them.
                                dataProvider = new PlayDataProvider(BaseVideoViewActivity14.this.contentInfo, BaseVideoViewActivity14.this.getBaseContext());
                                videoView.setDataProvider(dataProvider);
                                videoView.setDataSource(dataSource);
                                videoView.start();
                                keyEventCover.setDataProvider(dataProvider);
                                completeCover.setDataProvider(dataProvider);
                                loadingCover.setDataProvider(dataProvider);
                                List<VodBean.DataBean> recommendList = data.getRecommend();
                                // Recommendations from an earlier load are dropped before the new
                                // ones are added.
                                recommendData.clear();
                                if (recommendList != null && !recommendList.isEmpty()) {
                                    recommendData.addAll(recommendList);
                                    recommendAdapter.notifyDataSetChanged();
                                    recommendLayout.setVisibility(View.VISIBLE);
                                } else {
                                    recommendLayout.setVisibility(View.GONE);
                                }
                            }, 100);
                        }, 100);
                    }
                    // Runs right away, before the delayed steps above have started playback.
                    loadingAnim.setVisibility(View.GONE);
                    break;
                case 3145731:// code 2000
                    // Posted when converting the detail data throws.
                    Toast.makeText(getBaseContext(), "Code:2000", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Codes 5 to 10 are posted by requestSearch.onFailure; each shows a fixed
                    // text.
                    Toast.makeText(BaseVideoViewActivity14.this, "Err: 501", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(BaseVideoViewActivity14.this, "Code:3000", Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(BaseVideoViewActivity14.this, "Code:3003", Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(BaseVideoViewActivity14.this, "Code:3005", Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    Toast.makeText(BaseVideoViewActivity14.this, "Code:3004", Toast.LENGTH_LONG).show();
                    break;
                case 10:
                    Toast.makeText(BaseVideoViewActivity14.this, "Code:3002", Toast.LENGTH_LONG).show();
                    break;
                case 2000:// search
                    try {
                        // Parsed here on the UI thread because parseSearchResult updates the
                        // popup's list.
                        parseSearchResult((String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * When the episode menu loses focus to anything other than the episode list or the recommend
     * list, focus is pulled back to the menu.
     */
    private void onMenuFocusChange(View itemView, boolean hasFocus) {
        if (!hasFocus) {
            if (!(episodesList.hasFocus() || recommendList.hasFocus())) {
                episodesMenu.requestFocus();
            }
        }
    }

    /**
     * Empty focus callback handed to EpisodeAdapter in setupAdapters.
     */
    public static void onEmptyFocus(boolean hasFocus) {
    }

    /**
     * Must run after initViews, since it uses the views and adapters that method creates.
     */
    public final void bindListeners() {
        videoLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullPlayButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        introButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        episodesMenu.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                super.onItemPreSelected(parent, itemView, position);
                // The tab that is already chosen keeps the highlight color while focus moves onto
                // it.
                if (position == menuAdapter.getSelectedPosition()) {
                    ((AppCompatTextView) itemView.findViewById(com.owen.R.id.title)).setTextColor(getResources().getColor(R.color.color_FFA54F));
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // A click activates the tab and shows its entries at once; plain selection does
                // the same through handler message 3000.
                episodesMenu.setItemActivated(position);
                EpisodeGroup item = (EpisodeGroup) menuAdapter.getItem(position);
                episodeAdapter.setDatas((List) item.getAction());
                episodeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Selection changes go through the handler, so the list swap happens on a later
                // pass of the main loop.
                Message message = handler.obtainMessage();
                message.what = 3000;
                message.obj = position;
                handler.sendMessage(message);
            }
        });

        episodesList.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
                super.onItemPreSelected(parent, itemView, position);
                try {
                    // An entry whose title matches the playing position is drawn in the highlight
                    // color as focus arrives; errors are only printed.
                    ContentInfo.CliList cliList = (ContentInfo.CliList) episodeAdapter.getItem(position);
                    if (cliList.getTitle().equals(dataSource.getPlayingPos())) {
                        ((AppCompatTextView) itemView.findViewById(com.owen.R.id.title)).setTextColor(getResources().getColor(R.color.color_FFA54F));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                super.onItemSelected(parent, itemView, position);
                ContentInfo.CliList cliList = (ContentInfo.CliList) episodeAdapter.getItem(position);
                // The playing entry turns white once it is fully selected.
                if (cliList.getTitle().equals(dataSource.getPlayingPos())) {
                    ((AppCompatTextView) itemView.findViewById(com.owen.R.id.title)).setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                ContentInfo.CliList cliList = (ContentInfo.CliList) episodeAdapter.getItem(position);
                // Only a different title switches episodes: the state marker is cleared, the new
                // title starts at position 0, and the provider plays it. Clicking the playing
                // entry does not restart it.
                if (!cliList.getTitle().equals(dataSource.getPlayingPos())) {
                    PlayState.current = "";
                    // 切换链接的时候
                    dataSource.setPlayingPos(cliList.getTitle());
                    dataSource.setStartPos(0);
                    episodeAdapter.setPlayingTitle(cliList.getTitle());
                    episodeAdapter.notifyDataSetChanged();
                    dataProvider.play(dataSource);
                }
                // In both cases the same synthetic key-up of KEYCODE_0 that the play buttons send
                // is passed to keyEventCover.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                keyEventCover.handleKeyEvent(keyEvent);
            }
        });


        episodesMenu.setOnFocusChangeListener((v, hasFocus) -> onMenuFocusChange(v, hasFocus));
        videoLayout.setOnFocusChangeListener((v, hasFocus) -> onInfoFocusChange(v, hasFocus));

    }

    @Override
    public void onClick(View view) {
        // Play, full play and the video frame all send the synthetic KEYCODE_0 key-up to
        // keyEventCover.
        switch (view.getId()) {
            case R.id.action_play_id:
            case R.id.action_full_id:
            case R.id.layoutVideoView:
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
                keyEventCover.handleKeyEvent(keyEvent);
                break;
            case R.id.action_favorites_id:
                // Toggles the favorite: the logo and from value "1" are set first, then the
                // program is added if its sid is not stored, or the stored row is deleted by its
                // id; the icon follows the new state.
                if (program != null) {
                    String sid = program.getSid();
                    if (!TextUtils.isEmpty(logoUrl)) {
                        program.setLogo(logoUrl);
                    }
                    program.setFrom("1");
                    VodProgram dbModel = DataStore.getCollectDao(getBaseContext()).find(sid);
                    if (dbModel == null) {
                        DataStore.getCollectDao(getBaseContext()).add(program);
                        favoriteButton.setImageResource(R.drawable.inner_collect_sel);
                        Logger.show(R.string.collection_success);
                    } else {
                        DataStore.getCollectDao(getBaseContext()).delete(dbModel.getId());
                        favoriteButton.setImageResource(R.drawable.inner_collect_nor);
                        Logger.show(R.string.successfully_unfavored);
                    }
                }
                break;
            case R.id.introduction_id:
                // Opens the intro overlay; dispatchKeyEvent closes it on Back.
                showLayout.setVisibility(View.VISIBLE);
                introTextView.setText(introText);
                showNameView.setText(nameText);
                break;
            case R.id.other_search_id:
                // After removing whitespace, the character class keeps only characters in U+4E00
                // to U+9FA5 plus the literal parentheses. Example: "ABC 一二三四五" becomes "一二三四五",
                // then is cut to "一二三四".
                String tmpName = videoNameView.getText().toString().replaceAll("\\s*", "") // 去除空白字符
                        .replaceAll("[^(\\u4e00-\\u9fa5)]", ""); // 只保留汉字
                if (tmpName.length() >= 4) {
                    tmpName = tmpName.substring(0, 4);
                }
                Log.e("MMMM", "tmpName===" + tmpName);
                // The split-word request URL is pullWordUrl followed by the parameters built from
                // the trimmed name.
                String sourceUrl = AppConfig.pullWordUrl + RequestParams.buildSourceParams(tmpName);
                searchKeyNames(sourceUrl);
                break;
            default:
                break;
        }
    }

    /**
     * GETs the split words, parses them as a KeyName list, always shows the popup (even for an
     * empty list), and searches only when at least one word came back.
     */
    public final void searchKeyNames(String url) {
        HttpUtils.getRequest(url).execute(new RequestCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors are only logged and shown; no popup opens.
                System.out.println(url + "--onError");
                Logger.show("onError==" + e.getMessage());
            }

            @Override
            public void onSuccess(String json, Call call, Response response) {
                keyNames = new Gson().fromJson(json, new TypeToken<List<KeyName>>() {
                }.getType());
                for (int i = 0; i < keyNames.size(); i++) {
                    Log.e("XXXX", keyNames.get(i).getName());
                }
                showPopup(keyNames);
                if (keyNames.size() > 0) {
                    // The search term is the uppercase pinyin initials of the first word.
                    keyInitials = PinyinUtil.getInitials(keyNames.get(0).getName()).toUpperCase();
                    Logger.show(keyInitials);
                    requestSearch(keyInitials, pageIndex, pageSize);
                }
            }
        });
    }

    /**
     * Inflates a new popup view each time and replaces popupView; parseSearchResult later fills
     * that view's result list. The 300 by 450 popup opens at an offset of -350, -400 from the
     * search button.
     */
    public final void showPopup(List<KeyName> keyNameList) {
        popupView = LayoutInflater.from(BaseVideoViewActivity14.this).inflate(R.layout.pop_list, null);
        initPopupList(popupView, keyNameList);
        popupWindow = new PopupHelper.Builder(this).setContentView(popupView).setFocusable(true)
                .setBackgroundAlpha(0.5f).setOutsideTouchable(true).setSize(300, 450)
                .create().showAsDropDown(searchButton, -350, -400);
    }

    /**
     * Words are laid out left to right and wrap into rows; vertical scrolling is turned off in the
     * layout manager.
     */
    public final void initPopupList(View view, List<KeyName> keyNameList) {
        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.participle_recyclerView);
            FlexboxLayoutManager manager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
                @Override
                public boolean canScrollVertically() {
                    //返回false 禁止竖向滑动
                    return false;
                }
            };
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new SpacingDecoration(10, this));
            recyclerView.addItemDecoration(new MarginDecoration(10, this));
            KeyNameAdapter keyNameAdapter = new KeyNameAdapter();
            keyNameAdapter.setKeyNames(keyNameList);
            recyclerView.setAdapter(keyNameAdapter);
            keyNameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int pos) {
        Log.e("11114", "14====" + searchResults.get(pos).toString());
        popupWindow.dismiss();
        loadDetail(String.valueOf(searchResults.get(pos).getId()));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_details_layout);
        // Keeps the screen on and hides the status bar while this page is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        bindListeners();
        readIntent();
        setupTitle();
        restoreHistory();
        loadDetail(this.program.getSid());
        System.out.println("---==playTYpe=" + PrefsUtil.get(this, "default_plan_id", Integer.valueOf(1)));

    }

    /**
     * Clears the shared state marker and, if history exists for this sid, restores the saved
     * episode title and position. Without history, the playing position stays unset and the detail
     * handler picks the first entry.
     */
    public final void restoreHistory() {
        PlayState.current = "";
        Model_history history = DataStore.getHistoryDao(getBaseContext()).find(program.getSid());
        if (history != null) {
            String playIndex = history.getPlayIndex();
            int playPos = history.getPlayPos();
            dataSource.setPlayingPos(playIndex);
            dataSource.setStartPos(playPos);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set and pending handler work is removed first, so the delayed playback start
        // cannot run after teardown.
        super.onDestroy();
        Debuger.printfError(tag, "BaseVideoViewActivity  onDestroy");
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        // Stopping P2P streams on the server port, destroying the provider and clearing the covers
        // run on an IO thread; receiverGroup is null afterwards.
        TaskExecutor.execute(new IoTask<Object>(null) {
            @Override
            public Void doInIOThread(Object param) {
                P2PTrans.stopAllStream(DLString.serverPort);
                if (dataProvider != null) {
                    dataProvider.destroy();
                }
                receiverGroup.clearReceivers();
                receiverGroup = null;
                return null;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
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
        super.onResume();
        if (videoView.getState() == BaseVideoView.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        if (videoView.isInPlaybackState()) {
            if (!paused) {
                dataProvider.play(dataSource);
            }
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
        bundle.putString("asr.behavior.activity", AppConfig.DeviceInfo.packageName + "/NullActivity");
        intent.putExtras(bundle);
        Log.e("AAAA", AppConfig.DeviceInfo.packageName + "/NullActivity");
    }

    /**
     * Finds the title in the full episode list and selects tab index / 10. If the title appears
     * more than once, the last match wins; if it is missing, the selection is unchanged. Errors
     * such as missing data are only printed.
     */
    public final void locateEpisode(String title) {
        // 选集列表滚动
        try {
            List<ContentInfo.CliList> episodeList = contentInfo.getData().getList();
            int currentPos = 0;
            for (int i = 0; i < episodeList.size(); i++) {
                String name = episodeList.get(i).getTitle();
                if (name.equals(title)) {
                    currentPos = i;
                    currentPage = currentPos / 10;
                    menuAdapter.setSelectedPosition(currentPage);
                    menuAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches details for sid from detailHost over plain HTTP. Only code 10000 is handled; any
     * other code leaves the loading animation running.
     */
    public final void loadDetail(String sid) {
        String url = "http://" + AppConfig.detailHost + "/api14/vod/detail?id=" + sid;
        AppConfig.log("---===detail:" + url);
        HttpHelper.fetchResponse(url, new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(String strMsg) {
                ApiResponse response = new Gson().fromJson(strMsg, ApiResponse.class);
                if (response.getCode() == 10000) {
                    try {
                        contentInfo = new ContentInfo();
                        // Converting response.getData() back to JSON and parsing it as
                        // ContentInfo.Data turns the untyped data into the typed class.
                        contentInfo.setData(new Gson().fromJson(new Gson().toJson(response.getData()), ContentInfo.Data.class));
                        handler.sendEmptyMessage(3145730);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3145731);
                    }
                }
            }

            @Override
            public void onFailure(String strErr) {
                // A failed fetch posts message 3145728 with the text "Code:2000".
                Message message = handler.obtainMessage();
                message.what = 3145728;
                message.obj = "Code:2000";
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Posts the search with comma-separated parameters and a timestamp; a successful body is
     * handed to the handler as message 2000.
     */
    public final void requestSearch(String data, int page, int size) {
        requestTime = String.valueOf(System.currentTimeMillis());
        HttpHelper.doPost(AppConfig.searchUrl, buildSearchParams(data, String.valueOf(page), String.valueOf(size)), requestTime, false, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Debuger.printfError("strMsg", response);
                Message message = handler.obtainMessage();
                message.what = 2000;
                message.obj = response;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String error) {
                // Failures are sorted by text: "Code:2004" shows "Code:3004", "time out" shows
                // "Code:3002", "Code:2003" shows "Code:3000", and anything else shows "Err: 501".
                if (error != null && !TextUtils.isEmpty(error) && error.contains("Code:2004")) {
                    handler.sendEmptyMessage(9);
                } else if (error != null && !TextUtils.isEmpty(error) && error.contains("time out")) {
                    handler.sendEmptyMessage(10);
                } else if (error != null && !TextUtils.isEmpty(error) && error.contains("Code:2003")) {
                    handler.sendEmptyMessage(6);
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * Clears the old results, then accepts only a response with code 0 and a non-empty list;
     * otherwise it shows "No More".
     */
    public final void parseSearchResult(String json) {
        try {
            if (searchResults.size() > 0) {
                searchResults.clear();
            }
            SearchResModel_Speech resModel = new Gson().fromJson(json, new TypeToken<SearchResModel_Speech>() {
            }.getType());
            if (resModel == null || resModel.getCode() != 0 || resModel.getData() == null || resModel.getData().size() <= 0) {
                Toast.makeText(this, "No More", Toast.LENGTH_SHORT).show();
                return;
            }
            // The loop variable named program shadows the field and leaves it untouched. Entries
            // are kept only when type is "1" and a popup view exists; a new adapter is set after
            // each kept entry, so the last one sees the full list.
            for (SearchResModel_Speech.ResProgram program : resModel.getData()) {
                if (popupView != null && program.getType().equals("1")) {
                    searchResults.add(program);
                    RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.vod_recyclerView);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    if (searchResults.size() > 0) {
                        vodAdapter = new SearchAdapter(this, searchResults, this);
                        recyclerView.setAdapter(vodAdapter);
                        vodAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the parameters with commas. Example: data "ABCD", page "1" and size "100" give
     * "data=ABCD,page=1,size=100,pkgid=" followed by AppConfig.packageId.
     */
    public final String buildSearchParams(String data, String page, String size) {
        StringBuffer buf = new StringBuffer();
        buf.append("data=").append(data).append(",");
        buf.append("page=").append(page).append(",");
        buf.append("size=").append(size).append(",");
        buf.append("pkgid=").append(AppConfig.packageId);
        return buf.toString();
    }

    /**
     * Used by the delayed focus request in initViews.
     */
    private void focusVideo() {
        videoLayout.requestFocus();
    }

    /**
     * 影片信息Focus Change
     */
    private void onInfoFocusChange(View itemView, boolean hasFocus) {
        // Scrolls the page to the top so the whole video frame shows when it gets focus.
        if (hasFocus) {
            nestedScroll.scrollTo(0, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (showLayout.getVisibility() == View.VISIBLE) {
                showLayout.setVisibility(View.GONE);
                // Returning false without calling super keeps Back from closing the activity while
                // the overlay is open.
                return false;
            }
            if (fullScreen) {
                int code = keyEventCover.handleKeyEvent(event);
                if (code == KeyEventCover.RESULT_BACK) {
                    videoView.requestFocus();
                }
                // In full screen, Back never reaches super, so it leaves full screen rather than
                // the page.
                return false;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_6 && event.getAction() == KeyEvent.ACTION_UP) {
            // Only a stream with a P2P stream id can be opened; otherwise a message is shown.
            String streamId = dataSource.getStreamId();
            if (!StringUtils.isEmpty(streamId)) {
                Intent intent = new Intent(getBaseContext(), OneKeyCruiseActivity.class);
                OneKey key = new OneKey();
                key.setPort(DLString.serverPort);
                key.setStreamId(streamId);
                intent.putExtra("OneKey", key);
                startActivity(intent);
            } else {
                Logger.show("当前面播放为原力");
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_7 && event.getAction() == KeyEvent.ACTION_UP) {
            Uri uri = Uri.parse("http://127.0.0.1:8777/bt/stream?priv=1&type=tfile&enc=true&uri=/data/user/0/com.yby.vod.v6.venus/cache/btCache/seed/9efef133922b62ab209064071ba058e4.torrent");
            try {
                // Tries Chrome first; if that launch throws, the URI goes to whatever app handles
                // ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_7 && event.getAction() == KeyEvent.ACTION_UP) {
            Debuger.printfFocus(this);
        }
        return super.dispatchKeyEvent(event);
    }

    public final void initViews() {
        tagLayout = findViewById(R.id.ll_tag);
        scoreView = findViewById(R.id.tv_pingfen);
        yearView = findViewById(R.id.tv_shijian);
        areaView = findViewById(R.id.tv_diqu);
        genreView = findViewById(R.id.tv_leixing);
        introTextView = findViewById(R.id.tv_show_jianjie);
        showNameView = findViewById(R.id.tv_show_name);
        showLayout = findViewById(R.id.ll_show);
        videoView = findViewById(R.id.baseVideoView);
        // The three covers are added to one receiver group under fixed keys before the group is
        // attached to the video view.
        receiverGroup = ReceiverFactory.getInstance().create(this);
        keyEventCover = new KeyEventCover(this);
        completeCover = new CompleteCover(this);
        loadingCover = new LoadingCover(this);
        receiverGroup.addReceiver("loading_cover", loadingCover);
        receiverGroup.addReceiver("key_event_cover", keyEventCover);
        receiverGroup.addReceiver("complete_cover", completeCover);
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);

        videoView.setReceiverGroup(receiverGroup);
        videoView.setEventHandler(eventHandler);
        // Render type 1 and the stored volumes are applied before any data source is set.
        videoView.setRenderType(1);
        videoView.setVolume(volumeLeft, volumeRight);

        videoNameView = findViewById(R.id.video_name);
        videoTypeView = findViewById(R.id.video_type);
        actorsView = findViewById(R.id.video_actors);
        introductionView = findViewById(R.id.video_introduction);
        videoLayout = findViewById(R.id.layoutVideoView);
        videoLayout.setAspectRatio(0.0d);

        // A separate Handler posts the focus request 200 ms later, after layout; onDestroy clears
        // only the field handler, so this post is not removed there.
        new Handler().postDelayed(() -> {
            focusVideo();
        }, 200);
        playButton = findViewById(R.id.acrionPlay);
        fullPlayButton = findViewById(R.id.acrionFullPlay);
        favoriteButton = findViewById(R.id.acrionFavorites);
        introButton = findViewById(R.id.introduction);
        searchButton = findViewById(R.id.otherSearch);

        loadingAnim = findViewById(R.id.loading_anim2);
        ((AnimationDrawable) loadingAnim.getBackground()).start();

        episodeLayout = findViewById(R.id.layoutSemuaEpisode);
        episodesMenu = findViewById(R.id.episodesMenuList);
        episodesList = findViewById(R.id.episodesList);
        recommendList = findViewById(R.id.recommendList);

        nestedScroll = findViewById(R.id.nestedScrollView);
        recommendLayout = findViewById(R.id.layoutRecommend);

        // Runs last because it needs the three lists found above.
        setupAdapters();
    }

    public final void setupAdapters() {
        episodesMenu.setSpacingWithMargins(8, 8);
        episodesList.setSpacingWithMargins(8, 8);
        recommendList.setSpacingWithMargins(26, 26);
        int screenW = ScreenUtils.getScreenWidth(getBaseContext());
        // Widths come from the screen width minus 105 dp and a fixed pixel margin. Example: screen
        // 1920 and DP2Px returning 210 give an item width of (1920-210-72)/10 = 163, a tab width
        // of (1920-210-50)/6 = 276 and a recommend width of (1920-210-130)/6 = 263.
        int itemW = (screenW - ScreenUtils.DP2Px(getBaseContext(), 105.0f) - 72) / 10;
        int tabItemW = (screenW - ScreenUtils.DP2Px(getBaseContext(), 105.0f) - 50) / 6;
        int recomItemW = (screenW - ScreenUtils.DP2Px(getBaseContext(), 105.0f) - 130) / 6;
        menuAdapter = new EpisodeMenuAdapter<>(this, tabItemW);
        // The episode list is typed to detail entries, matching the casts in the episodesList
        // listeners.
        episodeAdapter = new EpisodeAdapter<ContentInfo.CliList>(this, itemW, episodeFocus -> onEmptyFocus(episodeFocus));
        episodesMenu.setAdapter(menuAdapter);
        episodesMenu.setSelectedItemAtCentered(true);
        episodesList.setAdapter(episodeAdapter);
        recommendAdapter = new RecommendAdapter(this, recommendData, null, recomItemW);
        recommendList.setAdapter(recommendAdapter);
    }

    public final void readIntent() {
        // The launching intent must carry extras with a serializable VodProgram under
        // "intent_param1"; without extras, getExtras() returns null and this line throws.
        program = (VodProgram) getIntent().getExtras().getSerializable("intent_param1");
    }

    public final void setupTitle() {
        // A name such as "A&B" is shown as "A(B)". A name with "&" that splits into fewer than two
        // parts, such as "A&", leaves the name view unset.
        if (program.getName().contains("&")) {
            String[] parts = program.getName().split("&");
            if (parts != null && parts.length >= 2) {
                program.setName(parts[0] + "(" + parts[1] + ")");
                videoNameView.setText(program.getName());
            }
        } else {
            videoNameView.setText(program.getName());
        }

        // dataSource starts with only a title and sid; the playing position and start point are
        // added later by restoreHistory or the detail handler.
        dataSource = new DataSource();
        dataSource.setTitle(program.getName());
        dataSource.setSid(program.getSid());

        // The favorite icon shows whether this sid is already stored.
        VodProgram dbModel = DataStore.getCollectDao(getBaseContext()).find(program.getSid());
        if (dbModel == null) {
            favoriteButton.setImageResource(R.drawable.inner_collect_nor);
        } else {
            favoriteButton.setImageResource(R.drawable.inner_collect_sel);
        }
    }

}
