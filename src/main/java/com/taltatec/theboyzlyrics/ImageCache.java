/*
 * Decodes asset images at a reduced sample size and keeps thumbnail drawables in memory.
 * getInstance hands out one cache tied to the application context. loadDrawable answers from the
 * LRU cache, or decodes on the shared thread pool and posts the result back to the main thread,
 * where both the cache write and the callback happen. decode is also called directly for full-size
 * photos; it scales to a requested size and to the limits in TextureLimits.
 */
package com.taltatec.theboyzlyrics;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thumbnails of the app's asset photos, decoded off the main thread and kept in memory.
 */
public final class ImageCache {

    /**
     * Created under getInstance's lock.
     */
    private static ImageCache instance = null;

    private final Resources resources;
    private final int thumbnailSize;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * The budget is an eighth of the maximum heap, in bytes to match sizeOf. For example, a 256 MB
     * heap allows 32 MB of bitmaps before the least recently used ones are evicted.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // A third of the shorter side, as wide as the gallery's columns.
        thumbnailSize = Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels) / 3);
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the long-lived cache does not hold on to an
            // activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at once. Otherwise it returns null, decodes the
     * asset in the background and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ImageCallback callback) {
        BitmapDrawable cached = drawables.get(path);
        // A hit returns at once and starts no background work.
        if (cached != null) {
            return cached;
        }
        // Two calls for the same uncached path both decode; the later put replaces the earlier
        // entry.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(resources.getAssets(), path, thumbnailSize);
                // An unreadable asset never reaches the callback, so its view keeps whatever it
                // already shows.
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Written on the main thread just before the callback, so a loadDrawable
                        // call made after this point finds the drawable in the cache.
                        drawables.put(path, drawable);
                        callback.imageLoaded(drawable);
                    }
                });
            }
        });
        // Null tells the caller to wait for the callback.
        return null;
    }

    /**
     * Decodes the asset scaled down by powers of two while its shorter side stays at least size
     * pixels, and further while it is larger than TextureLimits, when they are known. Null when the
     * asset can't be read.
     */
    static Bitmap decode(AssetManager assets, String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        decodeStream(assets, path, options);
        // A bounds read that fails leaves no positive width and is treated as an unreadable asset.
        if (options.outWidth <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while half the next step's shorter side still reaches size, or while a known
        // limit is exceeded. For a 1920x1080 asset with size 360: 1080/2=540 passes, then
        // 1080/4=270 stops, so sample is 2 and the result is 960x540. With both limits at 100, the
        // width check keeps doubling until 1920/32=60, so sample is 32.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size
                || (TextureLimits.maxBitmapWidth > 0 && options.outWidth / sample > TextureLimits.maxBitmapWidth)
                || (TextureLimits.maxBitmapHeight > 0 && options.outHeight / sample > TextureLimits.maxBitmapHeight)) {
            sample *= 2;
        }
        // The second pass decodes the pixels at the chosen sample; decodeStream opens the asset
        // again for it.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeStream(assets, path, options);
    }

    private static Bitmap decodeStream(AssetManager assets, String path, BitmapFactory.Options options) {
        // try-with-resources closes the asset stream on success and on failure; an IOException
        // gives null, as a failed decode does.
        try (InputStream in = assets.open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
