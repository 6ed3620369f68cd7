/*
 * Builds one tab of a leanback home screen as a vertical grid of card rows, choosing by tabCode
 * between lookback channels, live channels and VOD content. onLazyLoad calls showLoading, which
 * starts loaderThread; that thread reads cached data or sends a request, and each result reaches
 * ContentHandler as a Message. The handler turns each payload into ListRows through addLiveRow,
 * addLookbackRow or addVodRow and then appends a Footer. Live and lookback data are first reshaped
 * by dispatchLiveData or dispatchLookbackData, which append DataBean rows to liveRows or
 * lookbackRows and convert them through Gson into the Parcelable types the handler reads.
 * Listeners on the grid show or hide the activity title and the empty view as focus moves, and
 * pause Glide while it scrolls.
 */
package com.calvemex.android.newhome.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldavia.http.model.AppListData;
import com.veldavia.http.model.EncryptUrlModel;
import com.veldavia.http.model.HomeDataBean;
import com.live.palyer.model.Model_Classify;
import com.live.palyer.model.Model_LiveProgram;
import com.calvemex.android.base.BaseLazyLoadFragment;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.LBChannelContent;
import com.calvemex.android.model.LiveBackContent;
import com.calvemex.android.model.LiveChannelContent;
import com.calvemex.android.model.LiveContent;
import com.calvemex.android.model.TvListBean;
import com.calvemex.android.model.Vod1Content;
import com.calvemex.android.newhome.NewHomeV10Activity;
import com.calvemex.android.newhome.model.Footer;
import com.calvemex.android.newhome.widget.TabVerticalGridView;
import com.tencent.bugly.crashreport.CrashReport;
import com.yby.v10.chaoneng.R;

import logging.Logger;

import app.dns.AppConfig;
import app.dns.ContentFetcher;
import app.dns.HttpHelper;
import app.dns.RequestParams;

import app.auth.AesUtil;
import app.update.PrefsUtil;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import util.LiveCacheStore;

import row.ClassifyPresenter;

import executor.BackgroundExecutor;

import presenter.LookbackSmallCardPresenter;
import presenter.LookbackWideCardPresenter;
import presenter.LiveSmallCardPresenter;
import presenter.LiveWideCardPresenter;
import presenter.VodBannerPresenter;
import presenter.VodPosterPresenter;
import presenter.VodLandscapePresenter;
import presenter.VodCardPresenter;
import presenter.VodCompactPresenter;

import util.CacheStore;
import display.ScreenUtils;
import util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lifecycle sets things up in order: onAttach creates handler and stores activity, onCreate
 * reads position and tabCode from the arguments, onCreateView builds the views once and seeds
 * favoriteList, and onLazyLoad starts loading. Loaded data reaches the views only through handler,
 * which is created in onAttach and so runs its messages on that thread's looper.
 */
public class ContentFragment extends BaseLazyLoadFragment {
  public int position;
  /**
   * Chooses the loading path in loaderThread: "1111", "2222", or any other value treated as a VOD
   * item code. "8888" also drives the empty view and title handling in selectedListener. The field
   * stays null when the fragment was created without arguments.
   */
  public String tabCode;
  /**
   * Message code that ContentHandler answers with a short "Code:101" toast; fetchLiveList sends it
   * when the live list request fails.
   */
  public final int failMessageCode = 1004;

  public TabVerticalGridView gridView;
  public View rootView, emptyView;
  /**
   * Set in initViews from the device locale: "lang_COUNTRY" for the listed locales,
   * "lang-rCOUNTRY" for ta_IN and te_IN, and "en" for every other locale.
   */
  public String localeCode;
  public Context context;
  /**
   * A ContentHandler created in onAttach. The loader thread, the request callbacks and the parsing
   * thread all post to it, and onDestroy empties its queue.
   */
  public Handler handler;

  public Locale locale;
  /**
   * The host activity, cast in onAttach; initViews takes the tab grid and content group from it,
   * and Glide calls in scrollListener are bound to it.
   */
  public NewHomeV10Activity activity;
  /**
   * 容纳系列卡片列表
   * */
  public ArrayObjectAdapter rowAdapter;
  public ProgressBar loadingBar;

  /**
   * Language value from RequestParams.getLanguage(). It is the key for the live list request, and
   * requestLiveList adds it as a suffix with a "_" in front.
   */
  public String channelKey;
  /**
   * Rebuilt by parseAppList. Entry 0 is always the R.string.mycoll category with id 0, which the
   * live classify rows skip. This same list object is also handed to MyApplication, so clearing it
   * clears the app-wide list too.
   */
  public List<Model_Classify> classifies = new ArrayList<>();
  /**
   * Playable channels built by parseAppList; each one carries the id of the category it came from.
   * It is shared with MyApplication in the same way as classifies.
   */
  public List<Model_LiveProgram> programList = new ArrayList<>();
  /**
   * Channel ids gathered by parseAppList in the same order as programList, then stored as
   * MyApplication's searchHistory.
   */
  public ArrayList<String> programIds = new ArrayList<>();
  public AppListData appListData;
  public LiveCacheStore liveStore;

  /**
   * liveListJson is set only when a network reply for the live list was rendered, and onResume
   * rebuilds the live rows only when it is non-null. historyJson holds the raw "history_data"
   * preference that dispatchLiveData reads.
   */
  public String liveListJson, historyJson;
  /**
   * Passed unchanged from message 105 into parseAppList.
   */
  public int pageIndex = 1, pageCount = 0;
  /**
   * After the trimming in onCreateView or dispatchLiveData, favoriteList holds at most 12 entries
   * from liveStore. recentPrograms is the trailing 12-entry slice used when the store holds more
   * than that.
   */
  public List<Model_LiveProgram> recentPrograms, favoriteList = new ArrayList<>();
  /**
   * History entries parsed from preferences and reversed in dispatchLiveData, so the one stored
   * last comes first.
   */
  public List<HomeDataBean.ListBean> historyList;

  /**
   * Accumulates the live rows. Each live add*Row method appends to liveRows and sets the list back
   * as data, so onResume clears liveRows before rebuilding to keep rows from repeating.
   */
  public LiveChannelContent liveChannelContent = new LiveChannelContent();
  public List<LiveChannelContent.DataBean> liveRows = new ArrayList<>();

  /**
   * Decrypted lookback list. The tvlist of element 0 fills the first three channel rows, and the
   * name of each element becomes a category tile.
   */
  public List<TvListBean> tvLists;
  /**
   * Accumulates the lookback rows, built the same way as liveChannelContent and converted into a
   * LiveBackContent in dispatchLookbackData.
   */
  public LBChannelContent lookbackContent = new LBChannelContent();
  public List<LBChannelContent.DataBean> lookbackRows = new ArrayList<>();

  /**
   * The host activity as a listener, set in onAttach and set to null in onDetach; selectedListener
   * sends "uriShowTitle" and "uriHideTitle" through it.
   */
  public OnFragmentInteractionListener listener;


