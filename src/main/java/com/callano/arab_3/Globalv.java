package com.callano.arab_3;

import android.app.Application;

/**
 * Application object shared by all screens: ad settings, the interstitial counter and the
 * signed-in user's cached name and avatar.
 */
public class Globalv extends Application {
    // The unit ids are the ad network's public test units.
    private String admob_banner = "true";
    private String admob_bannerID = "ca-app-pub-3940256099942544/6300978111";
    private String admob_interstitialID = "ca-app-pub-3940256099942544/1033173712";
    private String name;
    private String url_image;
    private int inter_con = 1;
    private int inter_con_fire = 4;

    public String getAdmob_banner() {
        return admob_banner;
    }

    public String getAdmob_bannerID() {
        return admob_bannerID;
    }

    public String getAdmob_interstitialID() {
        return admob_interstitialID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String url_image) {
        this.url_image = url_image;
    }

    public int getInter_con() {
        return inter_con;
    }

    public void setInter_con(int inter_con) {
        this.inter_con = inter_con;
    }

    public int getInter_con_fire() {
        return inter_con_fire;
    }
}
