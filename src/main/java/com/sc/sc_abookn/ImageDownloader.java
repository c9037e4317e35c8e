package com.sc.sc_abookn;

// Loads a picture from a URL into an ImageView off the main thread. In CORRECT mode the view is tagged
// with its URL and only gets the picture if the tag still matches (list rows are recycled).

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

	public enum Mode { NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT }
	private Mode mode = Mode.NO_ASYNC_TASK;

	public ImageDownloader() {
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void download(final String url, final ImageView imageView) {
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					Log.e("ImageDownloader", "" + e.getMessage());
				}
				final Bitmap result = bitmap;
				imageView.post(new Runnable() {
					@Override
					public void run() {
						if (result == null)
							return;
						if (mode == Mode.CORRECT && !url.equals(imageView.getTag()))
							return;
						imageView.setImageBitmap(result);
					}
				});
			}
		}).start();
	}
}