  /**
   * 按 tabCode 加载数据：1111 为回看列表，2222 为直播列表，其余为影视内容
   */
  public final Thread loaderThread = new Thread(new Runnable() {
    @Override
    public void run() {
      // With no tab code there is nothing to load, so message 101 only hides the progress bar.
      if (tabCode==null){
        handler.sendEmptyMessage(101);
        return;
      }
      // Once the fragment is detached the thread sends nothing, so the views are left as they are.
      if(getActivity()==null){
        return;
      }
      // Before any data arrives, tab "8888" shows the empty view (301) and every other tab hides
      // it (302).
      if("8888".equals(tabCode)){
        handler.sendEmptyMessage(301);
      }else{
        handler.sendEmptyMessage(302);
      }
      switch (tabCode){
        case "1111":
          requestLiveList();
          break;
        case "2222":
          try {
            boolean fromCache=false;
            // An earlier live list reply cached under "cache_lives_10" by fetchLiveList; when
            // present it is drawn at once through message 105.
            String cacheLists= CacheStore.get("cache_lives_10","");
            AppConfig.log("step_list cache list "+cacheLists);
            if (!TextUtils.isEmpty(cacheLists)) {
              try {
                Message msg = new Message();
                msg.what = 105;
                msg.obj = cacheLists;
                handler.sendMessage(msg);
                fromCache = true;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            // 先用缓存渲染，列表尚未拉取过时再请求
            if (!AppConfig.liveListFetched) {
              // fromCache tells fetchLiveList that the screen is already drawn from the cache. In
              // that case the new reply only refreshes the cache and is not rendered.
              fetchLiveList(fromCache);
            }
          } catch (Exception e) {
            e.getMessage();
          }
          break;
        default:
          AppConfig.log("step: item "+tabCode);
          if("8888".equals(tabCode)){
            // With a cached VOD payload the network is skipped, and neither titleBackgroundUrl nor
            // cardBackgroundUrl is updated on this path.
            if (!"".equals(PrefsUtil.get(context,AppConfig.vodCacheKey,""))){
              // The cached string in preferences is parsed into the same Vod1Content that a
              // network reply would produce, and is sent as message 104.
              Vod1Content content =JsonUtils.parse((String) PrefsUtil.get(context,AppConfig.vodCacheKey,""),Vod1Content.class);
              Message msg = Message.obtain();
              msg.what = 104;
              Bundle bundle = new Bundle();
              bundle.putParcelable("msgBundleKeyItemVod", content);
              msg.setData(bundle);
              handler.sendMessage(msg);
            }else{
              // The request key is tabCode with a fixed "_zh_CN" suffix, for example "8888_zh_CN";
              // localeCode plays no part here.
              ContentFetcher.fetchHomeItem(tabCode+"_zh_CN",
                      false, new ContentFetcher.Callback() {
                        @Override
                        public void onSuccess(String data) {
                          try{
                            Vod1Content content = JsonUtils.parse(data, Vod1Content.class);
                            if(tabCode.equals("8888")){
                              // Only tab 8888 sets the title background from its payload. Every
                              // VOD tab writes cardBackgroundUrl, so that global field keeps the
                              // value from whichever tab loaded last.
                              AppConfig.titleBackgroundUrl = content.getBackground();
                            }
                            AppConfig.cardBackgroundUrl = content.getBackground();
                            Message msg = Message.obtain();
                            msg.what = 104;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("msgBundleKeyItemVod", content);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                          }catch (Exception e){
                            // A parse failure is only printed. No message goes out, so the
                            // progress bar keeps spinning and the grid stays invisible.
                            e.printStackTrace();
                          }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                          // On failure the error is logged and reported but no message is sent, so
                          // the grid stays hidden behind the loading bar.
                          AppConfig.log("step:home item Failure "+errorMsg);
                          CrashReport.postCatchedException(new Throwable("home item onFail "+errorMsg));
                        }
                      });
            }
          }else{
            // Every tab other than 8888 always goes to the network; there is no cached-payload
            // shortcut here.
            ContentFetcher.fetchHomeItem(tabCode+"_zh_CN",
                    false, new ContentFetcher.Callback() {
                      @Override
                      public void onSuccess(String data) {
                        try{
                          Vod1Content content = JsonUtils.parse(data, Vod1Content.class);
                          // In this branch tabCode is never 8888, so only cardBackgroundUrl
                          // changes.
                          if(tabCode.equals("8888")){
                            AppConfig.titleBackgroundUrl = content.getBackground();
                          }
                          AppConfig.cardBackgroundUrl = content.getBackground();
                          Message msg = Message.obtain();
                          msg.what = 104;
                          Bundle bundle = new Bundle();
                          bundle.putParcelable("msgBundleKeyItemVod", content);
                          msg.setData(bundle);
                          handler.sendMessage(msg);
                        }catch (Exception e){
                          e.printStackTrace();
                        }
                      }

                      @Override
                      public void onFailure(String errorMsg) {
                        AppConfig.log("step:home item Failure "+errorMsg);
                        CrashReport.postCatchedException(new Throwable("home item onFail "+errorMsg));
                      }
                    });
          }
          break;
      }
    }


  });


  /**
   * Pauses Glide while the grid is moving and resumes it once the grid comes to rest, so image
   * loads do not pile up during fast scrolling.
   */
  public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      switch (newState) {
        case RecyclerView.SCROLL_STATE_IDLE:
          // The RecyclerView has stopped scrolling.
          Glide.with(activity).resumeRequests();
          break;
        case RecyclerView.SCROLL_STATE_DRAGGING:
          // The RecyclerView is currently being dragged by outside input such as user touch input.
          // Fall through.
        case RecyclerView.SCROLL_STATE_SETTLING:
          // The RecyclerView is currently animating to a final position while not under outside control.
          Glide.with(activity).pauseRequests();
          break;
        default:
      }
    }
  };

