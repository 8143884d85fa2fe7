/*
 * Loads images from URI strings into ImageViews or Glide targets, either scaled to fit inside the
 * target or cropped to fill it. Each public overload first checks for a null uri. If it is null,
 * the overload logs a warning and returns without touching the view. Otherwise it builds a Glide
 * request through one of the private builders and hands the request to into(). Every builder
 * starts from Glide.with(context), so each request is bound to that context.
 */
package com.lanrofen.widget.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrofen.widget.Log;

public class ImageUtil {
    public static final String LOG_TAG = ImageUtil.class.getSimpleName();

    public static void loadCenterInside(Context context, String uri, ImageView imageView) {
        if (uri == null) {
            Log.w(LOG_TAG, "No uri given. Image skipped.");
        } else {
            // Passes a null listener, so this request reports no load events to the caller.
            createGlideCenterInsideRequest(context, uri, null).into(imageView);
        }
    }

    public static void loadCenterInside(Context context, String uri, ImageView imageView, RequestListener<String, GlideDrawable> listener) {
        if (uri == null) {
            Log.w(LOG_TAG, "No uri given. Image skipped.");
        } else {
            createGlideCenterInsideRequest(context, uri, listener).into(imageView);
        }
    }

    public static void loadCenterInside(Context context, String uri, SimpleTarget<GlideDrawable> target) {
        if (uri == null) {
            Log.w(LOG_TAG, "No uri given. Image skipped.");
        } else {
            createGlideCenterInsideRequest(context, uri, null).into(target);
        }
    }

    /**
     * width and height are cast to int, which drops fractions: 120.9 by 80.4 requests an override
     * of 120 by 80 pixels.
     */
    public static void loadCenterCrop(Context context, float width, float height, String uri, ImageView imageView) {
        if (uri == null) {
            Log.w(LOG_TAG, "No uri given. Image skipped.");
        } else {
            createGlideCenterCropRequest(context, uri, width, height).into(imageView);
        }
    }

    public static void loadCenterCrop(Context context, String uri, ImageView imageView, RequestListener<String, GlideDrawable> listener) {
        if (uri == null) {
            Log.w(LOG_TAG, "No uri given. Image skipped.");
        } else {
            createGlideCenterCropRequest(context, uri, listener).into(imageView);
        }
    }

    private static DrawableRequestBuilder<String> createGlideCenterCropRequest(Context context, String uri, float width, float height) {
        // override asks Glide to size the image to the given box instead of the target's measured
        // size, then centerCrop fills that box.
        return Glide.with(context)
                .load(uri)
                .override((int) width, (int) height)
                .centerCrop();
    }

    /**
     * Unlike the sized variant, this one keeps Glide's own sizing and adds the caller's listener.
     */
    private static DrawableRequestBuilder<String> createGlideCenterCropRequest(Context context, String uri, RequestListener<String, GlideDrawable> listener) {
        return Glide.with(context)
                .load(uri)
                .listener(listener)
                .centerCrop();
    }

    private static DrawableRequestBuilder<String> createGlideCenterInsideRequest(Context context, String uri, RequestListener<String, GlideDrawable> listener) {
        // fitCenter scales the whole image to fit inside the target while keeping its aspect
        // ratio.
        return Glide.with(context)
                .load(uri)
                .listener(listener)
                .fitCenter();
    }

}
