// stand-in for the Jimi image library, which no registry serves; only what Image calls
package com.sun.jimi.core.filters;

import java.awt.image.RGBImageFilter;

/**
 * Red, green and blue all become their mean.
 */
public class Gray extends RGBImageFilter {
    public Gray() {
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        int g = (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
        return (rgb & 0xFF000000) | g << 16 | g << 8 | g;
    }
}
