/*
 * Returns the video API URL that Config_app builds for a category name.
 */
package com.callevex.video.pkd;

public class Webutubeapi {

    public String webapis(String cat_name) {
        Config_app config = new Config_app();
        return config.cat_video_api_main(cat_name);
    }
}
