// Stand-in for XCL-Charts (org.xclcharts), written for this project from the callers' use.
package org.xclcharts.renderer.plot;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/** 图上附加的文字: 位置, 文字, 离中心的半径比例, 画笔 */
public class PlotAttrInfo {
    final List<XEnum.Location> locations = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    final List<Float> radius = new ArrayList<>();
    final List<Paint> paints = new ArrayList<>();

    /**
     * The location is kept but ignored here, unlike XCL-Charts, which places the text by it.
     */
    public void addAttributeInfo(XEnum.Location location, String text, float radiusPercent, Paint paint) {
        locations.add(location);
        texts.add(text);
        radius.add(radiusPercent);
        paints.add(paint);
    }

    public void clear() {
        locations.clear();
        texts.clear();
        radius.clear();
        paints.clear();
    }

    /** 文字画在中心正下方 radius 比例处 */
    public void render(android.graphics.Canvas canvas, float cx, float cy, float r) {
        for (int i = 0; i < texts.size(); i++) canvas.drawText(texts.get(i), cx, cy + r * radius.get(i), paints.get(i));
    }
}
