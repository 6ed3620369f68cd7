package util;

/**
 * The live player's options: playType 1 MediaPlayer (VideoView), 2 ijkplayer, 3 ExoPlayer; decoderType 2
 * = hardware decoding for ijkplayer; outputType 0 plays the TVBus engine's "http" address, else "hls".
 */
public class PlayerConfig {
    public static int playType = 3;
    public static int decoderType = 2;
    public static int outputType = 0;
    public static int classifyId;

    /** playerOption "playType,decoderType,outputType" (digits); missing or unreadable parts keep their values. */
    public static void init(String playerOption) {
        if (playerOption == null) {
            return;
        }
        String[] parts = playerOption.split(",");
        playType = part(parts, 0, playType);
        decoderType = part(parts, 1, decoderType);
        outputType = part(parts, 2, outputType);
    }

    private static int part(String[] parts, int i, int def) {
        return i < parts.length && parts[i].trim().matches("\\d+") ? Integer.parseInt(parts[i].trim()) : def;
    }
}
