package com.melnelio.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures by URL. The placeholder is shown at once; the picture is downloaded on a thread
 * of its own, kept in memory and in the cache folder, and set on the view if it still waits for
 * that URL.
 */
public class ImageLoader {

	static final String TAG = "ImageLoader";
	/** Longest side of a thumbnail, in pixels. */
	static final int THUMBNAIL_SIZE = 96;

	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Its own threads: AsyncTask's serial executor is held by the noise sensor.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Map<ImageView, String> waiting = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * With thumbnail true the picture is scaled down to at most THUMBNAIL_SIZE pixels a side.
	 */
	public void DisplayImage(final String url, int placeholderId, final ImageView imageView, final boolean thumbnail) {
		waiting.put(imageView, String.valueOf(url));
		Bitmap cached = url == null ? null : memoryCache.get(key(url, thumbnail));
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholderId);
		if (url == null) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url, thumbnail);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(key(url, thumbnail), bitmap);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(waiting.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static String key(String url, boolean thumbnail) {
		return (thumbnail ? "t:" : "f:") + url;
	}

	private Bitmap getBitmap(String url, boolean thumbnail) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				conn.disconnect();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			if (thumbnail) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), bounds);
				while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
					options.inSampleSize *= 2;
				}
			}
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (Exception e) {
			Log.e(TAG, "Error loading " + url + ": " + e);
			file.delete();
			return null;
		}
	}
}
