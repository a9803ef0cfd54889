/*
 * Plain stand-in for the Exo2 playback kernel of the GSYVideoPlayer video player, which is not
 * served here (see com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer).
 */
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
