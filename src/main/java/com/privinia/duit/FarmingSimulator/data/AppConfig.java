package com.privinia.duit.FarmingSimulator.data;

public class AppConfig {
    public static final boolean ENABLE_ANALYTICS = true; //enable analytics kalo true
    public static final boolean IMAGE_CACHE = true; //enable image cache kalo true
    public static final boolean REFRESH_IMG_NOTIF = true;
    public static final boolean ADS_MAIN_BANNER = true; //enable banner
    public static final boolean ADS_MAIN_INTERSTITIAL = true;  //enable interstitial
    public static final boolean ADS_ITEM_BANNER = true; //enable banner item
}
