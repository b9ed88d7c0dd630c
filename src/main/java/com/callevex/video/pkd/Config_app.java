/*
 * Builds request URLs for the app's backend by appending a path and query string to the url_apps
 * base. The login and registration values go through Uri.encode.
 */
package com.callevex.video.pkd;

import android.net.Uri;

public class Config_app {

    public String url_apps = "http://www.app-backend.example/app/";
    /**
     * This is computed once, when the object is built, from the url_apps value at that moment.
     */
    public String video_api_main  = url_apps+"Redvideos/cat_video_list.php";

    public String login(String mobile_number, String password) {
        String api = url_apps+"register_login/login.php?mobile_number="+Uri.encode(mobile_number)+"&password="+Uri.encode(password);
        return api;
    }
    public String register(String mobile_number, String password, String email, String appname) {
        String pars = "&email="+Uri.encode(email)+"&app="+Uri.encode(appname);
        String api = url_apps+"register_login/registration.php?mobile_number="+Uri.encode(mobile_number)+"&password="+Uri.encode(password)+pars;
        return api;
    }
    /**
     * Only spaces in cat_name are escaped, so "Top Hits" gives
     * "…cat_video_list.php?cat_name=Top%20Hits".
     */
    public String cat_video_api_main(String cat_name) {
        String api = url_apps+"Redvideos/cat_video_list.php?cat_name="+cat_name;
        api = api.replace(" ", "%20");
        return api;
    }
}
