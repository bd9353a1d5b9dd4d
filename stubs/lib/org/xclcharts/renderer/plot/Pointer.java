// Stand-in for XCL-Charts (org.xclcharts), written for this project from the callers' use.
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

/** 仪表的指针: 位置为表盘的百分比 (0..1), 长度为半径的比例 */
public class Pointer {
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percentage;
    private float length = 1f;
    private XEnum.PointerStyle style;

    public Pointer() {
        pointerPaint.setColor(Color.BLACK);
        pointerPaint.setStrokeWidth(3);
    }

    public void setPercentage(float percentage) { this.percentage = percentage; }

    public float getPercentage() { return percentage; }

    public void setLength(float length) { this.length = length; }

    public float getLength() { return length; }

    /**
     * Ignored here: the stub always draws a line, where XCL-Charts draws this style.
     */
    public void setPointerStyle(XEnum.PointerStyle style) { this.style = style; }

    public Paint getPointerPaint() { return pointerPaint; }
}
