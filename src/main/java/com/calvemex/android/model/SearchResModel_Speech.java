/*
 * Gson target for a search reply, filled by reflection and read only through getters. A program's
 * picture may arrive under either image or picture; both keys fill the same field, and if both
 * appear, the later one in the JSON wins.
 */
package com.calvemex.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A search reply: code 0 and one page of programs.
 */
public class SearchResModel_Speech {
    /**
     * The reply's status, compared with 0 by the reader; it is left at 0 if the key is missing.
     */
    private int code;
    private List<ResProgram> data;

    public int getCode() {
        return code;
    }

    public List<ResProgram> getData() {
        return data;
    }

    /** One found program; type "1" is a VOD title. */
    public static class ResProgram {
        private int id;
        private String name;
        @SerializedName(value = "image", alternate = {"picture"})
        private String image;
        private String type;
        private int category;
        private String link;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public int getCategory() {
            return category;
        }

        public String getLink() {
            return link;
        }

        @Override
        public String toString() {
            // Prints only id, name and type, e.g. ResProgram{id=7, name=News, type=1}; image,
            // category and link are left out.
            return "ResProgram{id=" + id + ", name=" + name + ", type=" + type + "}";
        }
    }
}
