package episode;

/**
 * An entry of the episode page menu or grid.
 */
public interface EpisodeGroupItem extends EpisodeGroup {
}
