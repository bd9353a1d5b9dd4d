// Stand-in for XCL-Charts (org.xclcharts), written for this project from the callers' use.
package org.xclcharts.renderer;

/**
 * XCL-Charts' enums hold more constants than these two.
 */
public class XEnum {
    public enum PointerStyle { TRIANGLE }

    public enum Location { BOTTOM }
}
