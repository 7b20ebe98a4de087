/*
 * Loads a bitmap from the app's assets into an ImageView, square or cropped to a circle. When the
 * asset cannot be opened or read, the view gets the placeholder resource instead. The three public
 * methods differ only in the placeholder and the crop they pass to load.
 */
package com.elbelor.template.store.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.elbelor.template.store.view.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image from the app's assets; the placeholder stands in for an image that cannot be read.
 */
public class ImageLoader {

    public static void loadImageWithPlaceholder(Context context, String path, ImageView imageView) {
        // The placeholder is a plain color resource, filling the view while there is no image.
        load(context, path, imageView, R.color.placeholder, false);
    }

    public static void loadImageWithPlaceholderCircle(Context context, String path, ImageView imageView) {
        load(context, path, imageView, R.color.placeholder, true);
    }

    public static void loadImageWithoutPlaceholder(Context context, String path, ImageView imageView) {
        // Placeholder 0 makes setImageResource clear the view, leaving it empty on failure.
        load(context, path, imageView, 0, false);
    }

    private static void load(Context context, String path, ImageView imageView, int placeholder, boolean circle) {
        // The path is relative to the assets folder; try-with-resources closes the stream in every
        // case.
        try (InputStream in = context.getAssets().open(path)) {
            RoundedBitmapDrawable image = RoundedBitmapDrawableFactory.create(context.getResources(), BitmapFactory.decodeStream(in));
            // true crops to a circle, false keeps the square bitmap.
            image.setCircular(circle);
            imageView.setImageDrawable(image);
        } catch (IOException e) {
            // Only IOException leads here; other exceptions pass to the caller.
            imageView.setImageResource(placeholder);
        }
    }
}
