/*
 * Drives a playback browser with four views: a list of categories, the programs of the chosen
 * category, a single row of dates, and the items for the chosen program and date. Clicking an item
 * opens a player. The category and date lists are fetched through ContentFetcher and handed to
 * handler, which AES-decrypts them, parses them with Gson and stores the encrypted text in
 * PrefsUtil, so onCreate and reloadDates can rebuild from the last stored copy. Choosing a program
 * sets channelId and picks date 0. selectDate then serves items from itemCache or calls
 * fetchItems, and refreshContent redraws the content list. initViews must run before setupLists,
 * and dates must be loaded before any date is selected.
 */
package com.jalderen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvemex.android.model.TvListBean;
import com.jalderen.model.DateModel;
import com.jalderen.model.ItemModel;
import com.jalderen.model.PBVodVideo;
import com.jalderen.player.NewPBMyPlayerActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.yby.v10.chaoneng.R;

import logging.Logger;

import app.dns.AppConfig;
import app.dns.ContentFetcher;
import app.dns.RequestParams;

import app.device.TabletChecker;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import constant.AppConstants;

import adapter.ChannelListAdapter;
import adapter.ContentListAdapter;
import adapter.DateGridAdapter;
import adapter.ProgramListAdapter;

import app.auth.AesUtil;

