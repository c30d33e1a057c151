/*
 * Static fields holding a service endpoint, identifiers, a key, link strings and three MoreHolder
 * lists, shared across the process and writable by any code.
 */
package appzone.realpiano.moreapps;

import java.util.ArrayList;

public class Apis {
    public static String Host = "http://apps.example/diversity/service/app_link/";
    public static String GLOB_ID = "YOUR_APP_ID";
    public static String DEVICE_ID = "";
    public static String APIKEY ="YOUR_API_KEY";
    /**
     * Each list starts empty, and ArrayList is not synchronized, so threads sharing these lists
     * must coordinate access.
     */
    public static ArrayList<MoreHolder> apps_list = new ArrayList<MoreHolder>();
    public static String PRIVACY_POLICY = "";
    public static String MORE_APPS = "";
    public static ArrayList<MoreHolder> apps_trend = new ArrayList<MoreHolder>();
    public static ArrayList<MoreHolder> apps_like = new ArrayList<MoreHolder>();


}
