// stand-in for the Jimi image library, which no registry serves; only what Image calls
package com.sun.jimi.core.filters;

import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * Each channel c becomes 255*(c/255)^(1/gamma of that channel).
 */
public class Gamma extends RGBImageFilter {
    private double red, green, blue;

    public Gamma(ImageProducer source, double red, double green, double blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        canFilterIndexColorModel = true;
    }

    private static int correct(int c, double gamma) {
        return (int)Math.round(255*Math.pow(c/255.0, 1/gamma));
    }

    public int filterRGB(int x, int y, int rgb) {
        return (rgb & 0xFF000000) | correct((rgb >> 16) & 0xFF, red) << 16
            | correct((rgb >> 8) & 0xFF, green) << 8 | correct(rgb & 0xFF, blue);
    }
}
