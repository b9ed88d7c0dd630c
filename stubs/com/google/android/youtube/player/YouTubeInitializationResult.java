/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (no registry serves that API):
 * why a player could not start.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
