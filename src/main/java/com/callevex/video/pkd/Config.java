/*
 * Holds two application-wide string constants for other classes to read.
 */
package com.callevex.video.pkd;

public class Config {
    public static final String DEVELOPER_KEY = "";

    public static final String YOUTUBE_VIDEO_CODE = "";
}