import app.update.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayBackActivity extends Activity {

	public ListView leftMenu, channelMenu, contentList;
	public GridView dateGrid;
	public ProgramListAdapter programAdapter;
	public ChannelListAdapter channelAdapter;
	public ContentListAdapter contentAdapter;
	public DateGridAdapter dateAdapter;
	public TextView allChannelText;
	public ImageView loadingImage;
	public int placeholderRes = R.drawable.local_qrcode;
	/**
	 * Entries of the chosen category, shown in leftMenu; each entry's getId becomes channelId when
	 * it is selected.
	 */
	public List<TvListBean.Tvlist> programs;
	public List<TvListBean> tvLists;
	public List<DateModel> dates;
	/**
	 * Items for the current channel and date; openPlayer builds its video list from this list.
	 */
	public List<ItemModel.Data> items = new ArrayList<ItemModel.Data>();
	public String channelId = null, date = null;
	/**
	 * Date position that refreshContent highlights; -1 until a date is selected.
	 */
	public int dateIndex = -1;
	/**
	 * Keyed like getCacheKey, so channel "ch1" on date "d2" is stored under "ch1d2"; entries are
	 * never removed.
	 */
	public HashMap<String, List<ItemModel.Data>> itemCache = new HashMap<String, List<ItemModel.Data>>();
	public String adjson = null;
	
	/**
	 * Category position in channelMenu, restored when that list loses focus and on DPAD_LEFT.
	 */
	public int channelIndex = 0;
	/**
	 * Program position matched from the intent's channelName; MSG_DATES selects it once dates
	 * arrive.
	 */
	public int programIndex = 0;
	public String className, channelName, suffix;
	/**
	 * Cleared when onCreate rebuilt the lists from the stored copy, so MSG_CHANNELS then neither
	 * stores nor shows the fresh reply.
	 */
	public boolean useCache = true;
	public final int MSG_CHANNELS = 100;
	public final int MSG_CHANNELS_ERROR = 101;
	public final int MSG_DATES = 102;
	public final int MSG_DATES_ERROR = 103;

	/**
	 * Built during activity construction, so its messages run on the main thread; 3000 and 3001
	 * are sent by fetchItems.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHANNELS:
				try {
					String response = (String) msg.obj;
					// The encrypted response, not the decrypted one, is what gets stored under
					// "listKey", and onCreate decrypts it again.
					String tmp = AesUtil.decryptAes(response, AppConfig.aesKey);
					Gson parser = new Gson();
					List<TvListBean> list = parser.fromJson(tmp, new TypeToken<List<TvListBean>>() {
					}.getType());
					// A null or empty list leaves the current screen and the stored copy
					// unchanged.
					if (list != null && list.size() > 0 && useCache) {
						PrefsUtil.put(PlayBackActivity.this, "listKey", response);
						tvLists = list;
						System.out.println("left size  = " + tvLists.size());
						setupLists();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PlayBackActivity.this, "Code:910", Toast.LENGTH_SHORT).show();
					CrashReport.postCatchedException(new Throwable("------code900列表解析异常" + msg.obj));
				}
				break;
			case MSG_CHANNELS_ERROR:
				Toast.makeText(PlayBackActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case MSG_DATES:
				try {
					String response = (String) msg.obj;
					// Stored before decryption and parsing, so reloadDates reads whatever the last
					// reply was.
					PrefsUtil.put(PlayBackActivity.this, "date_list_key", response);
					String tmp = AesUtil.decryptAes(response, AppConfig.aesKey);
					Gson parser = new Gson();
					List<DateModel> list = parser.fromJson(tmp, new TypeToken<List<DateModel>>() {
					}.getType());
					if (list != null && list.size() > 0) {
						dates = list;

							if (dates != null && dates.size() > 0) {
								// One column per date keeps all dates on a single row.
								dateGrid.setNumColumns(dates.size());
								dateAdapter = new DateGridAdapter(PlayBackActivity.this, dates);
								dateGrid.setAdapter(dateAdapter);
								// Re-applies the program picked from the intent now that dates
								// exist, which loads that program's first date.
								selectProgram(programIndex);
							}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PlayBackActivity.this, "Code:2000", Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_DATES_ERROR:
				// Without a fresh date list, falls back on the stored one.
				reloadDates();
				Toast.makeText(PlayBackActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case 3000:
				Toast.makeText(PlayBackActivity.this, "Code:3000", Toast.LENGTH_SHORT).show();
				break;
			case 3001:
				Toast.makeText(PlayBackActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * A null channelName also counts as not empty here. The first selection after setupLists
	 * therefore uses the channelIndex found there, not the reported position, then clears
	 * channelName so later selections follow the position. Example: the intent names category 3
	 * and the list reports 0, so category 3's programs are shown.
	 */
	public AdapterView.OnItemSelectedListener channelSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(!"".equals(channelName)){
				programs = tvLists.get(channelIndex).getTvlist();
				channelName = "";
				position = channelIndex;
			}else{
				programs = tvLists.get(position).getTvlist();
			}
			if (programs != null && programs.size() > 0) {
				programAdapter = new ProgramListAdapter(PlayBackActivity.this, programs);
				leftMenu.setAdapter(programAdapter);
				// A new category resets the counter to its first program.
				updateCountText(1, programs.size());
				channelIndex = position;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	public AdapterView.OnItemSelectedListener leftMenuSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (programs != null) {
				// Position is zero-based, so the third row shows 3 of the total.
				updateCountText(position + 1, programs.size());
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	public AdapterView.OnItemClickListener contentClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			openPlayer(position);
		}
	};

	public AdapterView.OnItemSelectedListener contentSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			contentAdapter.setSelectedPosition(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			contentAdapter.setSelectedPosition(-1);
		}
	};

	public AdapterView.OnItemClickListener dateClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Keeps the current channelId and changes only the date.
			selectDate(channelId, position);
		}
	};
	public AdapterView.OnItemClickListener leftMenuClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectProgram(position);
		}
	};
	public AdapterView.OnItemClickListener channelClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Unlike selection, a click does not update channelIndex.
              programs = tvLists.get(position).getTvlist();
              if (programs != null && programs.size() > 0) {
				updateCountText(1, programs.size());
				programAdapter = new ProgramListAdapter(PlayBackActivity.this, programs);
				
				leftMenu.setAdapter(programAdapter);
			}
		}
	};

	/**
	 * Highlights the program and, only when its id differs from channelId, switches channel and
	 * loads date 0. Selecting the same program again changes nothing else.
	 */
	public final void selectProgram(final int position) {
		if (programs != null && programs.size() > 0) {

			// A zero delay queues the list selection behind work already on the main thread; the
			// child-count check skips it if the rows are not laid out yet.
			leftMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (leftMenu.getChildCount() > 0) {
						programAdapter.setSelectedPosition(position);
						leftMenu.setSelection(position);
					}
				}
			}, 0);
			programAdapter.setSelectedPosition(position);

			// position must lie inside programs.
			TvListBean.Tvlist bean = programs.get(position);
			if (!bean.getId().equals(channelId)) {
				channelId = bean.getId();
				selectDate(channelId, 0);
			}
		}
	}

	public final void loadDates() {
		String languageSuffix = "";
		if (!TextUtils.isEmpty(suffix)) {
			// A suffix such as "en" becomes "_en"; an empty suffix sends "".
			languageSuffix = "_" + suffix;
		}
		ContentFetcher.fetchPbDate(languageSuffix, false, new ContentFetcher.Callback() {
			@Override
			public void onSuccess(String strJson) {
				try {
					Message msg = handler.obtainMessage();
					msg.what = MSG_DATES;
					msg.obj = strJson;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// If the message cannot be posted, the stored date list is used instead.
					reloadDates();
				}
			}

			@Override
			public void onFailure(String strMsg) {
				AppConfig.log("getDate failed strMsg ---- " + strMsg);
				Message msg = handler.obtainMessage();
				msg.what = MSG_DATES_ERROR;
				msg.obj = TextUtils.isEmpty(strMsg) ? "" : strMsg;
				handler.sendMessage(msg);
			}
		});
	}

	public final void loadChannels() {

		String languageSuffix = "";
		if (!TextUtils.isEmpty(suffix)) {
			languageSuffix = "_" + suffix;
		}
		ContentFetcher.fetchPbLeft(languageSuffix, false, new ContentFetcher.Callback() {
			@Override
			public void onSuccess(String strJson) {
				try {
					Message msg = handler.obtainMessage();
					msg.what = MSG_CHANNELS;
					msg.obj = strJson;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String strMsg) {
				AppConfig.log("getLiveList failed strMsg ---- " + strMsg);
				Message msg = handler.obtainMessage();
				msg.what = MSG_CHANNELS_ERROR;
				msg.obj = TextUtils.isEmpty(strMsg) ? "" : strMsg;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Empties items and records the key for the chosen channel and date before the request. The
	 * loading image stays visible until refreshContent hides it. The dates entry at position gives
	 * the date sent with the request.
	 */
	public final void fetchItems(int position, final String channelId) {

		items = new ArrayList<ItemModel.Data>();
		final String key = getCacheKey();

		loadingImage.setVisibility(View.VISIBLE);
		ContentFetcher.fetchPbContent(false, new ContentFetcher.Callback() {
			@Override
			public void onSuccess(String strJson) {
				AppConfig.log("getItemsByIdAndDate success s ---- " + strJson);
				// A reply for a channel or date no longer picked is neither shown nor cached.
				if (!key.equals(getCacheKey())) {
					return;
				}
				try {
					Gson parser = new Gson();
					ItemModel model = parser.fromJson(strJson, ItemModel.class);
					// Only code 0 with a non-empty data list replaces items and fills the cache;
					// any other reply shows the empty list.
					if (model != null && model.getCode() == 0) {
						List<ItemModel.Data> data = model.getData();
						if (data != null && data.size() > 0) {
							items = data;
							saveCache();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure still falls through to refreshContent, which shows an empty
					// list and hides the loading image.
					handler.sendEmptyMessage(3000);
				}
				refreshContent();
			}

			@Override
			public void onFailure(String strMsg) {
				AppConfig.log("getItemsByIdAndDate failed strMsg ---- " + strMsg);
				Message msg = handler.obtainMessage();
				msg.what = 3001;
				msg.obj = TextUtils.isEmpty(strMsg) ? "" : strMsg;
				handler.sendMessage(msg);
				// Failure also refreshes, so the loading image is hidden.
				refreshContent();
			}
		}, dates.get(position).getDate(), channelId);
	}

	/**
	 * Reads the category name (className) and program name (channelName) from the intent, then
	 * wires the listeners and the d-pad focus routes. Up, down and left keep focus in the category
	 * list, and right moves to programs. In the program list, up and down stay put and left goes
	 * to categories. From the content list, up goes to the dates and left to the programs.
	 */
	public final void initViews() {
		Intent intent = getIntent();
		className = intent.getStringExtra("className");
		channelName = intent.getStringExtra("channelName");

		loadingImage = (ImageView) findViewById(R.id.loading_anim);
		// The loading view's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
		animationDrawable.start();

		findViewById(R.id.layout);
		channelMenu = (ListView) findViewById(R.id.main_listmenu);
		channelMenu.setOnItemClickListener(channelClickListener);
		channelMenu.setOnItemSelectedListener(channelSelectListener);
		channelMenu.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean focus) {
				// The remembered category is highlighted only while the list is unfocused; while
				// focused, the list's own selector marks the row.
				if (!focus) {
					channelAdapter.setSelectedPosition(channelIndex);
				}else{
					channelAdapter.setSelectedPosition(-1);
				}
			}
		});
		dateGrid = (GridView) findViewById(R.id.main_date);
		leftMenu = (ListView) findViewById(R.id.main_leftmenu);
		contentList = (ListView) findViewById(R.id.main_list_content);
		contentList.setOnItemClickListener(contentClickListener);
		leftMenu.setOnItemClickListener(leftMenuClickListener);
		leftMenu.setOnItemSelectedListener(leftMenuSelectListener);
		dateGrid.setOnItemClickListener(dateClickListener);
		contentList.setOnItemSelectedListener(contentSelectListener);
		contentList.setNextFocusUpId(R.id.main_date);
		contentList.setNextFocusLeftId(R.id.main_leftmenu);
		allChannelText = (TextView) findViewById(R.id.main_txt_allchannel);
		channelMenu.setNextFocusUpId(R.id.main_listmenu);
		channelMenu.setNextFocusDownId(R.id.main_listmenu);
		channelMenu.setNextFocusLeftId(R.id.main_listmenu);
		channelMenu.setNextFocusRightId(R.id.main_leftmenu);
		leftMenu.setNextFocusUpId(R.id.main_leftmenu);
		leftMenu.setNextFocusDownId(R.id.main_leftmenu);
		leftMenu.setNextFocusLeftId(R.id.main_listmenu);

		// The package name picks one of three selector drawables; the last is the default.
		String pkgName = getPackageName();
		if (pkgName.equals("com.yby.v10.shark")) {
			leftMenu.setSelector(R.drawable.list_selector_shark);
			channelMenu.setSelector(R.drawable.list_selector_shark);
			contentList.setSelector(R.drawable.list_selector_shark);
			dateGrid.setSelector(R.drawable.list_selector_shark);
		} else if (pkgName.equals("com.yby.v10.chaoneng")) {
			leftMenu.setSelector(R.drawable.list_selector_cn);
			channelMenu.setSelector(R.drawable.list_selector_cn);
			contentList.setSelector(R.drawable.list_selector_cn);
			dateGrid.setSelector(R.drawable.list_selector_cn);
		} else {
			leftMenu.setSelector(R.drawable.list_selector_star);
			channelMenu.setSelector(R.drawable.list_selector_star);
			contentList.setSelector(R.drawable.list_selector_star);
			dateGrid.setSelector(R.drawable.list_selector_star);
		}

	}

	/**
	 * Rebuilds the date row from the stored encrypted copy. An empty or unreadable copy leaves
	 * dates unchanged. Unlike MSG_DATES, it selects program 0.
	 */
	public final void reloadDates() {
		try {
			String tmp = (String) PrefsUtil.get(this, "date_list_key", "");
			tmp = AesUtil.decryptAes(tmp, AppConfig.aesKey);
			if (!TextUtils.isEmpty(tmp)) {
				Gson parser = new Gson();
				List<DateModel> list = parser.fromJson(tmp, new TypeToken<List<DateModel>>() {
				}.getType());
				if (list != null && list.size() > 0) {
					dates = list;
					if (dates != null && dates.size() > 0) {
						dateGrid.setNumColumns(dates.size());
						dateAdapter = new DateGridAdapter(PlayBackActivity.this, dates);
						dateGrid.setAdapter(dateAdapter);
						selectProgram(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void updateCountText(int index, int total) {
		if (allChannelText != null) {
			// Index 2 of 10 gives the label followed by "(2/10)".
			allChannelText.setText(getResources().getString(R.string.main_list_txt_allchannel)
					+ "(" + index + "/" + total + ")");
		}
	}

	/**
	 * Needs tvLists set. With no className, the first category is used; otherwise the first
	 * category whose name matches. If none matches, programs keeps its previous value. Every call
	 * ends with a date fetch.
	 */
	public final void setupLists() {
		if (tvLists == null) {
			Logger.warn("data is null");
			return;
		}
		channelAdapter = new ChannelListAdapter(this, tvLists);
		channelMenu.setAdapter(channelAdapter);

		if (className == null || "".equals(className)) {
			programs = tvLists.get(0).getTvlist();
		} else {
			for (int i = 0; i < tvLists.size(); i++) {

				if (className.equals(tvLists.get(i).getName())) {
					programs = tvLists.get(i).getTvlist();
					channelIndex = i;
					channelAdapter.setSelectedPosition(channelIndex);
					channelMenu.setSelection(channelIndex);
					break;
				}
			}
		}

		programAdapter = new ProgramListAdapter(this, programs);
		leftMenu.setAdapter(programAdapter);

		if (programs != null && programs.size() > 0) {
			leftMenu.requestFocus();
			if (channelName == null || "".equals(channelName)) {
				leftMenu.setSelection(0);
			} else {
				// If no program name matches, programIndex keeps its previous value.
				for (int i = 0; i < programs.size(); i++) {
					if (channelName.equals(programs.get(i).getName())) {
						programIndex = i;
						break;
					}
				}
				leftMenu.setSelection(programIndex);
			}
		}
		loadDates();
	}

	public final void openPlayer(int position) {
		
		ArrayList<PBVodVideo> videos = new ArrayList<PBVodVideo>();
		for (ItemModel.Data data : items) {
			PBVodVideo vod = new PBVodVideo();
			String url = data.getUrl();
			String[] urls = url.split("/");
			vod.setChannelId(urls[3]);
			vod.setLink("11");
			vod.setName(data.getName());
			vod.setStreamip(urls[2]);
			vod.setType("mp4");
			vod.setUrl(url);
			videos.add(vod);
		}
	    
		ComponentName componentName = new ComponentName(PlayBackActivity.this,
				NewPBMyPlayerActivity.class);
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("programName", items.get(position).getName());
			// The whole list plus the index is passed so the player can move between items; dates
			// and items also go as JSON.
			intent.putExtra("videolist", videos);
			intent.putExtra("index", position);
			intent.putExtra("tvOrPad", AppConstants.tvOrPadFlag);
			intent.putExtra("Adjson", adjson);
			intent.putExtra("now_rid", channelId);
			Gson parser = new Gson();
			intent.putExtra("mDate", parser.toJson(dates));
			intent.putExtra("listContent", parser.toJson(items));
			intent.setComponent(componentName);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets dateIndex and date first so getCacheKey reflects this date. Any failure, such as dates
	 * still null or index out of range, is printed and leaves the content as it was.
	 */
	public final void selectDate(String channelId, int index) {
		dateIndex = index;
		try {
			date = dates.get(index).getDate();
			if (itemCache.get(getCacheKey()) == null) {
				fetchItems(index, channelId);
			} else {
				items = itemCache.get(getCacheKey());
				refreshContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback);
		// Runs first because it finds the views that the cache read below fills.
		initViews();
		// Stored in the shared constant and later passed to the player as "tvOrPad".
		AppConstants.tvOrPadFlag = TabletChecker.isTablet(this) ? "1" : "0";
		suffix = RequestParams.getLanguage();

		// Shows the stored list at once; the network reply from loadChannels applies only if
		// useCache is still true.
		try {
			String tmp = (String) PrefsUtil.get(this, "listKey", "");
			tmp = AesUtil.decryptAes(tmp, AppConfig.aesKey);
			if (!TextUtils.isEmpty(tmp)) {
				useCache = false;
				Gson parser = new Gson();
				tvLists = parser.fromJson(tmp, new TypeToken<List<TvListBean>>() {
				}.getType());
				setupLists();
			}
		} catch (Exception e) {
			// A decrypt or parse failure lets the network reply fill the screen.
			useCache = true;
			e.printStackTrace();
		}
		loadChannels();

	}

	public final String getCacheKey() {
		// String concatenation turns a null part into "null".
		return channelId + date;
	}

	public final void refreshContent() {
		// runOnUiThread lets fetch callbacks call this from any thread; a new adapter is built
		// each time rather than updated.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dateAdapter.setSelectedPosition(dateIndex);
				contentAdapter = new ContentListAdapter(PlayBackActivity.this, items);
				
				contentList.setAdapter(contentAdapter);
				loadingImage.setVisibility(View.GONE);
			}
		});
	}

	public final void saveCache() {
		// Stores the items list itself under the same key getCacheKey builds.
		itemCache.put(channelId + date, items);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(channelMenu!=null&&channelMenu.isFocused()){
				if(channelMenu.getCount()>0)
					channelMenu.setSelection(0);
			}
			if(leftMenu!=null&&leftMenu.isFocused()){
				if(leftMenu.getCount()>0)
					leftMenu.setSelection(0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if(channelMenu!=null&&channelMenu.isFocused()){
				if(channelMenu.getCount()>0)
					channelMenu.setSelection(channelMenu.getCount()-1);
			}
			if(leftMenu!=null&&leftMenu.isFocused()){
				if(leftMenu.getCount()>0)
					leftMenu.setSelection(leftMenu.getCount()-1);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Moves focus to the category list at the remembered category and consumes the key.
			if(leftMenu.isFocused()){
				channelMenu.setSelection(channelIndex);
				channelMenu.requestFocus();
				return true;
			}
			
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
