/*
 * Drives a TV-style home screen made of a horizontal row of first-level titles above a ViewPager
 * of content pages, plus search, collect and setting buttons. onCreate builds the views first. A
 * background thread then parses the title JSON from the launching intent, puts three fixed titles
 * in front and passes the list to MainHandler, which fills the title adapter and the pager. Title
 * selection and page swipes keep each other in step through currentPage. Global focus changes are
 * debounced and turned into a crossfaded background image. Clicking a title opens playback, the
 * live player, or a second-level screen whose data is fetched, decrypted and cached first.
 */
package com.calvemex.android.newhome;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import constant.AppConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cleanup.CleanupHelper;

import cn.dolit.utils.common.Debuger;

import com.veldavia.http.model.AiMode;
import com.live.palyer.MyPlayerActivity;
import com.calvemex.android.activity.CollectActivity;
import com.calvemex.android.activity.History3Activity;
import com.calvemex.android.activity.SearchActivity;
import com.calvemex.android.activity.SettingActivity;
import com.calvemex.android.base.BaseActivity;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.Main_model;
import com.calvemex.android.newhome.fragment.ContentFragment;
import com.calvemex.android.newhome.model.FirstTitleBean;
import com.calvemex.android.newhome.model.ItemLeftDataBean;
import com.calvemex.android.newhome.model.SecondModelBean;
import com.calvemex.android.newhome.model.TitlePresenter2;
import com.calvemex.android.newhome.widget.ImgConstraintLayout;
import com.calvemex.android.newhome.widget.TabHorizontalGridView;
import com.calvemex.android.service.ConfigService;
import com.calvemex.android.service.NetworkRequestService;
import com.jalderen.PlayBackActivity;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import app.dns.HttpHelper;

import app.auth.AesUtil;
import helper.HashUtil;

import helper.ActivityStarter;
import helper.AppVersionUtil;

import app.image.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import json.JsonHolder;

import listener.OnTitleClickListener;
import listener.OnTitleFocusListener;

import com.google.gson.Gson;

import pager.ContentPagerAdapter;

import app.update.PrefsUtil;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;

import scheduler.TaskRunner;

import app.bootstrap.StreamStatsTask;

import display.ScreenUtils;
import utils.PackageInstallUtil;

/**
 * 新版的主页面
 *
 */
