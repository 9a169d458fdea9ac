package io.vov.vitamio;

/**
 * Stand-in for Vitamio's MediaPlayer (served by no registry): the player handed to the VideoView stand-in's
 * listeners; it keeps the playback speed. Called members only.
 */
public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	private float speed = 1f;

	public void setPlaybackSpeed(float speed) {
		this.speed = speed;
	}

	public float getPlaybackSpeed() {
		return speed;
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
