/*
 * Draws a centered square viewfinder with a mask around it. While scanning it draws a green
 * outline with a center line; after drawResultBitmap it draws the bitmap inside the square with a
 * more opaque mask. Both public methods just set resultBitmap and invalidate.
 */
package com.calmeto.smartclient.Zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：中间的方框外半透明遮罩，扫到后在框内显示结果图。
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square side is 5/8 of the shorter view side. Example: a 1080×1920 view gives side
        // 675 and a frame of (202, 622, 877, 1297).
        int width = getWidth(), height = getHeight(), side = Math.min(width, height) * 5 / 8;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        // Both colors are black; the higher alpha is used once a result is shown.
        paint.setColor(resultBitmap != null ? 0xB0000000 : 0x60000000);
        // Four rectangles (top band, left, right, bottom band) cover everything except the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (resultBitmap != null) {
            // A null source rect scales the whole bitmap into the frame.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }
        paint.setColor(0xFF43BC5F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(frame, paint);
        canvas.drawLine(frame.left, frame.centerY(), frame.right, frame.centerY(), paint);
        // Restores FILL because the same Paint draws the mask on the next onDraw.
        paint.setStyle(Paint.Style.FILL);
    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }
}
