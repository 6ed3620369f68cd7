package url;

/**
 * Catch-up addresses: the channel's time-shift URL with the start time (epoch seconds) as "starttime".
 */
public class VideoUrlBuilder {
    /** The URL as it is for -1, else with starttime=epochSeconds added to its query. */
    public String buildUrl(String timeshiftUrl, long epochSeconds) {
        if (epochSeconds == -1) {
            return timeshiftUrl;
        }
        return timeshiftUrl + (timeshiftUrl.contains("?") ? "&" : "?") + "starttime=" + epochSeconds;
    }
}