public class NewHomeV10Activity extends BaseActivity implements
        ContentFragment.OnFragmentInteractionListener,
        ViewTreeObserver.OnGlobalFocusChangeListener,
        OnTitleClickListener,
        OnTitleFocusListener
        , View.OnClickListener {


    /**
     * Set in onTitleClick and sent by loadSecondLevel as msg.obj, where it becomes the levName of
     * the second-level screen.
     */
    public String selectedTitleName;
    /**
     * 当前选中的一级标题在标题列表中的位置
     */
    public int currentPage = 0;
    //当前系统语言标识
    public String languageTag;
    //全局焦点处理类
    public ViewTreeObserver viewTreeObserver;


    /**
     * 是否需要高亮新选中的标题
     */
    public boolean titleHighlighted = false;

    /**
     * 是否为首次页面切换
     */
    public boolean pageChanging = true;

    /*
     * 首页各个一级标题
     */
    public List<FirstTitleBean.DataBean> titleList = new ArrayList<>();

    /*
     * 当前选中的标题
     */
    public TextView selectedTitleView;
    /**
     * Starts at 8888, the id the parsing thread gives the recommend entry. onTitleFocusChange
     * updates it, and loadViewBackground shows custom background URLs only while it equals 8888.
     */
    public int tabId = 8888;  //当前获得焦点的标题id

    /**
     * Backs mTvTab through an ItemBridgeAdapter built in initViews, and is filled when MainHandler
     * receives message 100.
     */
    public ArrayObjectAdapter titleAdapter;

    public ArrayObjectAdapter getTitleAdapter() {
        return this.titleAdapter;
    }

    public HorizontalGridView getTabGridView() {
        return mTvTab;
    }

    /**
     * setTitleVisible uses the visibility of this group to decide whether the title bar is already
     * shown or hidden.
     */
    public Group contentGroup;

    public Group getContentGroup() {
        return this.contentGroup;
    }

    /**
     * Gets its adapter in setupPager once the titles arrive; currentPage mirrors its selected
     * item.
     */
    public ViewPager contentPager;
    //解析一级标题数据并加入固定标题的线程
    public Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread, so listGuide must already be set before start(), which
            // initData ensures.
            FirstTitleBean firstTitleBean = new Gson().fromJson(listGuide, new TypeToken<FirstTitleBean>() {
            }.getType());
            List<FirstTitleBean.DataBean> list = firstTitleBean.getData();
            // Each fixed entry is inserted at index 0, so the finished list reads playback (1111),
            // live (2222), recommend (8888), then the parsed titles. Index 2 is therefore
            // recommend, which MainHandler selects first and onBackPressed returns to, while
            // onTitleClick treats pages 0 and 1 specially.
            FirstTitleBean.DataBean recommendBean = new FirstTitleBean.DataBean();
            recommendBean.setName(getResources().getString(R.string.home_lable_recommend));
            recommendBean.setId(8888);
            recommendBean.setType(0);
            list.add(0, recommendBean);
            FirstTitleBean.DataBean liveBean = new FirstTitleBean.DataBean();
            liveBean.setName(getResources().getString(R.string.home_lable_live));
            liveBean.setId(2222);
            liveBean.setType(1);
            list.add(0, liveBean);
            FirstTitleBean.DataBean playbackBean = new FirstTitleBean.DataBean();
            playbackBean.setName(getResources().getString(R.string.home_lable_playback));
            playbackBean.setId(1111);
            playbackBean.setType(1);
            list.add(0, playbackBean);
            if (list.size() > 0) {
                // The list is posted as message 100 instead of being applied here, because
                // uiHandler was created with the activity on the main thread, where the adapter
                // and the pager may be touched.
                Message msg = Message.obtain();
                msg.what = 100;
                msg.obj = list;
                uiHandler.sendMessage(msg);
            }
        }
    });
    public String listGuide;
    public Locale locale;
    public ProgressBar pb;
    /**
     * Registered for AppConstants.Actions.HOME_ACTION in registerNetworkReceiver and unregistered
     * in onDestroy; on a non-null intent it only prints a line.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                System.out.println("---==type 0");
            }
        }
    };

    //处理界面消息的Handler
    public Handler uiHandler = new MainHandler(this);
    /**
     * Message codes read by MainHandler. Besides these, it handles 100 (title list ready), 8195
     * (load a background for a focused view) and 8196 (crossfade to a drawable).
     */
    public final int MSG_EMPTY = 0x12;
    public final int MSG_SECOND_READY = 0x0F, MSG_SECOND_ERROR = 0x10, MSG_FOCUS_CHECK = 0x38;

    /**
     * Written by the loader threads in loadViewBackground and by switchBackground. MainHandler
     * gets the drawable through msg.obj rather than reading this field.
     */
    public Drawable backgroundDrawable = null;

    /**
     * Set by loadViewBackground. crossfadeBackground releases its drawing cache, and
     * MSG_FOCUS_CHECK inspects its type.
     */
    public View focusedView;
    /**
     * Created on the first crossfade and reused on later ones; crossfadeBackground rewires its two
     * layers.
     */
    public TransitionDrawable backgroundTransition;
    public ImageView backgroundView;

    /**
     * Focus effect for the search button: while focused it scales to 1.1, rises, and shows a fully
     * opaque icon and white text. On blur it returns to normal size, with icon alpha 0.6 and
     * translucent text. The collect and setting versions below follow the same pattern.
     */
    private void animateSearchFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v).scaleX(1.1f).scaleY(1.1f).translationZ(1f).start();
            searchLayout.findViewById(R.id.imgSearch).setAlpha(1f);
            searchText.setTextColor(getResources().getColor(R.color.white));
        } else {
            ViewCompat.animate(v).scaleX(1f).scaleY(1f).translationZ(0f).start();
            searchLayout.findViewById(R.id.imgSearch).setAlpha(0.6f);
            searchText.setTextColor(getResources().getColor(R.color.color_transparent_white));
        }
    }

    private void animateCollectFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v).scaleX(1.1f).scaleY(1.1f).translationZ(1f).start();
            collectLayout.findViewById(R.id.imgCollect).setAlpha(1f);
            collectText.setTextColor(getResources().getColor(R.color.white));
        } else {
            ViewCompat.animate(v).scaleX(1f).scaleY(1f).translationZ(0f).start();
            collectLayout.findViewById(R.id.imgCollect).setAlpha(0.6f);
            collectText.setTextColor(getResources().getColor(R.color.color_transparent_white));
        }
    }

    private void animateSettingFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v).scaleX(1.1f).scaleY(1.1f).translationZ(1f).start();
            settingLayout.findViewById(R.id.imgSetting).setAlpha(1f);
            settingText.setTextColor(getResources().getColor(R.color.white));
        } else {
            ViewCompat.animate(v).scaleX(1f).scaleY(1f).translationZ(0f).start();
            settingLayout.findViewById(R.id.imgSetting).setAlpha(0.6f);
            settingText.setTextColor(getResources().getColor(R.color.color_transparent_white));
        }
    }

    /**
     * Opens MyPlayerActivity for a class id and channel index, but only when the MyApplication
     * flags say the TV core is inited, playing and ready.
     */
    public final void startPlayer(int classId, int channelIndex) {
        if (!MyApplication.inited) {
            Log.d("TVBusServer", MyApplication.playing + "," + MyApplication.ready + "," + MyApplication.restarting + "," + MyApplication.inited);
            // Not inited: a core restart is triggered unless one is already under way, and this
            // request is dropped, so the user must click again once the core is up.
            if (!MyApplication.restarting) {
                MyApplication.getInstance().restartTvCore();
            }
            return;
        }
        // Inited but not playing or not ready: the request is dropped without any message.
        if (!MyApplication.playing || !MyApplication.ready) return;

        ComponentName comp = new ComponentName(NewHomeV10Activity.this,
                MyPlayerActivity.class);
        try
        {
            Intent intent = new Intent();
            // The search history list from MyApplication is sent as ids, along with classify and
            // channelIndex.
            intent.putStringArrayListExtra("ids", MyApplication.getInstance().searchHistory);
            intent.putExtra("classify", classId);
            intent.putExtra("channelIndex", channelIndex);
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the popup only if it exists and is showing.
     */
    public static void dismissPopup(PopupWindow popupWindow, View view) {
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
        }
    }

    /**
     * Acts only while the popup is showing: it dismisses it, finishes the activity, then kills
     * this process.
     */
    private void exitApp(PopupWindow popupWindow, View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 弹出退出app对话框
     */
    public void showExitDialog() {
        // Builds the exit popup from exit_pop: cancel only closes it, exit ends the app through
        // exitApp.
        View view = View.inflate(this, R.layout.exit_pop, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHomeV10Activity.dismissPopup(popupWindow,v);
            }
        });
        TextView tv_exit = view.findViewById(R.id.tv_exit);
        ImageView exitQrcode = view.findViewById(R.id.exit_qrcode);
        // The QR image URL depends on whether the running package name equals the one compared
        // here: mainExitQrCodeUrl if it does, exitQrCodeUrl otherwise. Both loads use
        // glideOptions.
        if (MyApplication.getInstance().getPackageName().equals("com.yby.v10.chaoneng")){
            Glide.with(getBaseContext()).load(AppConfig.mainExitQrCodeUrl).apply(glideOptions).into(exitQrcode);
        }else{
            Glide.with(getBaseContext()).load(AppConfig.exitQrCodeUrl).apply(glideOptions).into(exitQrcode);
        }
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHomeV10Activity.this.exitApp(popupWindow,v);
            }
        });
        tv_cancel.setBackgroundResource(R.drawable.exit_btn_star_selector);
        tv_exit.setBackgroundResource(R.drawable.exit_btn_star_selector);
        // Touchable and focusable so the popup takes D-pad focus and key events, letting the
        // cancel and exit buttons be reached with a remote.
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_ee7337)));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(view,100,100);
    }

    /**
     * 切换到指定页面
     *
     * @param position
     */
    public final void setCurrentPage(int position) {
        // The position != currentPage guard stops a loop between tab selection and pager
        // selection. With a null pager nothing changes, not even currentPage.
        if ((contentPager != null) && (position != currentPage)) {
            currentPage = position;
            contentPager.setCurrentItem(position);
        }
    }


    /**
     * Fetches second-level data for classId. On success it decrypts and parses it, caches the
     * decrypted JSON in Main_model.Second_Info and reports through uiHandler. Any failure on
     * baseUrl retries once on oldBaseUrl, and failures there end in MSG_SECOND_ERROR.
     */
    public final void loadSecondLevel(final int classId, final boolean oldUrl) {
        // Example: classId 12 with languageTag en requests baseUrl + filePrefix + "_12_en.txt".
        // left is also passed to doGet as its second argument.
        String left = AppConfig.filePrefix + "_" + classId + "_" + languageTag + ".txt";
        String path = AppConfig.baseUrl + left;
        if (oldUrl) {
            path = AppConfig.oldBaseUrl + left;
        }
        // A path rejected by AppConfig.isHttpUrl ends the call with no request and no handler
        // message.
        if (!AppConfig.isHttpUrl(path)) {
            return;
        }
        AppConfig.log("step:second left start " + path);
        // The callbacks report only through uiHandler messages, so spinner and toast changes
        // happen on the main thread.
        HttpHelper.doGet(path, left, false, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    // An empty body posts error code 100002, with no retry on the old URL.
                    if (TextUtils.isEmpty(s)) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = MSG_SECOND_ERROR;
                        msg.obj = "100002";
                        uiHandler.sendMessage(msg);
                    } else {
                        // The AES key is the 16 characters at positions 8 to 23 of
                        // HashUtil.digest(AppConfig.keySeed). A failed decryption or parse falls
                        // into the catch below.
                        String json = AesUtil.decryptAes(s, HashUtil.digest(AppConfig.keySeed).substring(8, 24));
                        AppConfig.log("step:second left ok " + json);
                        Gson parser = JsonHolder.get();
                        Debuger.printfError("Data", s);
                        SecondModelBean.DataBean secondModel = parser.fromJson(json, new TypeToken<SecondModelBean.DataBean>() {
                        }
                                .getType());
                        List<ItemLeftDataBean> items = secondModel.getList();
                        // A null or empty list posts MSG_EMPTY and is not cached, so the next
                        // click on this title fetches again.
                        if (items == null || items.size() == 0) {
                            uiHandler.sendEmptyMessage(MSG_EMPTY);
                            return;
                        }
                        // The JSON is cached only after the list proved non-empty. onTitleClick
                        // opens the screen directly whenever this key holds a value.
                        Main_model.Second_Info.put(classId, json);
                        Message msg = uiHandler.obtainMessage();
                        msg.what = MSG_SECOND_READY;
                        msg.arg1 = classId;
                        msg.obj = selectedTitleName;
                        uiHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Exceptions from decryption or parsing retry once against oldBaseUrl; on that
                    // second attempt they end with code 100003.
                    if (oldUrl) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = MSG_SECOND_ERROR;
                        msg.obj = "100003";
                        uiHandler.sendMessage(msg);
                    } else {
                        loadSecondLevel(classId, true);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                // A network failure follows the same one-retry rule. Example trace: baseUrl fails,
                // then oldBaseUrl fails, and the toast reads Code:100001.
                if (oldUrl) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = MSG_SECOND_ERROR;
                    msg.obj = "100001";
                    uiHandler.sendMessage(msg);
                } else {
                    loadSecondLevel(classId, true);
                }
            }
        });
    }


    // 标题搜索按钮
    public LinearLayout searchLayout;
    public TextView searchText;

    // 标题收藏按钮
    public LinearLayout collectLayout;
    public TextView collectText;

    // 标题设置按钮
    public LinearLayout settingLayout;
    public TextView settingText;

    /**
     * Applies the screen's UI updates on the main thread: background loads and crossfades,
     * second-level results and errors, and the first-level title list. It reaches the activity
     * through a weak reference and drops a message if the activity has been collected.
     */
    public class MainHandler extends Handler {
        public final WeakReference<NewHomeV10Activity> activityRef;

        public MainHandler(NewHomeV10Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            NewHomeV10Activity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                // Falls back to the built-in bg01 when a content card holds focus and no card
                // background URL is configured.
                case MSG_FOCUS_CHECK:
                    try {
                        if (activity.focusedView != null &&
                                activity.focusedView instanceof ImgConstraintLayout &&
                                "".equals(AppConfig.cardBackgroundUrl)){
                            activity.switchBackground(0);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                    break;
                // msg.arg1 carries the class id and msg.obj the title name that loadSecondLevel
                // attached; the spinner is hidden after the launch.
                case MSG_SECOND_READY:
                    //二级数据准备完毕，跳转二级页
                    try {
                        NewHomeV10Activity.openDynamicActivity(activity.getBaseContext(), msg.arg1, (String) msg.obj);
                        pb.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SECOND_ERROR:
                case MSG_EMPTY:
                    pb.setVisibility(View.GONE);
                    // MSG_EMPTY shows HttpHelper.emptyReplyCode as it is; errors show "Code:" plus
                    // the code string that loadSecondLevel attached.
                    Toast.makeText(activity, msg.what == MSG_EMPTY ? HttpHelper.emptyReplyCode : "Code:" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Message 100 from the parsing thread: the list is stored, added to the title
                // adapter and handed to setupPager.
                case 100:
                    //一级内容加载完毕，初始化页面
                    activity.titleList = (List) msg.obj;
                    ArrayObjectAdapter titleAdapter = activity.getTitleAdapter();
                    if (titleAdapter != null) {
                        titleAdapter.addAll(0, activity.titleList);
                        activity.setupPager(activity.titleList);
                        HorizontalGridView gridView = activity.getTabGridView();
                        // With more than two titles, title 2 (recommend) is selected, otherwise
                        // title 0. The TextView of that grid child is kept so tabSelectedListener
                        // can reset its colour later. The child may not be laid out yet, hence the
                        // null check.
                        if (activity.titleList.size() > 2) {
                            if (gridView != null) {
                                gridView.setSelectedPositionSmooth(2);
                                // 确保获取标题的TextView以改变颜色
                                View selectedView = gridView.getChildAt(2);
                                if (selectedView != null) {
                                    activity.selectedTitleView = selectedView.findViewById(R.id.tv_main_title);
                                }
                            }

                        } else if (activity.titleList.size() > 0 && activity.getTabGridView() != null) {
                            gridView.setSelectedPositionSmooth(0);
                            // 确保获取标题的TextView以改变颜色
                            View selectedView = gridView.getChildAt(0);
                            if (selectedView != null) {
                                activity.selectedTitleView = selectedView.findViewById(R.id.tv_main_title);
                            }
                        }
                    }
                    // After the branches above, focus and selection go to position 2. The
                    // selection reaches tabSelectedListener, which moves the pager.
                    activity.mTvTab.requestFocus();
                    activity.mTvTab.setSelectedPosition(2);
                    activity.mTvTab.smoothScrollToPosition(2);
                    break;

                // Message 8196 carries a drawable from loadViewBackground or switchBackground.
                case 8196:
                    //切换背景图
                    activity.crossfadeBackground((Drawable) msg.obj);
                    break;

                // Message 8195 is the debounced focus change posted by onGlobalFocusChanged.
                case 8195:
                    activity.loadViewBackground((View) msg.obj);
                    break;
            }
        }
    }

    /**
     * Opens NewSecondStarActivity with the class id, the title name and an empty secondLevName.
     * FLAG_ACTIVITY_NEW_TASK is set because callers pass the base context rather than an Activity,
     * and starting an activity from a non-Activity context requires it. Exceptions are swallowed.
     */
    public static void openDynamicActivity(Context context, int classId, String levName) {
        try {
            System.out.println("---==dynamicActivity");
            Intent intent = new Intent(context, NewSecondStarActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("levName", levName);
            intent.putExtra("secondLevName", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.getMessage();
        }
    }


    public TabHorizontalGridView mTvTab;

    /**
     * 加载新的焦点背景
     *
     * @param focusedView
     */
    public final void loadViewBackground(View focusedView) {
        if (focusedView == null) return;

        // Stored so crossfadeBackground can release this view's drawing cache and MSG_FOCUS_CHECK
        // can inspect it.
        this.focusedView = focusedView;

        // Title text views and content cards each have their own background rule; focus on any
        // other view type changes nothing.
        if (focusedView instanceof AppCompatTextView) {
            focusedView.setDrawingCacheEnabled(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A custom image is used only on the recommend tab (tabId 8888) with a
                    // non-empty titleBackgroundUrl. ImageLoader.loadDrawable runs on this worker
                    // thread, and the result reaches the main thread as message 8196. Otherwise
                    // the built-in bg01 is used.
                    if (tabId == 8888 && !"".equals(AppConfig.titleBackgroundUrl) ) {
                        backgroundDrawable = ImageLoader.loadDrawable(NewHomeV10Activity.this, AppConfig.titleBackgroundUrl);
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 8196;
                        msg.obj = backgroundDrawable;
                        uiHandler.sendMessage(msg);
                        AppConfig.customBackgroundShown = true;
                    } else {
                        switchBackground(0);
                    }
                }
            }).start();
        } else if (focusedView instanceof ImgConstraintLayout) {
            focusedView.setDrawingCacheEnabled(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Cards use cardBackgroundUrl under the same tab rule and also require
                    // cardBackgroundMode 0; any other case falls back to bg01.
                    if (tabId == 8888 && !"".equals(AppConfig.cardBackgroundUrl) && AppConfig.cardBackgroundMode ==  0) {
                        backgroundDrawable = ImageLoader.loadDrawable(NewHomeV10Activity.this, AppConfig.cardBackgroundUrl);
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 8196;
                        msg.obj = backgroundDrawable;
                        uiHandler.sendMessage(msg);
                        AppConfig.customBackgroundShown = true;
                    } else {
                        switchBackground(0);
                    }
                }
            }).start();
        }
    }

    /**
     * Must run after initViews, since mTvTab is null until then. tabSelectedListener is what turns
     * tab selection into page changes.
     */
    public final void registerListeners() {
        // 焦点变化监听
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        // 标题选中监听
        mTvTab.addOnChildViewHolderSelectedListener(tabSelectedListener);
    }

    /**
     * 设置标题显示/隐藏
     */
    public final void setTitleVisible(boolean visible) {
        // Only the state of contentGroup is checked; the three buttons just follow it.
        if (visible) {
            // 显示标题栏
            if (contentGroup.getVisibility() != View.VISIBLE) {
                contentGroup.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                collectLayout.setVisibility(View.VISIBLE);
                settingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 隐藏标题栏
            if (contentGroup.getVisibility() != View.GONE) {
                contentGroup.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                collectLayout.setVisibility(View.GONE);
                settingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化数据组件
     */
    public final void initData() {
        // listGuide must be read before the thread starts, since the thread parses it. The thread
        // field is started at most once here.
        listGuide = getIntent().getStringExtra("list_guide");
        startConfigService();
        if (null != thread) {
            thread.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews creates mTvTab, titleAdapter and contentPager, which
        // registerListeners and the parsing thread's message 100 both use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main10);

        initViews();

        initData();

        registerListeners();

        registerNetworkReceiver();

        MyApplication.hasInit = true;

        // If MyApplication holds a search keyword, the search screen opens on top right away.
        if (!TextUtils.isEmpty(MyApplication.searchKeyword)) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("keyword", MyApplication.searchKeyword);
            startActivity(intent);
        }
        try {
            // Starts a StreamStatsTask that repeats every 1000 ms. Any exception here, including
            // one from checkLauncherUpdate, is swallowed so onCreate still completes.
            TaskRunner.getInstance().with(this).setRepeat(true).setInterval(1000L).addTask(new StreamStatsTask(MyApplication.getInstance())).build().start();
            if (AppConfig.networkRequestEnabled) {
                startService(new Intent(this, NetworkRequestService.class));
            }
            checkLauncherUpdate();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Launcher packages that checkLauncherUpdate tries, in this order.
     */
    public final String PKG_EV_LAUNCHER = "com.android.evlauncher.v10";
    public final String PKG_EPLAY_LAUNCHER = "com.launcher.v10.eplay";
    public final String PKG_EV_LAUNCHER_618 = "com.android.evlauncher618.v10";
    public final String PKG_EPLAY_LAUNCHER_618 = "com.launcher.v10.eplay618";

    /**
     * Compares the installed launcher with the entry for its package in AppConfig.launcherUpdates.
     * When the installed version code is lower, it downloads the APK into the app's external
     * Downloads folder and installs it through PackageInstallUtil. A null update list does
     * nothing.
     */
    public final void checkLauncherUpdate() {
        File lanFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), this.getString(com.owen.R.string.app_name) + "_launchers.apk");
        List<AiMode.AiBean.LaunchersUpdateBean> listLau = AppConfig.launcherUpdates;
        if (listLau != null) {
            // The first installed package of the four, in declaration order, is chosen. With none
            // installed, pkg becomes empty and only a log line follows.
            String pkg = PKG_EV_LAUNCHER;
            boolean isEvLauInstall = PackageInstallUtil.isInstalled(this, PKG_EV_LAUNCHER);
            if (!isEvLauInstall) {
                if (PackageInstallUtil.isInstalled(this, PKG_EPLAY_LAUNCHER)) {
                    pkg = PKG_EPLAY_LAUNCHER;
                } else if (PackageInstallUtil.isInstalled(this, PKG_EV_LAUNCHER_618)) {
                    pkg = PKG_EV_LAUNCHER_618;
                } else if (PackageInstallUtil.isInstalled(this, PKG_EPLAY_LAUNCHER_618)) {
                    pkg = PKG_EPLAY_LAUNCHER_618;
                }else {
                    pkg = "";
                }
            }
            if (!TextUtils.isEmpty(pkg)) {
                int version = AppVersionUtil.getVersionCode(this, pkg);
                AppConfig.log("step:current launcher pkg " + pkg + ",version=" + version);
                String updApkUrl = "", updaVer = "";
                // The first entry whose launcher package equals pkg supplies the download URL and
                // the target version.
                for (int i = 0; i < listLau.size(); i++) {
                    if (listLau.get(i).getLauncherPkg().equals(pkg)) {
                        updApkUrl = listLau.get(i).getLauncherDown();
                        updaVer = listLau.get(i).getLauncerVersion();
                        break;
                    }
                }
                Log.d("step", "已安装的lau版本:" + version + ",updaVer:" + updaVer + ",pkg:" + pkg);
                // The comparison runs only when the installed version code is positive and a
                // matching entry gave a version. Example: installed 10 with updaVer "12" gives 10
                // < 12 and starts the download, while updaVer "10" only logs. updaVer must be a
                // decimal integer, or parseInt throws into onCreate's catch.
                if (version > 0 && !TextUtils.isEmpty(updaVer)) {
                    if (version < Integer.parseInt(updaVer)) {
                        PackageInstallUtil.downloadAndInstall(this, this, lanFile, updApkUrl);
                    } else {
                        Log.d("step:", "lau已是最新版本");
                    }
                }
            } else {
                Log.d("step:", "launcher not install!!!");
            }
        }
    }

    /**
     * Finds the views and wires the adapters and listeners. It also computes languageTag, which
     * loadSecondLevel puts into its file names.
     */
    public final void initViews() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
            languageTag = locale.getLanguage() + "_" + locale.getCountry();
        } else {
            locale = getResources().getConfiguration().locale;
            languageTag = locale.getLanguage() + "_" + locale.getCountry();
        }
        // The listed tags stay as lang_COUNTRY. Tamil and Telugu in India become lang-rCOUNTRY,
        // for example ta_IN becomes ta-rIN. Anything else, such as fr_FR, falls back to en.
        switch (languageTag) {
            case "fil_PH":
            case "hi_IN":
            case "in_ID":
            case "ja_JP":
            case "ko_KR":
            case "ms_MY":
            case "th_TH":
            case "vi_VN":
            case "zh_CN":
            case "zh_HK":
            case "zh_TW":
                break;
            case "ta_IN":
            case "te_IN":
                languageTag = locale.getLanguage() + "-r" + locale.getCountry();
                break;
            default:
                //默认英文
                languageTag = "en";
        }
        Debuger.printfError("当前系统语言 ---- " + languageTag);
        backgroundView = findViewById(R.id.iv_home_bg);
        pb = findViewById(R.id.pb_loading);

        //焦点处理类
        viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
        viewTreeObserver.addOnGlobalFocusChangeListener(this);

        //Columns列（即标题列表），Content内容区域
        mTvTab = findViewById(R.id.hg_title);
        contentPager = findViewById(R.id.vp_content);
        contentGroup = findViewById(R.id.id_group);


        // Keeps six pages on each side of the current one alive, so moving between nearby titles
        // need not recreate their fragments.
        contentPager.setOffscreenPageLimit(6);
        mTvTab.setHorizontalSpacing(ScreenUtils.DP2Px(this, 15f));
        titleAdapter = new ArrayObjectAdapter(new TitlePresenter2(this, this, this));

        ItemBridgeAdapter titleAdapterBridge = new ItemBridgeAdapter(titleAdapter);
        mTvTab.setAdapter(titleAdapterBridge);

        // Zooms the focused title by the medium factor; false turns off dimming of unfocused
        // titles.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(titleAdapterBridge, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        mTvTab.setFocusable(true);
        mTvTab.requestFocus();

        // 初始化标题搜索按钮
        searchLayout = findViewById(R.id.ll_search);
        collectLayout = findViewById(R.id.ll_collect);
        settingLayout = findViewById(R.id.ll_setting);

        // 设置按钮点击事件
        searchLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        // 获取标题文本视图
        searchText = findViewById(R.id.tvSearch);
        collectText = findViewById(R.id.tvCollect);
        settingText = findViewById(R.id.tvSetting);

        // 设置焦点变化监听
        searchLayout.setOnFocusChangeListener((v, hasFocus) -> {
            animateSearchFocus(v, hasFocus);
        });

        collectLayout.setOnFocusChangeListener((v, hasFocus) -> {
            animateCollectFocus(v, hasFocus);
        });

        settingLayout.setOnFocusChangeListener((v, hasFocus) -> {
            animateSettingFocus(v, hasFocus);
        });
    }

    /**
     * Gives the pager an adapter for the title list and links swipes back to the tab row.
     */
    public final void setupPager(List<FirstTitleBean.DataBean> pages) {
        // 创建适配器并设置给ViewPager
        ContentPagerAdapter adapter = new ContentPagerAdapter(getSupportFragmentManager());
        adapter.setData(pages);
        contentPager.setAdapter(adapter);

        // 设置ViewPager监听器，处理页面变化
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 不需要实现
            }

            @Override
            public void onPageSelected(int position) {
                // The first onPageSelected after setup does not request highlighting; every later
                // one sets titleHighlighted so the next tab selection recolours titles.
                if (pageChanging) {
                    pageChanging = false;
                } else {
                    titleHighlighted = true;
                }
                // 当ViewPager页面改变时，更新标题选中状态
                if (position != currentPage) {
                    // The tab row follows only when the pager moved on its own, as in a swipe.
                    // When the tab row drove the change, setCurrentPage has already updated
                    // currentPage, so this is skipped and no loop forms.
                    mTvTab.requestFocus();
                    mTvTab.setSelectedPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 不需要实现
            }
        });
    }

    // 标题变量的监听器
    public final OnChildViewHolderSelectedListener tabSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            // Title views are touched only for a real change of page.
            if (child != null && position != currentPage) {
                // 如果Tab有选中项且当前页不同，获取当前选中的TextView
                TextView titleTextView = child.itemView.findViewById(R.id.tv_main_title);
                // Recolouring happens only when onPageSelected set titleHighlighted, that is, when
                // the pager changed before this selection. The flag is cleared after every call.
                if (titleHighlighted) {
                    // 重置之前选中的标题颜色
                    if (selectedTitleView != null) {
                        selectedTitleView.setTextColor(getResources().getColor(R.color.white));
                        Paint paint = selectedTitleView.getPaint();
                        if (paint != null) {
                            paint.setFakeBoldText(false);
                            selectedTitleView.invalidate(); // 强制重绘以更新颜色
                        }
                    }
                    // 设置当前选中标题颜色
                    titleTextView.setTextColor(getResources().getColor(R.color.color_FFD0A84D));
                    Paint paint = titleTextView.getPaint();
                    if (paint != null) {
                        paint.setFakeBoldText(true);
                        titleTextView.invalidate(); // 强制重绘以更新颜色
                    }
                }
                // The title is tracked even without recolouring, so the next highlight resets the
                // right title.
                selectedTitleView = titleTextView; // 更新选中的TextView
            }
            titleHighlighted = false;
            Log.e("NewHomeV10Activity", "onChildViewHolderSelected mViewPager != null: " + (contentPager != null) + " position:" + position);
            // Moves the pager; setCurrentPage ignores the call when position already equals
            // currentPage.
            setCurrentPage(position);
        }
    };

    // 注册广播接收器
    public final void registerNetworkReceiver() {
        // Subscribes mBroadcastReceiver to HOME_ACTION only.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.Actions.HOME_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Both calls share one try, so an exception from unregisterReceiver skips
            // CleanupHelper.clean.
            unregisterReceiver(mBroadcastReceiver);
            CleanupHelper.clean("app2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUriRequested(Uri uri) {
        // Fragments signal through string URIs. uriHideTitle hides the title bar and buttons.
        // uriShowTitle shows them and, if AppConfig.refocusTitleOnShow is set, gives focus back to
        // the tab row. Other URIs are only logged.
        Log.e("NewHomeV10Activity", "onFragmentInteraction: " + uri);
        switch (uri.toString()) {
            case "uriHideTitle":
                setTitleVisible(false);
                break;
            case "uriShowTitle":
                setTitleVisible(true);
                if (AppConfig.refocusTitleOnShow) {
                    mTvTab.setFocusable(true);
                    mTvTab.requestFocus();
                }
                break;
        }
    }

    //启动配置服务
    public void startConfigService() {
        // Starts ConfigService with a single string extra under the name key.
        Intent configService = new Intent(this, ConfigService.class);

            Bundle bundle = new Bundle();
            bundle.putString("key", "当前值：" + "123");
            configService.putExtras(bundle);

            startService(configService);

    }

    //切换背景图
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void crossfadeBackground(Drawable newDrawable) {
        // Runs on the main thread through message 8196 and fades from the current background to
        // newDrawable; a null drawable is ignored.
        if (newDrawable == null) return;

        Drawable currentDrawable = backgroundView.getDrawable();

        // The view holds a TransitionDrawable only after the else branch below has run once, so
        // backgroundTransition is set by then.
        if (currentDrawable instanceof TransitionDrawable) {
            // Already a TransitionDrawable, access the internal drawables
            TransitionDrawable transitionDrawable = (TransitionDrawable) currentDrawable;
            Drawable sourceDrawable = transitionDrawable.getDrawable(1);
            // Use the second drawable as the starting point for the new transition
            // to ensure both drawables in the TransitionDrawable are valid
            backgroundTransition.setDrawable(0, sourceDrawable); // Set drawable at index 0
            backgroundTransition.setDrawable(1, newDrawable); // Set new drawable at index 1

        } else {
            // First call: fades from the bundled bg06 to the new image and installs the transition
            // on the view. Crossfade mode fades layer 0 out while layer 1 fades in, instead of
            // drawing layer 1 over it.
            Drawable defaultDrawable = getDrawable(R.drawable.bg06);
            backgroundTransition = new TransitionDrawable(new Drawable[]{defaultDrawable, newDrawable});
            backgroundTransition.setCrossFadeEnabled(true);
            backgroundView.setImageDrawable(backgroundTransition);
        }


        // The fade lasts 1000 ms. The drawing cache that loadViewBackground enabled on the focused
        // view is then released.
        backgroundTransition.startTransition(1000);
        focusedView.destroyDrawingCache();
        focusedView.setDrawingCacheEnabled(false);
    }

    //按序号切换为内置背景图
    public final void switchBackground(int index) {
        // Maps index 1 to 5 onto bg02 to bg06, and any other value, including the 0 passed by
        // every call in this class, onto bg01.
        Log.e("SSSS", index + "===执行切换背景===");
        switch (index) {
            case 1:
                backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg02);
                break;
            case 2:
                backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg03);
                break;
            case 3:
                backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg04);
                break;
            case 4:
                backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg05);
                break;
            case 5:
                backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg06);
                break;
            default:
                backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg01);
                break;
        }
        // Only posts message 8196, so calling this from the loader threads leaves the crossfade on
        // the main thread. It also clears customBackgroundShown, which the URL paths set.
        if (backgroundDrawable != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 8196;
            msg.obj = backgroundDrawable;
            uiHandler.sendMessage(msg);
            AppConfig.customBackgroundShown = false;
        }
    }


    /**
     * 全局焦点变化时更新标题样式并延时刷新背景
     *
     * @param oldFocus 老焦点
     * @param newFocus 新焦点
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {

        // Runs only when both the old and the new focus exist, so the first focus in the window
        // and loss of focus are ignored.
        if (newFocus != null && oldFocus != null) {
            // A title that gains focus turns white and bold. A title that loses focus to a
            // non-title view takes color_FFD0A84D in bold, the same style tabSelectedListener uses
            // for the selected title.
            if (newFocus.getId() == R.id.tv_main_title && oldFocus.getId() == R.id.tv_main_title) {
                ((TextView) newFocus).setTextColor(getResources().getColor(R.color.white));
                ((TextView) newFocus).getPaint().setFakeBoldText(true);
                ((TextView) oldFocus).setTextColor(getResources().getColor(R.color.white));
                ((TextView) oldFocus).getPaint().setFakeBoldText(false);
            } else if (newFocus.getId() == R.id.tv_main_title && oldFocus.getId() != R.id.tv_main_title) {
                ((TextView) newFocus).setTextColor(getResources().getColor(R.color.white));
                ((TextView) newFocus).getPaint().setFakeBoldText(true);
            } else if (newFocus.getId() != R.id.tv_main_title && oldFocus.getId() == R.id.tv_main_title) {
                ((TextView) oldFocus).setTextColor(getResources().getColor(R.color.color_FFD0A84D));
                ((TextView) oldFocus).getPaint().setFakeBoldText(true);
            }

            // Debounce: any pending 8195 is dropped and a new one is posted 150 ms later. So when
            // the D-pad moves quickly, only a view that keeps focus for 150 ms triggers
            // loadViewBackground.
            uiHandler.removeMessages(8195);
            Message msg = uiHandler.obtainMessage();
            msg.what = 8195;
            msg.obj = newFocus;
            uiHandler.sendMessageDelayed(msg, 150);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 菜单键打开配置的网页，优先使用Chrome
        if (keyCode == KeyEvent.KEYCODE_MENU && !TextUtils.isEmpty(AppConfig.menuUrl)) {
            // The explicit component targets one browser app. If that app is absent, startActivity
            // throws, and the catch retries with a plain VIEW intent that any handler can take.
            // Returning true consumes the menu key in both cases.
            Uri uri = Uri.parse(AppConfig.menuUrl);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
                startActivity(intent);
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleClick(FirstTitleBean.DataBean topdata) {
        // selectedTitleName is read later by loadSecondLevel as the name of the second-level
        // screen.
        selectedTitleName = topdata.getName();

        int id = topdata.getId(); // 获取标题对应的 ID
        // 根据 ID 选中对应的标题并切换页面
        for (int i = 0; i < titleList.size(); i++) {
            // Titles are matched by id, not by index. Selecting the tab and the page updates
            // currentPage, which the branches below use.
            if (id == titleList.get(i).getId()) {
                mTvTab.requestFocus();
                mTvTab.setSelectedPosition(i);
                setCurrentPage(i);
            }
        }

        // Pages 0 and 1 are the fixed playback and live entries. Other titles of type 1 open a
        // second-level screen; recommend (type 0) and other types do nothing more.
        if (currentPage == 0){
            ActivityStarter.start(this, PlayBackActivity.class);
        }else if (currentPage == 1){
            String classifyid = (String) PrefsUtil.get(this, "channel_classifyid", "");
            String ci = (String) PrefsUtil.get(this, "channel_index", "");
            // Plays the channel stored under these two keys when both are set, otherwise class 1,
            // channel 0. Stored values must parse as integers.
            if (classifyid != null && !classifyid.equals("") && ci != null && !ci.equals("")) {
                startPlayer(Integer.parseInt(classifyid), Integer.parseInt(ci));
            } else {
                startPlayer(1, 0);
            }
        }else if(topdata.getType() == 1){
            //判断二级数据是否已缓存，未缓存则先加载
            if (Main_model.Second_Info.get(topdata.getId()) == null) {
                // Not cached: show the spinner and fetch; MainHandler hides it on success, empty
                // data or error. Cached: open the screen at once.
                pb.setVisibility(View.VISIBLE);
                loadSecondLevel(topdata.getId(), false);
            } else {
                openDynamicActivity(getBaseContext(), topdata.getId(), topdata.getName());
                pb.setVisibility(View.GONE);
            }
        }



    }

    @Override
    public void onBackPressed() {
        // Back from any page other than 2 (recommend) scrolls the tab row to it; back from
        // recommend opens the exit dialog.
        if (2 != currentPage){
            mTvTab.smoothScrollToPosition(2);
        }else{
            showExitDialog();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The search button opens History3Activity. SearchActivity is opened only from
            // onCreate, when a keyword is pending.
            switch (v.getId()) {
                case R.id.ll_collect:
                    startActivity(new Intent(getBaseContext(), CollectActivity.class));
                    break;
                case R.id.ll_search:
                    startActivity(new Intent(getBaseContext(), History3Activity.class));
                    break;
                case R.id.ll_setting:
                    startActivity(new Intent(getBaseContext(), SettingActivity.class));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleFocusChange(FirstTitleBean.DataBean column, boolean hasFocus) {
        // The focused title's id becomes tabId, which loadViewBackground checks against 8888.
        // Gaining focus also shows the three buttons again.
        if (hasFocus){
            tabId = column.getId();
            searchLayout.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
        }
        // The buttons are made focusable on both focus gain and focus loss, so the D-pad can reach
        // them from the title row.
        searchLayout.setFocusable(true);
        collectLayout.setFocusable(true);
        settingLayout.setFocusable(true);
    }

    /**
     * Used for the exit QR image. Memory and disk caching are skipped, so each dialog loads the
     * URL again. The bundled exit_qrcode drawable shows while loading and on error.
     */
    public RequestOptions glideOptions = new RequestOptions()
            .placeholder(R.drawable.exit_qrcode)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.drawable.exit_qrcode)
            .fitCenter();

}
