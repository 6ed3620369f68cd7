// Stand-in for PlayerBase's PlayerConfig (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.config;

import com.kk.taurus.playerbase.entity.DecoderPlan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Player-wide settings: the decoder plans by id and two switches.
 */
public class PlayerConfig {
    private static final Map<Integer, DecoderPlan> plans = new LinkedHashMap<>();
    private static boolean useDefaultNetworkEventProducer;
    private static boolean playRecord;
    private static int defaultPlanId;

    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }

    public static void addDecoderPlan(DecoderPlan plan) {
        plans.put(plan.getIdNumber(), plan);
    }

    public static void playRecord(boolean open) {
        playRecord = open;
    }

    public static boolean isPlayRecordOpen() {
        return playRecord;
    }

    /** The plan new players use: 0 Android's MediaPlayer (the default), 1 IjkPlayer, 2 ExoPlayer. */
    public static void setDefaultPlanId(int planId) {
        defaultPlanId = planId;
    }

    public static int getDefaultPlanId() {
        return defaultPlanId;
    }
}
