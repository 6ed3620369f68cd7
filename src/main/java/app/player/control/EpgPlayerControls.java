/*
 * Drives a time-shift playback bar. Showing the bar starts a background load of the day's
 * programme start times; the first and last of these fix the seek range. It then fills a
 * horizontal programme strip from JSON cached per channel. D-pad left/right move the bar by 60
 * seconds, and a 1.5 s timer then fires a single seek, while tapping a programme seeks at once.
 * Seeks build a time-shift URL from the activity's base URL. Timer threads post numbered messages
 * to uiHandler so view work runs on its thread, and a 15 s timer hides the bar after the last key
 * or change.
 */
package app.player.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.live.palyer.MyPlayerActivity;
import com.live.palyer.TimerView;
import com.live.palyer.model.Model_EPG_list;
import com.live.palyer.view.IndicatorSeekBar;
import com.live.palyer.view.MyVideoView;
import com.yby.v10.chaoneng.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapter.EpgStripAdapter;
import playlog.PlayUrlLogger;
import com.google.gson.Gson;
import url.VideoUrlBuilder;
import app.update.PrefsUtil;
import util.TimeUtil;

// 回看控制条：进度条、当前时间、结束时间与节目单
public class EpgPlayerControls extends BasePlayerControls implements View.OnKeyListener {

	public View rootView;
	/**
	 * Static and shared across instances; each new instance's initViews overwrites it.
	 */
	public static IndicatorSeekBar seekBar;

	public RecyclerView epgRecyclerView;
	public LinearLayout controlBar, epgLayout;
	public TimerView currentTimeView, totalTimeView;
	public TextView indicatorView;
	public ImageButton forwardButton;
	public MyVideoView backgroundView;

	public TimerTask seekTask = null;// 按键调整进度后的延时seek任务
	public Timer hideTimer;
	public Timer seekTimer = null;// 延时seek的Timer
	/**
	 * Seek offset in seconds from dayStartTime, clamped to 0..seekMax before the delayed seek
	 * reads it.
	 */
	public int targetProgress = 0;
	public int progressValue = 0;
	/**
	 * Seek bar range: dayEndTime minus dayStartTime, or 0 when no start times were loaded.
	 */
	public int seekMax;
	/**
	 * Static together with activity and urlBuilder so seekPlaybackStatic works without an
	 * instance; each constructor call replaces them.
	 */
	public static MyVideoView videoView;
	public static MyPlayerActivity activity;
	public static VideoUrlBuilder urlBuilder;
	public EpgStripAdapter epgAdapter;
	public List<String> epgStartTimes = null;
	public long targetTime = 0;// 记录当前进度条时间
	public long dayStartTime = 0;// 第一个epg开始时间
	public long dayEndTime = 0;// 最后一个的结束时间
	public List<Model_EPG_list.EpglistBean> epgItems = new ArrayList<>();
	// 记录每个节目单相对开始时间的秒数
	public static List<Integer> epgOffsets = new ArrayList<>();
	/**
	 * Absolute time of the latest seek; EpgLoadTask prefers it over targetTime when restoring the
	 * thumb, and it stays 0 until the first seek.
	 */
	public static long lastSeekPosition = 0;

