/*
 * Holds one page of episodes behind the EpisodeGroup interface: the label serves as the title and
 * the episode list itself as the action object.
 */
package com.calvemex.android.model;

import com.kk.taurus.playerbase.entity.ContentInfo;

import episode.EpisodeGroup;

import java.util.List;

/**
 * One page of episodes: its label ("1-10") and its episodes.
 */
public class EpisodesBean implements EpisodeGroup {
    private final String title;
    private final List<ContentInfo.CliList> episodes;

    public EpisodesBean(String title, List<ContentInfo.CliList> episodes) {
        this.title = title;
        this.episodes = episodes;
    }

    @Override
    public Object getAction() {
        // Returns the very list given to the constructor, not a copy.
        return episodes;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
