/*
 * Holds the first-level title list as parsed data: a list of entries, each with a numeric id, a
 * display name and a type flag. The outer list has only a getter, while each entry can also be
 * changed through its setters.
 */
package com.calvemex.android.newhome.model;

import java.util.List;

/** The first-level title list ("list_guide"): {"data":[{"id","name","type"}]}, type 1 = has a second level. */
public class FirstTitleBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