	@SuppressLint("HandlerLeak")
	public final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 hides the bar, 1 seeks to targetTime, 2 rebuilds the programme strip;
			// timer tasks post these so the work runs on the handler's thread.
			switch (msg.what) {
			case 0:
				setControlVisibility(View.GONE);
				break;
			case 1:
				seekPlaybackStatic(targetTime);
				break;
			case 2:
				// 更新节目单显示
				epgItems.clear();
				epgOffsets.clear();
				// Programme JSON is cached per channel id; an empty string means nothing is
				// cached.
				String epgJson = (String) PrefsUtil.get(activity, MyPlayerActivity.currentChannelId, "");
				if (!TextUtils.isEmpty(epgJson)) {
					Gson gson = new Gson();
					Model_EPG_list epgList = gson.fromJson(epgJson, Model_EPG_list.class);
					List<Model_EPG_list.EpglistBean> listData = epgList.getEpglist();
					if (listData != null && listData.size() > 0) {
						for (int i = 0; i < listData.size(); i++) {
							long starttime = TimeUtil.parseTime(listData.get(i).getStartime()) / 1000;
							long endtime = TimeUtil.parseTime(listData.get(i).getEndtime()) / 1000;
							// Only programmes lying entirely inside the loaded range are kept,
							// e.g. with dayStartTime 1000 a programme starting at 4600 gets offset
							// 3600. If JSON exists but nothing matches, the strip keeps its
							// current visibility.
							if (starttime >= dayStartTime && endtime <= dayEndTime) {
								epgLayout.setVisibility(View.VISIBLE);
								// 只添加当天的
								epgItems.add(listData.get(i));
								epgOffsets.add((int) starttime - (int) dayStartTime);
							}
						}
					}
				} else {
					epgLayout.setVisibility(View.GONE);
				}
				// The adapter is created once and then refilled, so the click listener is attached
				// only on the first build.
				if (epgAdapter == null) {
					epgAdapter = new EpgStripAdapter(activity, epgItems);
					epgRecyclerView.setAdapter(epgAdapter);
					epgAdapter.setItemListener(epgItemListener);
				} else {
					epgAdapter.updateData(epgItems);
				}
				break;
			}
		}
	};

	public EpgPlayerControls(MyPlayerActivity mactivity, View rootView, MyVideoView mVideoView,
			MyVideoView backgroundView) {
		activity = mactivity;
		this.rootView = rootView;
		videoView = mVideoView;
		this.backgroundView = backgroundView;

		initViews();
	}

	public final void initViews() {
		epgRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_epg);
		controlBar = (LinearLayout) rootView.findViewById(R.id.control_bar);
		currentTimeView = (TimerView) rootView.findViewById(R.id.text_current_time);
		totalTimeView = (TimerView) rootView.findViewById(R.id.text_total_time);
		indicatorView = (TextView) rootView.findViewById(R.id.tv_indicator);
		seekBar = (IndicatorSeekBar) rootView.findViewById(R.id.video_progress);
		forwardButton = (ImageButton) rootView.findViewById(R.id.foward_play);
		epgLayout = (LinearLayout) rootView.findViewById(R.id.ly_lv);

		seekBar.setOnKeyListener(this);
		forwardButton.setOnKeyListener(this);

		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		epgRecyclerView.setLayoutManager(manager);
		setupSeekBar();
		urlBuilder = new VideoUrlBuilder();
	}

	/**
	 * Unlike seekPlayback, hands the URL to the activity by message instead of setting the video
	 * path directly; both pause first and record lastSeekPosition.
	 */
	public static void seekPlaybackStatic(long targetTime) {
		if (videoView == null)
			return;
		MyPlayerActivity.initMediaPlayer = true;
		videoView.pause();
		String url = urlBuilder.buildUrl(activity.timeshiftUrl, targetTime);
		activity.currentUrl = url; activity.uiHandler.sendEmptyMessage(activity.msgPlayCurrentUrl);
		lastSeekPosition = targetTime;// 全局变量记录seektime
		PlayUrlLogger.d(urlBuilder.buildUrl(activity.timeshiftUrl, targetTime));
		activity.setTimeShiftLayoutVisible(true);
		activity.setLoadingVisible(true);
	}

	public final void seekPlayback(long targetTime) {
		if (videoView == null)
			return;
		MyPlayerActivity.initMediaPlayer = true;
		videoView.pause();
		String url = urlBuilder.buildUrl(activity.timeshiftUrl, targetTime);
		videoView.setVideoPath(url);
		lastSeekPosition = targetTime;// 全局变量记录seektime
		PlayUrlLogger.d(urlBuilder.buildUrl(activity.timeshiftUrl, targetTime));
		activity.setTimeShiftLayoutVisible(true);
		activity.setLoadingVisible(true);
	}

	/**
	 * rewind true subtracts 60 from progress and false adds 60; e.g. progress 30 rewound gives
	 * -30, which is clamped to 0 for the delayed seek. The bar itself is updated before clamping.
	 */
	public void seekByKey(boolean rewind) {
		int step = 60;
		int direction = rewind ? 1 : -1;
		targetProgress = seekBar.getProgress() - direction * step;
		updateSeekProgress(targetProgress);
		if (targetProgress >= seekMax)
			targetProgress = seekMax;
		if (targetProgress <= 0)
			targetProgress = 0;
		// Cancelling the pending timer means a burst of presses within 1.5 s produces only one
		// seek, to the last target.
		if (seekTimer != null) {
			seekTimer.cancel();
			seekTimer = null;
			seekTask.cancel();
			seekTask = null;
		}
		seekTimer = new Timer();
		seekTask = new SeekTimerTask();
		seekTimer.schedule(seekTask, 1500);
	}

	private class SeekTimerTask extends TimerTask {
		@Override
		public void run() {
			// Converts the relative progress back to an absolute time; this runs on the timer
			// thread, so the seek itself is posted as message 1.
			targetTime = dayStartTime + targetProgress;
			uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Each call replaces the previous timer, so the bar hides 15 s after the most recent key,
	 * progress change or visibility change.
	 */
	public final void resetHideTimer() {
		if (hideTimer != null) {
			hideTimer.cancel();
		}
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				uiHandler.sendEmptyMessage(0);
			}
		};
		hideTimer = new Timer();
		hideTimer.schedule(timerTask, 15 * 1000);
	}

	public void setControlVisibility(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			// Showing reloads the range from a URL built with -1 and hides the strip until message
			// 2 finds programmes for that range.
			backgroundView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.surfaceview_bg));
			String url = urlBuilder.buildUrl(activity.timeshiftUrl, -1);
			new EpgLoadTask(url).execute();
			seekBar.requestFocus();
			seekBar.requestFocusFromTouch();
			epgLayout.setVisibility(View.GONE);
			break;
		case View.GONE:
			backgroundView.setBackgroundResource(0);
			break;
		}
		controlBar.setVisibility(visibility);
		resetHideTimer();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		resetHideTimer();
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (v == seekBar) {
					seekByKey(true);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (v == seekBar) {
					seekByKey(false);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Focus moves up to the strip only while it is shown.
				if (epgLayout.getVisibility() == View.VISIBLE) {
					epgRecyclerView.requestFocus();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				seekBar.requestFocus();
				break;
			}
		case KeyEvent.ACTION_UP:
		}
		return false;
	}

	/**
	 * 节目单EPG点击回调
	 */
	public final EpgStripAdapter.EpgItemListener epgItemListener = new EpgStripAdapter.EpgItemListener() {
		@Override
		public void onItemClick(int position) {
			// Seeks immediately, with no delay. The programme start in seconds minus dayStartTime
			// gives the bar position.
			long playTime = TimeUtil.parseTime(epgItems.get(position).getStartime()) / 1000;
			long seekTime = playTime - dayStartTime;// 到节目单之后的的时间
			updateSeekProgress((int) seekTime);
			seekPlaybackStatic(playTime);
			targetTime = playTime;
		}

		@Override
		public void onItemFocus(int position) {

		}
	};

	public final void setupSeekBar() {
		// One params object is reused so the time label follows the thumb's x position.
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		seekBar.setOnSeekBarChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, float thumbPosition) {
				// progress counts seconds from dayStartTime, so adding the start back gives the
				// absolute time shown.
				String text = TimeUtil.formatTime(progress + dayStartTime);
				indicatorView.setText(text);
				params.leftMargin = (int) thumbPosition;
				indicatorView.setLayoutParams(params);
				progressValue = progress;
				resetHideTimer();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				indicatorView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				indicatorView.setVisibility(View.INVISIBLE);
			}
		});
	}

	public class EpgLoadTask extends android.os.AsyncTask<Void, Integer, Integer> {
		public String url;

		public EpgLoadTask(String url) {
			this.url = url;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Integer doInBackground(Void... params) {
			// Parsing runs off the main thread; onPostExecute reads the result on the main thread.
			epgStartTimes = EpgUrlParser.parseStartTimes(url);
			publishProgress(40);
			try {
				publishProgress(60);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The first entry is taken as the range start and the last as its end. Message 2 is
			// sent only when entries exist, so an empty load leaves the strip as
			// setControlVisibility left it.
			if (epgStartTimes != null && epgStartTimes.size() > 0) {
				dayStartTime = Long.parseLong(epgStartTimes.get(0));
				dayEndTime = Long.parseLong(epgStartTimes.get(epgStartTimes.size() - 1));
				uiHandler.sendEmptyMessage(2);
			} else {
				dayStartTime = 0;
				dayEndTime = 0;
			}
			formatTotalTime((int) dayEndTime);
			formatCurrentTime((int) dayStartTime);
			seekMax = (int) dayEndTime - (int) dayStartTime;
			seekBar.setMax(seekMax);
			// Restores the thumb from lastSeekPosition if any seek has happened, else from
			// targetTime; a time not after dayStartTime puts the thumb at the end. E.g. start 1000
			// and last seek 4000 gives 3000, while last seek 500 gives seekMax.
			try {
				if (lastSeekPosition != 0) {
					long position = 0;
					if (lastSeekPosition - dayStartTime > 0) {
						position = lastSeekPosition - dayStartTime;
					} else {
						position = seekMax;
					}
					updateSeekProgress((int) position);
				} else {
					long position = 0;
					if (targetTime - dayStartTime > 0) {
						position = targetTime - dayStartTime;
					} else {
						position = seekMax;
					}
					updateSeekProgress((int) position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	public final void formatCurrentTime(int progress) {
		currentTimeView.formatTime(progress);
	}

	public final void formatTotalTime(int totalTime) {
		totalTimeView.formatTime(totalTime);
	}
	
	public int getControlBarVisibility() {
		return controlBar.getVisibility();
	}

	public final void updateSeekProgress(int progress) {
		seekBar.setProgress(progress);
	}
}
