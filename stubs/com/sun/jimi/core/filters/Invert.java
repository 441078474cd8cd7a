// stand-in for the Jimi image library, which no registry serves; only what Image calls
package com.sun.jimi.core.filters;

import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * Each channel c becomes 255-c; alpha is kept.
 */
public class Invert extends RGBImageFilter {
    public Invert(ImageProducer source) {
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        return rgb ^ 0x00FFFFFF;
    }
}
