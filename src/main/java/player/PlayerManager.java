package player;

import com.kk.taurus.playerbase.config.PlayerConfig;

/**
 * The player kernel the VOD player uses: 0 = Android's MediaPlayer, 1 = IJK, 2 = ExoPlayer, the
 * PlayerBase decoder plans PlayerInitializer registers.
 */
public class PlayerManager {

    public static void setPlayerKernel(int planId) {
        PlayerConfig.setDefaultPlanId(planId);
    }
}
