package provider;

import android.content.Context;
import android.text.TextUtils;

import cn.dolit.utils.common.DLString;

import com.calvemex.android.iptv.arb.film.MyApplication;
import com.kk.taurus.playerbase.entity.ContentInfo;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.provider.BaseDataProvider;

/**
 * Finds the address of the episode a DataSource names (playingPos = the episode's title) in the
 * detail. The fast line plays the episode's otherurl (http, playType "http"); the routine line
 * (MyApplication.routineLineSelected) plays its dlurl through the P2P engine's local HTTP port
 * (DLString.serverPort), which names the stream (streamId). An episode with one line only plays
 * that line.
 */
public class PlayDataProvider extends BaseDataProvider {
    private final ContentInfo contentInfo;
    private final Context context;
    private boolean exiting;

    public PlayDataProvider(ContentInfo contentInfo, Context context) {
        this.contentInfo = contentInfo;
        this.context = context;
    }

    public void play(DataSource dataSource) {
        handleSourceData(dataSource);
    }

    @Override
    public void handleSourceData(DataSource dataSource) {
        if (exiting) {
            return;
        }
        for (ContentInfo.CliList episode : contentInfo.getData().getList()) {
            if (episode.getTitle().equals(dataSource.getPlayingPos())) {
                boolean routine = TextUtils.isEmpty(episode.getOtherurl())
                        || MyApplication.routineLineSelected && !TextUtils.isEmpty(episode.getDlurl());
                if (routine) {
                    String streamId = episode.getDlurl().substring(episode.getDlurl().indexOf("://") + 3);
                    dataSource.setStreamId(streamId);
                    dataSource.setPlayType("dl");
                    dataSource.setData("http://127.0.0.1:" + DLString.serverPort + "/stream/" + streamId);
                } else {
                    dataSource.setStreamId(null);
                    dataSource.setPlayType("http");
                    dataSource.setData(episode.getOtherurl());
                }
                episode.setUrl(dataSource.getData());
                onProviderMediaDataSuccess(dataSource);
                return;
            }
        }
        onProviderError(-1, "no episode " + dataSource.getPlayingPos());
    }

    /** Set when the screen is being left: sources asked for after that are not opened. */
    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }
}
