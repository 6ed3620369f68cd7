package com.live.palyer.model;

import java.util.List;

/**
 * A channel's programme guide: {"epglist":[{"name","startime","endtime"}]}, times "yyyy-MM-dd HH:mm:ss".
 */
public class Model_EPG_list {
    private List<EpglistBean> epglist;

    public List<EpglistBean> getEpglist() {
        return epglist;
    }

    public static class EpglistBean {
        private String name;
        private String startime;
        private String endtime;
        /** Whether the programme can be replayed; set by the player, not part of the JSON. */
        private transient boolean timeShift;

        public String getName() {
            return name;
        }

        public String getStartime() {
            return startime;
        }

        public String getEndtime() {
            return endtime;
        }

        public boolean isTimeShift() {
            return timeShift;
        }

        public void setTimeShift(boolean timeShift) {
            this.timeShift = timeShift;
        }
    }
}
