/*
 * Keeps one process-wide map from a picture's address to its decoded Bitmap, which every caller
 * reads and fills directly.
 */
package com.rd.ayd.tools;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Pictures already loaded, by address.
 */
public class MemoryCache {
	public static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
}
