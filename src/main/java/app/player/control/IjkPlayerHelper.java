/*
 * Wraps one IjkMediaPlayer with an integer state that gates calls. createPlayer sets 0, prepare
 * runs prepareAsync from 0 or 5 and sets 1, and the prepared callback sets 2 and starts playback.
 * startPlayback runs from 2 or 4 and sets 3, and stopPlayback runs from 3 or 4 and sets 5. The
 * native libraries load once when the class loads, and calls made in the wrong state are silently
 * ignored.
 */
package app.player.control;

import android.util.Log;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import util.PlayerConfig;

public class IjkPlayerHelper implements IMediaPlayer.OnPreparedListener {
	// 播放器状态
	public int state = 0;
	public IMediaPlayer player;
	public IMediaPlayer.OnPreparedListener preparedListener;

	// 初始化ijkplayer
	static {
		try {
			System.out.println("---init ijkso");
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			IjkMediaPlayer.native_profileEnd();
			Log.d("PlayerLog", "Init native file success");
		} catch (Exception e) {
			Log.d("PlayerLog", "Init native file fail");
		}
	}

	/**
	 * Unlike releaseResources, detaches the surface and clears the reference, so the next
	 * createPlayer builds a new player.
	 */
	public void destroyPlayer() {
		stopPlayback();
		if (player != null) {
			player.setSurface(null);
			player.release();
		}
		player = null;
	}

	public final void applyPlayerOptions() {

		if (player instanceof IjkMediaPlayer) {
			// Options apply only when the player is an IjkMediaPlayer; any decoderType other than
			// 2 turns mediacodec off.
			IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) player;
			// 2 为硬解码
			if (PlayerConfig.decoderType == 2)
				ijkMediaPlayer.setOption(4, "mediacodec", 1);
			else
				ijkMediaPlayer.setOption(4, "mediacodec", 0);
			// 丢帧率
			ijkMediaPlayer.setOption(4, "framedrop", 50L);
			ijkMediaPlayer.setOption(4, "mediacodec-all-videos", 1);
			ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", 1);
			ijkMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 1);
		}
	}

	public void createPlayer() {
		// The state resets even when an existing player is reused, because the create block runs
		// only when player is null.
		state = 0;
		if (player == null) {
			player = new IjkMediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo( IMediaPlayer player, int arg1, int arg2) {
					return false;
				}
			});
			applyPlayerOptions();
		}
	}

	public void setDataSource(String path) {
		try {
			player.setDataSource(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void prepare() {
		if (player == null)
			return;
		if ((state == 0) || (state == 5)) {
			player.prepareAsync();
			state = 1;
		}
	}

	public void releaseResources() {
		stopPlayback();

		if (player != null) {
			player.release();
		}
	}

	public final void startPlayback() {
		if (player == null)
			return;
		if ((state == 2) || (state == 4)) {
			player.start();
			state = 3;
		}
	}

	public void stopPlayback() {
		if (player == null)
			return;

		if ((state == 3) || (state == 4)) {
			player.stop();
			state = 5;
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// Playback starts automatically before the outside listener is told.
		state = 2;
		startPlayback();

		if (preparedListener != null)
			preparedListener.onPrepared(mp);
	}

	public IMediaPlayer getPlayer() {
		return player;
	}
}
