package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Vitamio's VideoView (a renderer; Vitamio is served by no registry). It opens the address it is given
 * (an HLS playlist over http, or a file): the playlist's #EXTINF lines give the duration, and each segment it names is
 * fetched as a player would buffer it. Then it reports prepared; while started its position runs with the clock, it
 * keeps its position when paused or sought, and it reports completed at the end. It plays once prepared unless paused
 * before. Nothing is drawn.
 */
public class VideoView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MediaPlayer player = new MediaPlayer();
	private MediaPlayer.OnPreparedListener onPrepared;
	private MediaPlayer.OnCompletionListener onCompletion;
	private MediaPlayer.OnErrorListener onError;
	private MediaPlayer.OnInfoListener onInfo;
	private MediaPlayer.OnBufferingUpdateListener onBuffering;
	private Uri uri;
	private long duration;
	private long position;
	private long startedAt = -1;
	private boolean prepared;
	private boolean startWhenPrepared;
	private final Runnable complete = new Runnable() {
		@Override
		public void run() {
			if (isPlaying() && getCurrentPosition() >= duration) {
				position = duration;
				startedAt = -1;
				if (onCompletion != null) {
					onCompletion.onCompletion(player);
				}
			}
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The address last opened. */
	public Uri getVideoURI() {
		return uri;
	}

	public void setVideoURI(final Uri uri) {
		this.uri = uri;
		prepared = false;
		startWhenPrepared = true;
		position = 0;
		startedAt = -1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final long d = open(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (d < 0) {
							if (onError != null) {
								onError.onError(player, 1, 0);
							}
							return;
						}
						duration = d;
						position = Math.min(position, duration);
						prepared = true;
						if (onBuffering != null) {
							onBuffering.onBufferingUpdate(player, 100);
						}
						if (onPrepared != null) {
							onPrepared.onPrepared(player);
						}
						if (startWhenPrepared) {
							start();
						}
						if (onInfo != null) {
							onInfo.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
						}
					}
				});
			}
		}).start();
	}

	/** The duration in ms of the playlist at the address (segments fetched as buffered), or -1 if it can't be had. */
	private static long open(Uri uri) {
		try {
			String text = "http".equals(uri.getScheme()) ? new String(fetch(uri.toString()), "UTF-8")
					: new String(java.nio.file.Files.readAllBytes(new java.io.File(uri.getPath()).toPath()), "UTF-8");
			double seconds = 0;
			for (String line : text.split("\n")) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					seconds += Double.parseDouble(line.substring(8, line.indexOf(',') < 0 ? line.length() : line.indexOf(',')));
				} else if (line.startsWith("http") && "http".equals(uri.getScheme())) {
					fetch(line);
				}
			}
			return (long) (seconds * 1000);
		} catch (Exception e) {
			return -1;
		}
	}

	private static byte[] fetch(String address) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		if (c.getResponseCode() != 200) {
			throw new java.io.IOException("HTTP " + c.getResponseCode() + " for " + address);
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBuffering = l;
	}

	public void setBufferSize(int size) {
	}

	public int getBufferPercentage() {
		return prepared ? 100 : 0;
	}

	/** Starts playing; asked before it is prepared, it starts once prepared. */
	public void start() {
		if (!prepared) {
			startWhenPrepared = true;
			return;
		}
		if (isPlaying()) {
			return;
		}
		startedAt = SystemClock.uptimeMillis();
		handler.removeCallbacks(complete);
		handler.postDelayed(complete, Math.max(0, duration - position));
	}

	public void pause() {
		startWhenPrepared = false;
		if (isPlaying()) {
			position = getCurrentPosition();
			startedAt = -1;
			handler.removeCallbacks(complete);
		}
	}

	public boolean isPlaying() {
		return startedAt >= 0;
	}

	public void seekTo(long msec) {
		boolean playing = isPlaying() || startWhenPrepared;
		pause();
		position = Math.max(0, prepared ? Math.min(msec, duration) : msec);
		if (playing) {
			start();
		}
	}

	public long getCurrentPosition() {
		return isPlaying() ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
	}

	public long getDuration() {
		return prepared ? duration : -1;
	}

	public void stopPlayback() {
		pause();
		handler.removeCallbacks(complete);
		prepared = false;
	}
}