  /**
   * Keeps the activity title and the empty view in step with the focused row, using gridView's
   * record of whether up or down was pressed last.
   */
  public final OnChildViewHolderSelectedListener selectedListener = new OnChildViewHolderSelectedListener() {
    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
      super.onChildViewHolderSelected(parent, child, position, subposition);
      Log.e("ContentFragment", "onChildViewHolderSelected: "+position);
      // The view has not been built yet, so there is no key state to read.
      if(gridView == null){
        return;
      }
      // The focused row index is saved in a global field so other code can read which row has
      // focus.
      AppConfig.selectedRow = position;
      // Moving up onto row 0 brings the title back; on tab 8888 the empty view comes back as well.
      if(gridView.isPressUp() && position == 0){
        listener.onUriRequested(Uri.parse("uriShowTitle"));
        if (tabCode.equals("8888")){
          handler.sendEmptyMessage(301);
        }
      }else if(!gridView.isPressUp() && position == 0){
        // Reaching row 0 without pressing up, for example through first focus, shows the title
        // only when AppConfig.showTitleAtTop allows it.
        if(AppConfig.showTitleAtTop){
          listener.onUriRequested(Uri.parse("uriShowTitle"));
        }
      }else if(gridView.isPressDown() && position != 0){
        if (tabCode.equals("8888")){
          handler.sendEmptyMessage(302);
        }
        AppConfig.titleHidden = true;
        listener.onUriRequested(Uri.parse("uriHideTitle"));
      }else if(position == 0 && tabCode.equals("8888")){
        // Restores the home background as the current background along with the empty view.
        handler.sendEmptyMessage(301);
        AppConfig.currentBackground = AppConfig.homeBackground;
      }
    }
  };


  @SuppressLint("HandlerLeak")
  public class ContentHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 101: loadingBar.setVisibility(View.GONE);
          break;
        case 102:
          try {
            LiveContent content = msg.getData().getParcelable("msgBundleKeyItemLive");
            // A message without the bundle entry renders nothing and leaves the loading state as
            // it is.
            if(content==null){
              return;
            }
            List<LiveContent.DataBean> rows = content.getData();
            for (int i = 0; i < rows.size(); i++) {
              addLiveRow(rows.get(i));
            }
            // The Footer row always goes after the content rows, so it sits at the bottom of the
            // grid.
            addFooterRow();
            loadingBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
          } catch (Exception e) {
            // Any exception while building rows is caught and dropped; rows added before it stay
            // in rowAdapter.
            String errorMsg = e.getMessage();
          }
          break;
        case 103:
          // Unlike 102 this case has no try block, so an exception from the payload reaches the
          // looper.
          LiveBackContent content = msg.getData().getParcelable("msgBundleKeyItemLiveBack");
          if(content==null){
            return;
          }
          List<LiveBackContent.DataBean> rows = content.getData();
          for (int i = 0; i < rows.size(); i++) {
            addLookbackRow(rows.get(i));
          }
          addFooterRow();
          loadingBar.setVisibility(View.GONE);
          gridView.setVisibility(View.VISIBLE);
          break;
        case 104:
          Vod1Content vodContent = msg.getData().getParcelable("msgBundleKeyItemVod");
          if(vodContent==null){
            return;
          }
          List<Vod1Content.DataBean> vodRows = vodContent.getData();
          for (int i = 0; i < vodRows.size(); i++) {
            addVodRow(vodRows.get(i));
          }
          addFooterRow();
          loadingBar.setVisibility(View.GONE);
          gridView.setVisibility(View.VISIBLE);
          break;
        case 105:
          try {
            // Raw live list JSON, coming either from the "cache_lives_10" cache or from
            // fetchLiveList.
            String obj = msg.obj.toString();
            if (TextUtils.isEmpty(obj)) {
              // An empty reply shows HttpHelper.emptyReplyCode as the toast text and builds
              // nothing.
              Toast.makeText(context, HttpHelper.emptyReplyCode, Toast.LENGTH_LONG).show();
            } else {
              parseAppList(obj, pageIndex, pageCount);
            }
          } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Code:800", Toast.LENGTH_LONG).show();
            // The report carries the raw JSON alongside the exception text.
            CrashReport.postCatchedException(new Throwable("----800="+e.getMessage()+",json="+msg.obj.toString()));
          }
          break;
        case 301:
          emptyView.setVisibility(View.VISIBLE);
          break;
        case 302:
          emptyView.setVisibility(View.GONE);
          break;
        case 111:
          try {
            // The lookback payload is AES-decrypted with AppConfig.aesKey and then parsed as a
            // list of TvListBean.
            String jsonStr=AesUtil.decryptAes((String) msg.obj,AppConfig.aesKey);
            tvLists = new Gson().fromJson(jsonStr, new TypeToken<List<TvListBean>>() {}.getType());
            // A successful decrypt and parse goes straight on to building the lookback rows.
            dispatchLookbackData();
          }catch (Exception e){
            // If decryption or parsing fails, no rows are built and the loading bar stays up.
            e.printStackTrace();
          }
          break;
        case failMessageCode:
          Toast.makeText(context, "Code:101", Toast.LENGTH_SHORT).show();
          break;
        case 112:
          // Shows the failure text from requestLiveList; an empty error arrives as "" and gives an
          // empty toast.
          Toast.makeText(context, String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
          break;
      }
    }
  }

  /**
   * The host activity must implement this interface; onAttach throws if it does not.
   */
  public interface OnFragmentInteractionListener {
    void onUriRequested(Uri uri);
  }

  public ContentFragment() {
  }

  /**
   * Stores position and tabCode as arguments so onCreate can read them back when the system
   * recreates the fragment.
   */
  public static ContentFragment newInstance(int position, String tabCode) {
    ContentFragment fragment = new ContentFragment();
    Bundle args = new Bundle();
    args.putInt("bundleKeyPosition", position);
    args.putString("bundleKeyTabCode", tabCode);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Type 114 becomes a wide-card row and type 113 a small-card row, each with at most 6 cards. Any
   * other type, or null widgets, adds no row. A header is added only when the bean asks for a
   * title.
   */
  public final void addLookbackRow(LiveBackContent.DataBean dataBean) {
    switch (dataBean.getType()) {
      case 114:
        ArrayObjectAdapter wideAdapter = new ArrayObjectAdapter(new LookbackWideCardPresenter());
        List<LiveBackContent.DataBean.WidgetsBean> wideItems = dataBean.getWidgets();
        if(wideItems == null){
          return;
        }else{
          // Example: 9 widgets give a row of the first 6; subList returns a view of the first six
          // elements.
          if(wideItems.size() > 6){
            wideItems = wideItems.subList(0,6);
          }
        }
        wideAdapter.addAll(0, wideItems);
        HeaderItem wideHeader = null;
        if (dataBean.isShowTitle()) {
          wideHeader = new HeaderItem(dataBean.getTitle());
        }
        addRow(new ListRow(wideHeader, wideAdapter));
        break;
      case 113:
        ArrayObjectAdapter smallAdapter = new ArrayObjectAdapter(new LookbackSmallCardPresenter());
        List<LiveBackContent.DataBean.WidgetsBean> smallItems = dataBean.getWidgets();
        if(smallItems == null){
          return;
        }else{
          if(smallItems.size() > 6){
            smallItems = smallItems.subList(0,6);
          }
        }
        smallAdapter.addAll(0, smallItems);
        HeaderItem smallHeader = null;
        if (dataBean.isShowTitle()) {
          smallHeader = new HeaderItem(dataBean.getTitle());
        }
        addRow(new ListRow(smallHeader, smallAdapter));
        break;
    }

  }

  /**
   * Same mapping as addLookbackRow, with the live card presenters. The beans built by
   * dispatchLiveData are type 114 for history and favorites with 4 items each, and type 113 for
   * categories with 6, so the 6-card cap never cuts them.
   */
  public final void addLiveRow(LiveContent.DataBean dataBean) {
    switch (dataBean.getType()) {
      case 114:
        ArrayObjectAdapter wideAdapter = new ArrayObjectAdapter(new LiveWideCardPresenter());
        List<LiveContent.DataBean.WidgetsBean> wideItems = dataBean.getWidgets();
        if(wideItems == null){
          return;
        }else{
          if(wideItems.size() > 6){
            wideItems = wideItems.subList(0,6);
          }
        }
        wideAdapter.addAll(0, wideItems);
        HeaderItem wideHeader = null;
        if (dataBean.isShowTitle()) {
          wideHeader = new HeaderItem(dataBean.getTitle());
        }
        addRow(new ListRow(wideHeader, wideAdapter));
        break;
      case 113:
        ArrayObjectAdapter smallAdapter = new ArrayObjectAdapter(new LiveSmallCardPresenter());
        List<LiveContent.DataBean.WidgetsBean> smallItems = dataBean.getWidgets();
        if(smallItems == null){
          return;
        }else{
          if(smallItems.size() > 6){
            smallItems = smallItems.subList(0,6);
          }
        }
        smallAdapter.addAll(0, smallItems);
        HeaderItem smallHeader = null;
        if (dataBean.isShowTitle()) {
          smallHeader = new HeaderItem(dataBean.getTitle());
        }
        addRow(new ListRow(smallHeader, smallAdapter));
        break;
    }
  }

  /**
   * Each VOD type has its own presenter and card cap: 115 banner with 2, 116 poster with 4, 117
   * landscape with 6, 118 card with 6 and 119 compact with 3. Unlisted types add no row.
   */
  public final void addVodRow(Vod1Content.DataBean dataBean) {
    switch (dataBean.getType()) {
      case 115:
        ArrayObjectAdapter bannerAdapter = new ArrayObjectAdapter(new VodBannerPresenter());
        List<Vod1Content.DataBean.WidgetsBean> bannerItems = dataBean.getWidgets();
        // The banner row takes at most two items and never gets a header, whatever isShowTitle
        // says.
        if(bannerItems!=null && bannerItems.size() > 2){
            bannerItems = bannerItems.subList(0,2);
        }
        bannerAdapter.addAll(0, bannerItems);
        addRow(new ListRow(bannerAdapter));
        break;
      case 116:
        ArrayObjectAdapter posterAdapter = new ArrayObjectAdapter(new VodPosterPresenter());
        List<Vod1Content.DataBean.WidgetsBean> posterItems = dataBean.getWidgets();
        if(posterItems == null){
            return;
        }else{
            if(posterItems.size() > 4){
                posterItems = posterItems.subList(0,4);
            }
        }
        posterAdapter.addAll(0, posterItems);
        HeaderItem posterHeader = null;
        if (dataBean.isShowTitle()) {
            posterHeader = new HeaderItem(dataBean.getTitle());
        }
        addRow(new ListRow(posterHeader, posterAdapter));
        break;
        case 117:
            ArrayObjectAdapter landscapeAdapter = new ArrayObjectAdapter(new VodLandscapePresenter());
            // Type 117 reads the second widget list, getWidgets2, not getWidgets.
            List<Vod1Content.DataBean.WidgetsBean2> landscapeItems = dataBean.getWidgets2();
            if(landscapeItems == null){
                return;
            }else{
                if(landscapeItems.size() > 6){
                    landscapeItems = landscapeItems.subList(0,6);
                }
            }
            landscapeAdapter.addAll(0, landscapeItems);
            HeaderItem landscapeHeader = null;
            if (dataBean.isShowTitle()) {
                landscapeHeader = new HeaderItem(dataBean.getTitle());
            }
            addRow(new ListRow(landscapeHeader, landscapeAdapter));
            break;
        case 118:
            ArrayObjectAdapter cardAdapter = new ArrayObjectAdapter(new VodCardPresenter());
            List<Vod1Content.DataBean.WidgetsBean> cardItems = dataBean.getWidgets();
            if(cardItems == null){
                return;
            }else{
                if(cardItems.size() > 6){
                    cardItems = cardItems.subList(0,6);
                }
            }
            cardAdapter.addAll(0, cardItems);
            HeaderItem cardHeader = null;
            if (dataBean.isShowTitle()) {
                cardHeader = new HeaderItem(dataBean.getTitle());
            }
            addRow(new ListRow(cardHeader, cardAdapter));
            break;
        case 119:
            ArrayObjectAdapter compactAdapter = new ArrayObjectAdapter(new VodCompactPresenter());
            List<Vod1Content.DataBean.WidgetsBean> compactItems = dataBean.getWidgets();
            if(compactItems == null){
                return;
            }else{
                // Example: 5 compact widgets give a row of the first 3.
                if(compactItems.size() > 3){
                    compactItems = compactItems.subList(0,3);
                }
            }
            compactAdapter.addAll(0, compactItems);
            HeaderItem compactHeader = null;
            if (dataBean.isShowTitle()) {
                compactHeader = new HeaderItem(dataBean.getTitle());
            }
            addRow(new ListRow(compactHeader, compactAdapter));
            break;
    }

  }

  /**
   * Every content and footer row passes through here.
   */
  public final void addRow(Object row) {
      try {
          // RecyclerView rejects adapter changes while it is computing a layout, so a row that
          // arrives at that moment is skipped and not retried. Any other exception from add is
          // only printed.
          if (!gridView.isComputingLayout()) {
              rowAdapter.add(row);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
  }

  /**
   * Builds the untitled second category row from entries 7 to 12 of data. Entry 0 is the
   * R.string.mycoll entry added by parseAppList, and entries 1 to 6 go to addClassifyTitleRow.
   */
  public final void addClassifyRow(List<Model_Classify> data){
    LiveChannelContent.DataBean classifyBean = new LiveChannelContent.DataBean();
    classifyBean.setId(9999);
    classifyBean.setTitle("");
    classifyBean.setShowTitle(false);
    classifyBean.setType(113);
    List<LiveChannelContent.DataBean.WidgetsBean> category = new ArrayList<>();
    // Example: with 10 categories (0 to 9) this row gets 7, 8 and 9; anything past index 12 is
    // never shown.
    for (int i = 1;i <data.size(); i++){
      if(6<i && i<=12){
        LiveChannelContent.DataBean.WidgetsBean categoryBean = new LiveChannelContent.DataBean.WidgetsBean();
        categoryBean.setClassifyId(data.get(i).getClassifyId());
        categoryBean.setName(data.get(i).getClassify());
        categoryBean.setIcon(data.get(i).getIcon());
        category.add(categoryBean);
      }
    }
    classifyBean.setWidgets(category);
    liveRows.add(classifyBean);
    liveChannelContent.setData(liveRows);
  }
  /**
   * Titled first category row, built from entries 1 to 6 of data with entry 0 skipped. It must be
   * called before addClassifyRow so the titled row comes first.
   */
  public final void addClassifyTitleRow(List<Model_Classify> data){
    LiveChannelContent.DataBean classifyBean = new LiveChannelContent.DataBean();
    classifyBean.setId(9999);
    classifyBean.setTitle(getResources().getString(R.string.str_classify));
    classifyBean.setShowTitle(true);
    classifyBean.setType(113);
    List<LiveChannelContent.DataBean.WidgetsBean> category = new ArrayList<>();
    for (int i = 1;i <data.size(); i++) {
      if (i <= 6) {
        LiveChannelContent.DataBean.WidgetsBean categoryBean = new LiveChannelContent.DataBean.WidgetsBean();
        categoryBean.setClassifyId(data.get(i).getClassifyId());
        categoryBean.setName(data.get(i).getClassify());
        categoryBean.setIcon(data.get(i).getIcon());
        category.add(categoryBean);
      }
    }
    classifyBean.setWidgets(category);
    liveRows.add(classifyBean);
    liveChannelContent.setData(liveRows);
  }
  /**
   * Third untitled favorites row, holding entries 8 to 11 of favoriteList.
   */
  public final void addFavoriteOverflowRow(){
    LiveChannelContent.DataBean favoriteBean = new LiveChannelContent.DataBean();
    favoriteBean.setId(9999);
    favoriteBean.setTitle("");
    favoriteBean.setShowTitle(false);
    favoriteBean.setType(114);
    List<LiveChannelContent.DataBean.WidgetsBean> favorite = new ArrayList<>();
    for (int i = 0; i < favoriteList.size(); i++){
      if(7 < i && i < 12){
        LiveChannelContent.DataBean.WidgetsBean favoriteItem = new LiveChannelContent.DataBean.WidgetsBean();
        favoriteItem.setClassifyId(favoriteList.get(i).getClassifyId());
        favoriteItem.setName(favoriteList.get(i).getDname());
        favoriteItem.setHd(favoriteList.get(i).getHd());
        favoriteItem.setIcon(favoriteList.get(i).getIcon());
        favoriteItem.setId(favoriteList.get(i).getId());
        favoriteItem.setIndex(favoriteList.get(i).getIndex());
        favoriteItem.setIsrecord(favoriteList.get(i).getIsrecord());
        favoriteItem.setNote(favoriteList.get(i).getNote());
        favoriteItem.setOrder(favoriteList.get(i).getOrder());
        favoriteItem.setRecordid(favoriteList.get(i).getRecordid());
        favoriteItem.setTimeshift(favoriteList.get(i).getTimeshift());
        favoriteItem.setType(favoriteList.get(i).getType());
        favoriteItem.setUrl(favoriteList.get(i).getUrl());
        favorite.add(favoriteItem);
      }
    }
    favoriteBean.setWidgets(favorite);
    liveRows.add(favoriteBean);
    liveChannelContent.setData(liveRows);
  }
  /**
   * Titled favorites row holding the first 4 entries of favoriteList, each copied field by field
   * into a live WidgetsBean.
   */
  public final void addFavoriteRow(){
    LiveChannelContent.DataBean favoriteBean = new LiveChannelContent.DataBean();
    favoriteBean.setId(9999);
    favoriteBean.setTitle(getResources().getString(R.string.home_fav_channel));
    favoriteBean.setShowTitle(true);
    favoriteBean.setType(114);
    List<LiveChannelContent.DataBean.WidgetsBean> favorite = new ArrayList<>();

    for (int i = 0; i < favoriteList.size(); i++){
      if(i < 4){
        LiveChannelContent.DataBean.WidgetsBean favoriteItem = new LiveChannelContent.DataBean.WidgetsBean();
        favoriteItem.setClassifyId(favoriteList.get(i).getClassifyId());
        favoriteItem.setName(favoriteList.get(i).getDname());
        favoriteItem.setHd(favoriteList.get(i).getHd());
        favoriteItem.setIcon(favoriteList.get(i).getIcon());
        favoriteItem.setId(favoriteList.get(i).getId());
        favoriteItem.setIndex(favoriteList.get(i).getIndex());
        favoriteItem.setIsrecord(favoriteList.get(i).getIsrecord());
        favoriteItem.setNote(favoriteList.get(i).getNote());
        favoriteItem.setOrder(favoriteList.get(i).getOrder());
        favoriteItem.setRecordid(favoriteList.get(i).getRecordid());
        favoriteItem.setTimeshift(favoriteList.get(i).getTimeshift());
        favoriteItem.setType(favoriteList.get(i).getType());
        favoriteItem.setUrl(favoriteList.get(i).getUrl());
        favorite.add(favoriteItem);
      }
    }
    favoriteBean.setWidgets(favorite);
    liveRows.add(favoriteBean);
    liveChannelContent.setData(liveRows);
  }

  /**
   * Second untitled favorites row, holding entries 4 to 7.
   */
  public final void addFavoriteSecondRow(){
    LiveChannelContent.DataBean favoriteBean = new LiveChannelContent.DataBean();
    favoriteBean.setId(9999);
    favoriteBean.setTitle("");
    favoriteBean.setShowTitle(false);
    favoriteBean.setType(114);
    List<LiveChannelContent.DataBean.WidgetsBean> favorite = new ArrayList<>();

    for (int i = 0; i < favoriteList.size(); i++){
      if(3 < i && i < 8){
        LiveChannelContent.DataBean.WidgetsBean favoriteItem = new LiveChannelContent.DataBean.WidgetsBean();
        favoriteItem.setClassifyId(favoriteList.get(i).getClassifyId());
        favoriteItem.setName(favoriteList.get(i).getDname());
        favoriteItem.setHd(favoriteList.get(i).getHd());
        favoriteItem.setIcon(favoriteList.get(i).getIcon());
        favoriteItem.setId(favoriteList.get(i).getId());
        favoriteItem.setIndex(favoriteList.get(i).getIndex());
        favoriteItem.setIsrecord(favoriteList.get(i).getIsrecord());
        favoriteItem.setNote(favoriteList.get(i).getNote());
        favoriteItem.setOrder(favoriteList.get(i).getOrder());
        favoriteItem.setRecordid(favoriteList.get(i).getRecordid());
        favoriteItem.setTimeshift(favoriteList.get(i).getTimeshift());
        favoriteItem.setType(favoriteList.get(i).getType());
        favoriteItem.setUrl(favoriteList.get(i).getUrl());
        favorite.add(favoriteItem);
      }
    }
    favoriteBean.setWidgets(favorite);
    liveRows.add(favoriteBean);
    liveChannelContent.setData(liveRows);
  }
  /**
   * Third untitled history row, holding entries 8 to 11 of historyList. Unlike the favorite rows,
   * no index is copied.
   */
  public final void addHistoryOverflowRow(){
    LiveChannelContent.DataBean historyBean = new LiveChannelContent.DataBean();
    historyBean.setId(9999);
    historyBean.setTitle("");
    historyBean.setShowTitle(false);
    historyBean.setType(114);
    List<LiveChannelContent.DataBean.WidgetsBean> history = new ArrayList<>();
    for (int i = 0; i < historyList.size(); i++){
      if(7 < i && i < 12){
        LiveChannelContent.DataBean.WidgetsBean historyItem = new LiveChannelContent.DataBean.WidgetsBean();
        historyItem.setClassifyId(historyList.get(i).getClassifyId());
        historyItem.setName(historyList.get(i).getDname());
        historyItem.setHd(historyList.get(i).getHd());
        historyItem.setIcon(historyList.get(i).getIcon());
        historyItem.setId(historyList.get(i).getId());
        historyItem.setIsrecord(historyList.get(i).getIsrecord());
        historyItem.setNote(historyList.get(i).getNote());
        historyItem.setOrder(historyList.get(i).getOrder());
        historyItem.setRecordid(historyList.get(i).getRecordid());
        historyItem.setTimeshift(historyList.get(i).getTimeshift());
        historyItem.setType(historyList.get(i).getType());
        historyItem.setUrl(historyList.get(i).getUrl());
        history.add(historyItem);
      }
    }
    historyBean.setWidgets(history);
    liveRows.add(historyBean);
    liveChannelContent.setData(liveRows);
  }
  /**
   * Titled history row holding the first 4 entries of historyList.
   */
  public final void addHistoryRow(){
    LiveChannelContent.DataBean historyBean = new LiveChannelContent.DataBean();
    historyBean.setId(9999);
    historyBean.setTitle(getResources().getString(R.string.my_txt2));
    historyBean.setShowTitle(true);
    historyBean.setType(114);
    List<LiveChannelContent.DataBean.WidgetsBean> history = new ArrayList<>();
    for (int i = 0; i < historyList.size(); i++){
      if(i < 4){
        LiveChannelContent.DataBean.WidgetsBean historyItem = new LiveChannelContent.DataBean.WidgetsBean();
        historyItem.setClassifyId(historyList.get(i).getClassifyId());
        historyItem.setName(historyList.get(i).getDname());
        historyItem.setHd(historyList.get(i).getHd());
        historyItem.setIcon(historyList.get(i).getIcon());
        historyItem.setId(historyList.get(i).getId());
        historyItem.setIsrecord(historyList.get(i).getIsrecord());
        historyItem.setNote(historyList.get(i).getNote());
        historyItem.setOrder(historyList.get(i).getOrder());
        historyItem.setRecordid(historyList.get(i).getRecordid());
        historyItem.setTimeshift(historyList.get(i).getTimeshift());
        historyItem.setType(historyList.get(i).getType());
        historyItem.setUrl(historyList.get(i).getUrl());
        history.add(historyItem);
      }
    }
    historyBean.setWidgets(history);
    liveRows.add(historyBean);
    liveChannelContent.setData(liveRows);
  }

  /**
   * Second untitled history row, holding entries 4 to 7 of historyList.
   */
  public final void addHistorySecondRow(){
    LiveChannelContent.DataBean historyBean = new LiveChannelContent.DataBean();
    historyBean.setId(9999);
    historyBean.setTitle("");
    historyBean.setShowTitle(false);
    historyBean.setType(114);
    List<LiveChannelContent.DataBean.WidgetsBean> history = new ArrayList<>();
    for (int i = 0; i < historyList.size(); i++){
      if(3 < i && i < 8){
        LiveChannelContent.DataBean.WidgetsBean historyItem = new LiveChannelContent.DataBean.WidgetsBean();
        historyItem.setClassifyId(historyList.get(i).getClassifyId());
        historyItem.setName(historyList.get(i).getDname());
        historyItem.setHd(historyList.get(i).getHd());
        historyItem.setIcon(historyList.get(i).getIcon());
        historyItem.setId(historyList.get(i).getId());
        historyItem.setIsrecord(historyList.get(i).getIsrecord());
        historyItem.setNote(historyList.get(i).getNote());
        historyItem.setOrder(historyList.get(i).getOrder());
        historyItem.setRecordid(historyList.get(i).getRecordid());
        historyItem.setTimeshift(historyList.get(i).getTimeshift());
        historyItem.setType(historyList.get(i).getType());
        historyItem.setUrl(historyList.get(i).getUrl());
        history.add(historyItem);
      }
    }
    historyBean.setWidgets(history);
    liveRows.add(historyBean);
    liveChannelContent.setData(liveRows);
  }

  /**
   * Titled lookback channel row holding the first 4 channels of the first category in tvLists.
   * Each card takes that category's name as its category.
   */
  public final void addLbHotRow(){
    LBChannelContent.DataBean channelBean = new LBChannelContent.DataBean();
    channelBean.setId(9999);
    channelBean.setTitle(getResources().getString(R.string.home_lbhot_channel));
    channelBean.setShowTitle(true);
    channelBean.setType(114);
    List<LBChannelContent.DataBean.WidgetsBean> channels = new ArrayList<>();
    for (int i = 0; i < tvLists.get(0).getTvlist().size(); i++){
      if(i < 4){
        LBChannelContent.DataBean.WidgetsBean channelItem = new LBChannelContent.DataBean.WidgetsBean();
        channelItem.setCategory(tvLists.get(0).getName());
        channelItem.setId(tvLists.get(0).getTvlist().get(i).getId());
        channelItem.setName(tvLists.get(0).getTvlist().get(i).getName());
        channelItem.setIcon(tvLists.get(0).getTvlist().get(i).getIcon());
        channelItem.setUrl(tvLists.get(0).getTvlist().get(i).getUrl());
        channelItem.setEpg(tvLists.get(0).getTvlist().get(i).getEpg());
        channelItem.setTimeshift(tvLists.get(0).getTvlist().get(i).getTimeshift());
        channelItem.setType(tvLists.get(0).getTvlist().get(i).getType());
        channelItem.setNote(tvLists.get(0).getTvlist().get(i).getNote());
        channels.add(channelItem);
      }
    }
    channelBean.setWidgets(channels);
    lookbackRows.add(channelBean);
    lookbackContent.setData(lookbackRows);
  }
  /**
   * Second untitled lookback row, holding channels 4 to 7 of the first category.
   */
  public final void addLbSecondRow(){
    LBChannelContent.DataBean channelBean = new LBChannelContent.DataBean();
    channelBean.setId(9999);
    channelBean.setTitle("");
    channelBean.setShowTitle(false);
    channelBean.setType(114);
    List<LBChannelContent.DataBean.WidgetsBean> channels = new ArrayList<>();
    for (int i = 0; i < tvLists.get(0).getTvlist().size(); i++){
      if(3 < i && i < 8){
        LBChannelContent.DataBean.WidgetsBean channelItem = new LBChannelContent.DataBean.WidgetsBean();
        channelItem.setCategory(tvLists.get(0).getName());
        channelItem.setId(tvLists.get(0).getTvlist().get(i).getId());
        channelItem.setName(tvLists.get(0).getTvlist().get(i).getName());
        channelItem.setIcon(tvLists.get(0).getTvlist().get(i).getIcon());
        channelItem.setUrl(tvLists.get(0).getTvlist().get(i).getUrl());
        channelItem.setEpg(tvLists.get(0).getTvlist().get(i).getEpg());
        channelItem.setTimeshift(tvLists.get(0).getTvlist().get(i).getTimeshift());
        channelItem.setType(tvLists.get(0).getTvlist().get(i).getType());
        channelItem.setNote(tvLists.get(0).getTvlist().get(i).getNote());
        channels.add(channelItem);
      }
    }
    channelBean.setWidgets(channels);
    lookbackRows.add(channelBean);
    lookbackContent.setData(lookbackRows);
  }
  /**
   * Third untitled lookback row, holding channels 8 to 11 of the first category.
   */
  public final void addLbTailRow(){
    LBChannelContent.DataBean channelBean = new LBChannelContent.DataBean();
    channelBean.setId(9999);
    channelBean.setTitle("");
    channelBean.setShowTitle(false);
    channelBean.setType(114);
    List<LBChannelContent.DataBean.WidgetsBean> channels = new ArrayList<>();
    for (int i = 0; i < tvLists.get(0).getTvlist().size(); i++){
      if(7 < i && i < 12){
        LBChannelContent.DataBean.WidgetsBean channelItem = new LBChannelContent.DataBean.WidgetsBean();
        channelItem.setCategory(tvLists.get(0).getName());
        channelItem.setId(tvLists.get(0).getTvlist().get(i).getId());
        channelItem.setName(tvLists.get(0).getTvlist().get(i).getName());
        channelItem.setIcon(tvLists.get(0).getTvlist().get(i).getIcon());
        channelItem.setUrl(tvLists.get(0).getTvlist().get(i).getUrl());
        channelItem.setEpg(tvLists.get(0).getTvlist().get(i).getEpg());
        channelItem.setTimeshift(tvLists.get(0).getTvlist().get(i).getTimeshift());
        channelItem.setType(tvLists.get(0).getTvlist().get(i).getType());
        channelItem.setNote(tvLists.get(0).getTvlist().get(i).getNote());
        channels.add(channelItem);
      }
    }
    channelBean.setWidgets(channels);
    lookbackRows.add(channelBean);
    lookbackContent.setData(lookbackRows);
  }

  /**
   * Untitled category row holding entries 6 to 11 of data, carrying only the category name.
   */
  public final void addLbTailClassifyRow(List<TvListBean> data){
    LBChannelContent.DataBean classifyBean = new LBChannelContent.DataBean();
    classifyBean.setId(9999);
    classifyBean.setTitle("");
    classifyBean.setShowTitle(false);
    classifyBean.setType(113);
    List<LBChannelContent.DataBean.WidgetsBean> category = new ArrayList<>();
    for (int i = 0;i <data.size(); i++){
      if(5<i && i<=11){
        LBChannelContent.DataBean.WidgetsBean categoryBean = new LBChannelContent.DataBean.WidgetsBean();
        categoryBean.setCategory(data.get(i).getName());
        category.add(categoryBean);
      }
    }
    classifyBean.setWidgets(category);
    lookbackRows.add(classifyBean);
    lookbackContent.setData(lookbackRows);
  }
  /**
   * Titled category row holding entries 0 to 5. Unlike the live classify rows it starts at index
   * 0, since this list has nothing added in front.
   */
  public final void addLbClassifyRow(List<TvListBean> data){
    LBChannelContent.DataBean classifyBean = new LBChannelContent.DataBean();
    classifyBean.setId(9999);
    classifyBean.setTitle(getResources().getString(R.string.str_classify));
    classifyBean.setShowTitle(true);
    classifyBean.setType(113);
    List<LBChannelContent.DataBean.WidgetsBean> category = new ArrayList<>();
    for (int i = 0;i <data.size(); i++){
      if(i <= 5){
        LBChannelContent.DataBean.WidgetsBean categoryBean = new LBChannelContent.DataBean.WidgetsBean();
        categoryBean.setCategory(data.get(i).getName());
        category.add(categoryBean);
      }
    }
    classifyBean.setWidgets(category);
    lookbackRows.add(classifyBean);
    lookbackContent.setData(lookbackRows);
  }
  public final void requestLiveList(){
      // Example: a channelKey of "en" asks for the "_en" variant; an empty key asks with no
      // suffix.
      ContentFetcher.fetchPbLeft(!TextUtils.isEmpty(channelKey) ? "_" + channelKey : "", false,
              new ContentFetcher.Callback() {
                  @Override
                  public void onSuccess(String data) {
                      AppConfig.log("getLiveList success s ---- ");
                      try {
                          // The payload is passed on as received; decrypting and parsing happen in
                          // message 111 on the handler's thread.
                          Message msg = handler.obtainMessage();
                          msg.what = 111;
                          msg.obj = data;
                          handler.sendMessage(msg);
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }

                  @Override
                  public void onFailure(String errorMsg) {
                      AppConfig.log("getLiveList failed strMsg ---- " + errorMsg);
                      Message msg = handler.obtainMessage();
                      msg.what = 112;
                      msg.obj = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
                      handler.sendMessage(msg);
                  }
              });
  }

  /**
   * Needs gridView, so it runs after initViews in onCreateView; onDestroy removes both listeners
   * again.
   */
  public final void registerListeners() {
    gridView.addOnScrollListener(scrollListener);
    gridView.addOnChildViewHolderSelectedListener(selectedListener);
  }

  /**
   * Works out localeCode, finds the views, and wires the grid to the activity's tab grid and
   * content group, with a row adapter whose rows are drawn by ClassifyPresenter.
   */
  public final void initViews() {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
      locale = getResources().getConfiguration().getLocales().get(0);
      localeCode = locale.getLanguage() + "_" + locale.getCountry();
    }else{
      locale = getResources().getConfiguration().locale;
      localeCode = locale.getLanguage() + "_" + locale.getCountry();
    }
    // Example: vi_VN stays "vi_VN", ta_IN becomes "ta-rIN", and fr_FR or en_US falls to "en".
    switch (localeCode) {
      case "vi_VN": case "in_ID": case "th_TH": case "ms_MY": case "hi_IN":
      case "fil_PH": case "ko_KR": case "ja_JP":
      case "zh_HK": case "zh_TW": case "zh_CN":
        break;
      case "ta_IN": case "te_IN":
        localeCode = locale.getLanguage() + "-r" + locale.getCountry();
        break;
      default:
        localeCode = "en";
        break;
    }

    emptyView = rootView.findViewById(R.id.v_kong);
    loadingBar = rootView.findViewById(R.id.pb_loading);
    gridView = rootView.findViewById(R.id.hg_content);
    gridView.setTabView(activity.getTabGridView());
    gridView.setGroup(activity.getContentGroup());
    // 24 dp between rows, turned into pixels for this screen.
    gridView.setVerticalSpacing(ScreenUtils.DP2Px(activity, 24.0F));
    ClassifyPresenter presenter = new ClassifyPresenter(context);
    rowAdapter = new ArrayObjectAdapter(presenter);
    // ItemBridgeAdapter lets the RecyclerView-based grid display the leanback ArrayObjectAdapter,
    // so rows added to rowAdapter show up as grid items.
    ItemBridgeAdapter adapter = new ItemBridgeAdapter(rowAdapter);
    gridView.setAdapter(adapter);
  }

  /**
   * The grid is set INVISIBLE, not GONE, so it keeps its layout space until a render message makes
   * it visible. The work itself starts on loaderThread.
   */
  public final void showLoading() {
    loadingBar.setVisibility(View.VISIBLE);
    gridView.setVisibility(View.INVISIBLE);
    loaderThread.start();
  }

  /**
   * Moves back to row 0 and shows the activity's content group if it was hidden. Nothing happens
   * before the views exist.
   */
  public final void scrollToTop(){
    if(gridView!=null){
      gridView.scrollToPosition(0);
      if (activity.getContentGroup()!=null){
        if (activity.getContentGroup().getVisibility() != View.VISIBLE) {
          activity.getContentGroup().setVisibility(View.VISIBLE);
        }
      }
    }

  }


  /**
   * Clears the previous lists, parses the reply as AppListData and accepts only code 0. It then
   * builds the categories and channels on a new thread and posts dispatchLiveData back to the
   * handler. pageIndex and pageCount are not read.
   */
  public final void parseAppList(String result, int pageIndex, int pageCount) {
    if (classifies != null) {
      classifies.clear();
    }
    if(programList!=null){
      programList.clear();
    }

    // These clears also empty this fragment's lists after an earlier parse, because that parse
    // stored the same list objects in MyApplication.
    MyApplication.getInstance().classifies.clear();
    MyApplication.getInstance().livePrograms.clear();
    try {
      if (TextUtils.isEmpty(result)) {
        Toast.makeText(context, HttpHelper.emptyReplyCode, Toast.LENGTH_LONG).show();
        return;
      }
      Gson gson = new Gson();
      appListData = gson.fromJson(result, new TypeToken<AppListData>() {
      }.getType());
      if (appListData == null || appListData.getCode()!=0) {
        // A null parse or a code other than 0 shows HttpHelper.failedReplyCode and leaves the
        // lists empty.
        Toast.makeText(context, HttpHelper.failedReplyCode, Toast.LENGTH_LONG).show();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(context, "Code:800", Toast.LENGTH_LONG).show();
      return;
    }

    // Category and program lists are built off the main thread; dispatchLiveData then runs on the
    // main thread and posts the finished rows to the handler.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The R.string.mycoll category is put first with id 0, ahead of the server categories.
          classifies.add(
                  new Model_Classify(0, context.getResources().getString(R.string.mycoll), ""));

          List<HomeDataBean> data = appListData.getData();
          // Category ids are counted from 1 in reply order, and each channel takes its category's
          // id. Example: 3 categories get ids 1, 2 and 3.
          int id = 0;
          for (int i = 0; i < data.size(); i++) {
            Model_Classify classifyModel = new Model_Classify();
            id++;
            classifyModel.setClassifyId(id);
            classifyModel.setClassify(data.get(i).getClassify());
            classifyModel.setIcon(data.get(i).getIcon());
            classifies.add(classifyModel);

            List<HomeDataBean.ListBean> listBeans = data.get(i).getList();
            if (listBeans == null || listBeans.size() <= 0) {
              continue;
            }
            for (HomeDataBean.ListBean liveChannels : listBeans) {
              if (liveChannels == null) {
                continue;
              }
              // 频道地址为 JSON 数组，逐个对象展开成键值对
              ArrayList<EncryptUrlModel> urlModels = new ArrayList<>();
              // The url field must be a JSON array of objects, and each key/value pair becomes one
              // EncryptUrlModel. A malformed url throws out to the outer catch, which stops the
              // whole build, so dispatchLiveData is never posted.
              JSONArray jsonArray = new JSONArray(liveChannels.getUrl());
              for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = (JSONObject) jsonArray.get(j);
                Iterator<String> iter = object.keys();
                while (iter.hasNext()) {
                  String key = String.valueOf(iter.next());
                  urlModels.add(new EncryptUrlModel(key, object.optString(key)));
                }
              }
              // A channel with an empty url array has nothing to play and is left out.
              if (urlModels.isEmpty()) {
                continue;
              }
              // The first url pair gives the default play url, and the full list goes along with
              // it.
              Model_LiveProgram liveProgram =
                      new Model_LiveProgram(id, liveChannels.getDname(), liveChannels.getHd(),
                              liveChannels.getIcon(), liveChannels.getId(), liveChannels.getIsrecord(),
                              liveChannels.getRecordid(),
                              liveChannels.getNote(), liveChannels.getOrder(), liveChannels.getTimeshift(), liveChannels.getTimeshifturl(),
                              urlModels.get(0).getUrl(), urlModels,liveChannels.getType());
              programList.add(liveProgram);
              programIds.add(liveChannels.getId());
            }
          }
          MyApplication.playing = true;
          MyApplication.ready = true;
          if (MyApplication.playing
                  && MyApplication.ready){
              MyApplication.getInstance().classifies = classifies;
              MyApplication.getInstance().livePrograms = programList;
              MyApplication.getInstance().searchHistory = programIds;
          }
          // Row building touches rowAdapter, so it is posted back to the handler's thread.
          handler.post(() -> dispatchLiveData());

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();

  }

  /**
   * Clears the grid, builds lookback channel and category rows from tvLists, and sends them as
   * message 103.
   */
  public final void dispatchLookbackData() {
    rowAdapter.clear();
    lookbackContent.setCode(200);
    // The total is the number of channels in the first category only.
    lookbackContent.setTotal(tvLists.get(0).getTvlist().size());
    Gson gson = new Gson();
    // Channel rows take 4 each. Example: 10 channels give rows with 0 to 3, 4 to 7 and 8 to 9;
    // past 12, only the first 12 appear.
    if(tvLists.get(0).getTvlist().size()!=0){
      if(tvLists.get(0).getTvlist().size()<=4){
        addLbHotRow();
      }else if(4<tvLists.get(0).getTvlist().size() && tvLists.get(0).getTvlist().size()<=8){
        addLbHotRow();
        addLbSecondRow();
      }else if(8<tvLists.get(0).getTvlist().size()){
        addLbHotRow();
        addLbSecondRow();
        addLbTailRow();
      }
    }
    if (tvLists.size() != 0){
      addLbClassifyRow(tvLists);
      addLbTailClassifyRow(tvLists);
    }
    // Gson serialises the LBChannelContent and parses it back as LiveBackContent, the Parcelable
    // type that message 103 carries.
    LiveBackContent liveBackContent= JsonUtils.parse(gson.toJson(lookbackContent),LiveBackContent.class);
    Message msg = Message.obtain();
    msg.what = 103;
    Bundle bundle = new Bundle();
    bundle.putParcelable("msgBundleKeyItemLiveBack", liveBackContent);
    msg.setData(bundle);
    // Sent one second late, and onDestroy removes it if the fragment goes first.
    handler.sendMessageDelayed(msg, 1000);
  }

  /**
   * Works out the favorites, reads the history, clears the grid, appends history, favorite and
   * category beans to liveRows, and sends the result as message 102.
   */
  public final void dispatchLiveData() {
    // Example: a store of 15 entries e0 to e14 gives e14 down to e3, the last 12 in reverse order;
    // a store of 12 or fewer is used as it is.
    if (liveStore.getAll() != null && liveStore.getAll().size() > 12) {
      recentPrograms = new ArrayList<>();
      recentPrograms = liveStore.getAll().subList(liveStore.getAll().size()-12,liveStore.getAll().size());
      favoriteList = recentPrograms;
      Collections.reverse(favoriteList);
    } else {
      favoriteList = liveStore.getAll();
    }

    // 获取历史缓存数据
    historyJson = (String) PrefsUtil.get(activity, "history_data","");
    // A null parse result leaves historyList null, and the history rows are skipped.
    historyList = new Gson().fromJson(historyJson, new TypeToken<List<HomeDataBean.ListBean>>() {}.getType());
    if (historyList != null) {
      Collections.reverse(historyList);
    }
    rowAdapter.clear();
    liveChannelContent.setCode(200);
    liveChannelContent.setTotal(favoriteList.size());
    Gson gson = new Gson();
    // Each history row holds four entries: 0–3, 4–7 and 8–11. A history longer than 12 shows
    // its first 12.
    if(historyList!=null && historyList.size()>0){
      if(historyList.size()<=4){
        addHistoryRow();
      }else if(4<historyList.size() && historyList.size()<=8){
        addHistoryRow();
        addHistorySecondRow();
      }else if(8<historyList.size())
      {
        addHistoryRow();
        addHistorySecondRow();
        addHistoryOverflowRow();
      }
    }
    // favoriteList holds at most 12 entries here because of the trimming above, so these branches
    // cover every non-empty size.
    if(favoriteList.size()!=0){
      if(favoriteList.size()<=4){
        addFavoriteRow();
      }else if(4<favoriteList.size() && favoriteList.size()<=8){
        addFavoriteRow();
        addFavoriteSecondRow();
      }else if(8<favoriteList.size() && favoriteList.size()<=12)
      {
        addFavoriteRow();
        addFavoriteSecondRow();
        addFavoriteOverflowRow();
      }
    }
    // The titled category row is added before the untitled one so that the split stays in index
    // order.
    if (classifies.size() != 0) {
      addClassifyTitleRow(classifies);
      addClassifyRow(classifies);
    }
    // Converts the live beans through Gson into LiveContent, the Parcelable type that message 102
    // reads.
    LiveContent liveContent = JsonUtils.parse(gson.toJson(liveChannelContent),LiveContent.class);
    Message msg = Message.obtain();
    msg.what = 102;
    Bundle bundle = new Bundle();
    bundle.putParcelable("msgBundleKeyItemLive", liveContent);
    msg.setData(bundle);
    handler.sendMessageDelayed(msg, 1000);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The host has to implement OnFragmentInteractionListener and also be a NewHomeV10Activity,
    // since it is cast to both.
    if (!(context instanceof OnFragmentInteractionListener)) {
      throw new RuntimeException(context.toString()
              + " must implement OnFragmentInteractionListener");
    }
    listener = (OnFragmentInteractionListener) context;
    activity = ((NewHomeV10Activity) context);
    // The handler is created here, before onCreateView and onLazyLoad, so it exists before any
    // load path can post to it.
    handler = new ContentHandler();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e("ContentFragment pos:","onCreate: ");
    // With no arguments, tabCode stays null, and loaderThread then only hides the progress bar.
    if (getArguments() == null) {
      return;
    }
    position = getArguments().getInt("bundleKeyPosition");
    tabCode = getArguments().getString("bundleKeyTabCode");
    Log.e("ContentFragment pos:"+position," tabCode: " + tabCode);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The view tree and its setup are kept after the first inflate and reused if the view is asked
    // for again.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_content, container, false);
      context = getContext();
      initViews();
      registerListeners();

      liveStore = new LiveCacheStore(context);
      channelKey = RequestParams.getLanguage();
      favoriteList = new ArrayList<>();
      // Seeds favoriteList with the same trimming rule as dispatchLiveData: the last 12 entries
      // reversed once the store holds more than 12.
      if (liveStore.getAll() != null && liveStore.getAll().size() > 12) {
        recentPrograms = new ArrayList<>();
        recentPrograms = liveStore.getAll().subList(liveStore.getAll().size()-12,liveStore.getAll().size());
        favoriteList = recentPrograms;
        Collections.reverse(favoriteList);
      } else {
        favoriteList = liveStore.getAll();
      }
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    // Interrupts the loader thread and drops queued messages, including the 102 and 103 sent one
    // second late, so no rows are built after destruction.
    super.onDestroy();
    loaderThread.interrupt();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (gridView != null) {
      gridView.removeOnScrollListener(scrollListener);
      gridView.removeOnChildViewHolderSelectedListener(selectedListener);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped here so selection callbacks stop reaching the detached host.
    listener = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    if(liveListJson!=null) {
      favoriteList.clear();
      favoriteList = liveStore.getAll();
      liveRows.clear();
      dispatchLiveData();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser){
      scrollToTop();
    }
  }

  public final void addFooterRow() {
    addRow(new Footer());
  }

  /**
   * Requests the live list for channelKey. Every reply is cached under "cache_lives_10", and a
   * non-empty reply is rendered through message 105 only when the screen was not already drawn
   * from the cache.
   */
  public final void fetchLiveList(boolean fromCache) {
    ContentFetcher.fetchLiveListDefault(channelKey, new ContentFetcher.Callback() {
      @Override
      public void onSuccess(String data) {
        // The reply is written on a background executor whether or not it is empty.
        BackgroundExecutor.getInstance().execute(new Runnable() {
          @Override
          public void run() {
            CacheStore.put("cache_lives_10",data);
          }
        });
        if (TextUtils.isEmpty(data)) {
          Logger.show(HttpHelper.emptyReplyCode);
        } else {
          if(!fromCache){
            // Setting liveListJson allows onResume to rebuild, and liveListFetched stops later
            // loads from fetching again.
            liveListJson=data;
            Message msg = new Message();
            msg.what = 105;
            msg.obj = data;
            handler.sendMessage(msg);
            AppConfig.liveListFetched = true;
          }
        }
      }

      @Override
      public void onFailure(String errorMsg) {
        AppConfig.log("getLiveList failed strMsg ---- " + errorMsg);
        handler.sendEmptyMessage(failMessageCode);
      }
    });
  }

  /**
   * Starts loading through showLoading, which sets up the loading view and starts loaderThread.
   */
  @Override
  public void onLazyLoad() {
    showLoading();
  }

}
