// Stand-in for PlayerBase's BaseVideoView (com.kk.taurus.playerbase, not served by a registry). It
// plays for real by handing on to a served player, as PlayerConfig's default plan says: ExoPlayer
// (plan 2), Android's MediaPlayer (plan 0) or the ijkplayer stand-in (plan 1).
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.provider.IDataProvider;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.kk.taurus.playerbase.render.IRender;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video view: a render surface under the covers of its ReceiverGroup. A DataSource goes
 * through the data provider (when one is set) to get its address, then plays; the play record
 * (PlayRecordManager) gives the start position and keeps the position on pause and stop, and is
 * reset at the end. Player events go to the covers, the covers' events to the event handler.
 */
public class BaseVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_INITIALIZED = 1, STATE_PREPARED = 2,
            STATE_STARTED = 3, STATE_PAUSED = 4, STATE_STOPPED = 5, STATE_PLAYBACK_COMPLETE = 6;
    /**
     * Only these seven codes are sent here, whereas PlayerBase's view also reports events such as
     * buffering and timer updates, so a cover waiting for those hears nothing.
     */
    public static final int EVENT_DATA_SOURCE_SET = -99001, EVENT_START = -99004, EVENT_PAUSE = -99005,
            EVENT_STOP = -99007, EVENT_COMPLETE = -99016, EVENT_PREPARED = -99018, EVENT_ERROR = -88011;

    private final SurfaceView surfaceView;
    private final SuperContainer superContainer;
    private ReceiverGroup receiverGroup;
    private OnVideoViewEventHandler eventHandler;
    private IDataProvider dataProvider;
    private DataSource dataSource;
    private Kernel kernel;
    private int state = STATE_IDLE;
    private float leftVolume = 1f, rightVolume = 1f;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        superContainer = new SuperContainer(context);
        addView(superContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Cover views are stacked in the group's order, once, when the group is set. PlayerBase orders
     * covers by their cover level and follows receivers added to or removed from the group later.
     */
    public void setReceiverGroup(ReceiverGroup group) {
        receiverGroup = group;
        superContainer.removeAllViews();
        for (IReceiver receiver : group.getReceivers()) {
            receiver.bindReceiverEventListener((code, bundle) -> {
                if (eventHandler != null) {
                    eventHandler.onAssistHandle(this, code, bundle);
                }
            });
            if (receiver instanceof BaseCover) {
                superContainer.addView(((BaseCover) receiver).getView());
            }
        }
    }

    public void setEventHandler(OnVideoViewEventHandler handler) {
        eventHandler = handler;
    }

    /** 0 texture, 1 surface; both draw on the one SurfaceView here. */
    public void setRenderType(int type) {
    }

    /**
     * The volume is only kept for the next kernel, and a player already open keeps its volume.
     * PlayerBase applies the volume to the running player at once.
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    /** While the super container takes keys, the covers get them first. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (superContainer.isKeyEventEnable() && receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                if (receiver instanceof BaseCover && ((BaseCover) receiver).handleKeyEvent(event) != 0) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public IRender getRender() {
        return () -> surfaceView;
    }

    public SuperContainer getSuperContainer() {
        return superContainer;
    }

    public void setDataProvider(IDataProvider provider) {
        dataProvider = provider;
        provider.setOnProviderListener(new IDataProvider.OnProviderListener() {
            @Override
            public void onProviderDataSuccess(DataSource source) {
                open(source);
            }

            @Override
            public void onProviderError(int code, String message) {
                onError(message);
            }
        });
    }

    public void setDataSource(DataSource source) {
        dataSource = source;
        event(EVENT_DATA_SOURCE_SET, null);
        if (dataProvider != null) {
            dataProvider.handleSourceData(source);
        } else {
            open(source);
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Plays once the address is known (open starts it). */
    public void start() {
        if (kernel != null && (state == STATE_PREPARED || state == STATE_PAUSED)) {
            kernel.start();
            state = STATE_STARTED;
            event(EVENT_START, null);
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (kernel != null && isInPlaybackState()) {
            PlayRecordManager.record(dataSource, getCurrentPosition());
            kernel.pause();
            state = STATE_PAUSED;
            event(EVENT_PAUSE, null);
        }
    }

    public void stop() {
        if (kernel != null) {
            if (isInPlaybackState()) {
                PlayRecordManager.record(dataSource, getCurrentPosition());
            }
            kernel.release();
            kernel = null;
            state = STATE_STOPPED;
            event(EVENT_STOP, null);
        }
    }

    public void stopPlayback() {
        stop();
        state = STATE_IDLE;
        if (dataProvider != null) {
            dataProvider.destroy();
        }
    }

    /** Opens the current source again from msc milliseconds. */
    public void rePlay(int msc) {
        // The start position is written to the source, but no code in this view reads it. The
        // start point comes from the play record in onPrepared, while PlayerBase starts playback
        // at msc.
        if (dataSource != null) {
            dataSource.setStartPos(msc);
            setDataSource(dataSource);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isInPlaybackState() {
        return state != STATE_ERROR && state != STATE_IDLE && state != STATE_INITIALIZED && state != STATE_STOPPED;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public int getCurrentPosition() {
        return kernel == null ? 0 : kernel.position();
    }

    private void open(DataSource source) {
        if (kernel != null) {
            kernel.release();
        }
        int plan = PlayerConfig.getDefaultPlanId();
        kernel = plan == 2 ? new ExoKernel() : plan == 1 ? new IjkKernel() : new MediaKernel();
        state = STATE_INITIALIZED;
        kernel.open(source.getData());
    }

    private void onPrepared() {
        state = STATE_PREPARED;
        event(EVENT_PREPARED, null);
        int record = PlayRecordManager.getRecord(dataSource);
        if (record > 0) {
            kernel.seekTo(record);
        }
        start();
    }

    private void onComplete() {
        state = STATE_PLAYBACK_COMPLETE;
        PlayRecordManager.reset(dataSource);
        event(EVENT_COMPLETE, null);
    }

    private void onError(String message) {
        state = STATE_ERROR;
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        event(EVENT_ERROR, bundle);
    }

    private void event(int code, Bundle bundle) {
        if (receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                receiver.onPlayerEvent(code, bundle);
            }
        }
    }

    /** One served player behind the view. */
    private abstract static class Kernel {
        abstract void open(String url);

        abstract void start();

        abstract void pause();

        abstract void seekTo(int msc);

        abstract int position();

        abstract void release();
    }

    private class ExoKernel extends Kernel {
        private final SimpleExoPlayer player = new SimpleExoPlayer.Builder(getContext()).build();
        private boolean prepared;

        @Override
        void open(String url) {
            player.setVideoSurfaceView(surfaceView);
            player.setVolume((leftVolume + rightVolume) / 2);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == Player.STATE_READY && !prepared) {
                        prepared = true;
                        onPrepared();
                    } else if (playbackState == Player.STATE_ENDED) {
                        onComplete();
                    }
                }

                @Override
                public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
                    onError(String.valueOf(error.getMessage()));
                }
            });
            player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
            player.prepare();
        }

        @Override
        void start() {
            player.setPlayWhenReady(true);
        }

        @Override
        void pause() {
            player.setPlayWhenReady(false);
        }

        @Override
        void seekTo(int msc) {
            player.seekTo(msc);
        }

        @Override
        int position() {
            return (int) player.getCurrentPosition();
        }

        @Override
        void release() {
            player.release();
        }
    }

    private class MediaKernel extends Kernel implements SurfaceHolder.Callback {
        private final MediaPlayer player = new MediaPlayer();

        @Override
        void open(String url) {
            surfaceView.getHolder().addCallback(this);
            player.setVolume(leftVolume, rightVolume);
            player.setOnPreparedListener(mp -> onPrepared());
            player.setOnCompletionListener(mp -> onComplete());
            player.setOnErrorListener((mp, what, extra) -> {
                onError("MediaPlayer error " + what);
                return true;
            });
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                onError(e.toString());
            }
        }

        @Override
        void start() {
            player.start();
        }

        @Override
        void pause() {
            player.pause();
        }

        @Override
        void seekTo(int msc) {
            player.seekTo(msc);
        }

        @Override
        int position() {
            return player.getCurrentPosition();
        }

        @Override
        void release() {
            surfaceView.getHolder().removeCallback(this);
            player.release();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            player.setDisplay(null);
        }
    }

    /** The ijkplayer stand-in knows no positions: it plays from the start. */
    private class IjkKernel extends Kernel {
        private final IjkMediaPlayer player = new IjkMediaPlayer();

        /**
         * Only the prepared listener is set. With plan 1, no completion or error event reaches the
         * covers, and the play record is not reset at the end, unlike PlayerBase's ijkplayer
         * kernel.
         */
        @Override
        void open(String url) {
            player.setDisplay(surfaceView.getHolder());
            player.setOnPreparedListener(mp -> onPrepared());
            try {
                player.setDataSource(url);
                player.prepareAsync();
            } catch (Exception e) {
                onError(e.toString());
            }
        }

        @Override
        void start() {
            player.start();
        }

        @Override
        void pause() {
            player.pause();
        }

        @Override
        void seekTo(int msc) {
        }

        @Override
        int position() {
            return 0;
        }

        @Override
        void release() {
            player.release();
        }
    }
}
