package com.sc.sc_abookn;

// Kept by the list screens for their pictures; nothing calls more than the constructor.

import android.content.Context;

public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
