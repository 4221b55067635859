package com.lormeDex;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "YouTubeFragment": the video of a
 * video row (next view "YouTube"), edited in ElementFormFragment (the same screen under its own
 * name): its first child level's link (editVideoElement), or a new video level under the row.
 */
public class YouTubeFragment extends ElementFormFragment {
}
