/*
 * Holds the reply of the remote script call: ad settings, a list of content items and a list of
 * image ids. Gson fills these public fields from JSON, and toJSON turns the whole object back into
 * JSON text.
 */
package com.privinia.duit.FarmingSimulator.data;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Mbledost {

    public Ads ads;
    public ArrayList<Sugih> items;
    public ArrayList<Image> images;

    public class Image {
        public String id;

        public String getUrl() {
            // Builds the image address by appending the stored id to a fixed Google Drive download
            // prefix; a null id is appended as the text "null".
            return "https://drive.google.com/uc?export=view&confirm=no_antivirus&id=" + id;
        }
    }


    public class Sugih {
        public String title;
        public String content;
        public String image;
        public String webcontent;
        public String about;

        public Sugih(String title, String content, String image, String webcontent, String about) {
            this.title = title;
            this.content = content;
            this.image = image;
            this.webcontent = webcontent;
            this.about = about;
        }
    }

    public class Ads {
        public int active;
        public String banner;
        public String interstitial;
        public String devid;
        public String appid;

        public Ads(int active, String banner, String interstitial, String devid, String appid) {
            this.active = active;
            this.banner = banner;
            this.interstitial = interstitial;
            this.devid = devid;
            this.appid = appid;
        }
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
