/*
 * Loads remote images into an ImageView through Picasso. One placeholder resource covers an empty
 * URL, loading and failure. In circle mode a Transformation cuts the centered square out of the
 * decoded image and draws it as a circle.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * 网络图片加载（Picasso）
 */
public class ImageUtils {

    public static void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        // This overload never crops to a circle.
        loadImage(context, url, placeholder, imageView, false);
    }

    /**
     * 加载图片，加载中和失败时显示 placeholder；isCircle 为 true 时裁成圆形（头像）
     */
    public static void loadImage(Context context, String url, int placeholder, ImageView imageView, boolean isCircle) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty url skips Picasso and shows the placeholder at once.
            imageView.setImageResource(placeholder);
            return;
        }
        RequestCreator request = Picasso.with(context).load(url).placeholder(placeholder).error(placeholder);
        if (isCircle) {
            request.transform(new CircleTransform());
        }
        request.into(imageView);
    }

    /**
     * 取中间的正方形画成圆
     */
    private static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay
            // transparent.
            Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Shifts the shader so the centered square starts at the origin; a 300×200 source has
            // size 200 and moves by −50 on x.
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // Picasso expects a transformation that returns a new bitmap to recycle the source
            // itself.
            source.recycle();
            return circle;
        }

        @Override
        public String key() {
            // The key separates cached transformed results. One constant is enough because the
            // transform takes no parameters.
            return "circle";
        }
    }
}
