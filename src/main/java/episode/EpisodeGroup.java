package episode;

/**
 * An entry of the episode menus: its label and what choosing it gives.
 */
public interface EpisodeGroup {
    Object getAction();

    String getTitle();
}
