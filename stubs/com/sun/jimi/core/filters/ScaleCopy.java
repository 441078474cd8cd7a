// stand-in for the Jimi image library, which no registry serves; only what Image calls
package com.sun.jimi.core.filters;

import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.ImageProducer;

/**
 * A copy of width*xFactor by height*yFactor pixels, rounded.
 */
public class ScaleCopy extends AreaAveragingScaleFilter {
    private double xFactor, yFactor;

    public ScaleCopy(ImageProducer source, double xFactor, double yFactor) {
        super(1, 1);
        this.xFactor = xFactor;
        this.yFactor = yFactor;
    }

    public void setDimensions(int w, int h) {
        destWidth = (int)Math.round(w*xFactor);
        destHeight = (int)Math.round(h*yFactor);
        super.setDimensions(w, h);
    }
}
