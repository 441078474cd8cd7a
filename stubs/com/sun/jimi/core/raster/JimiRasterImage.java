// stand-in for the Jimi image library, which no registry serves; only what Image calls
package com.sun.jimi.core.raster;

import com.sun.jimi.core.JimiException;

import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * The pixels of a producer, as 0xAARRGGBB in rows top to bottom.
 */
public class JimiRasterImage {
    private int width, height;
    private int[] pixels;

    public JimiRasterImage(ImageProducer producer) throws JimiException {
        PixelGrabber pg = new PixelGrabber(
            Toolkit.getDefaultToolkit().createImage(producer), 0, 0, -1, -1, true);
        try {
            if (!pg.grabPixels())
                throw new JimiException("Could not grab pixels");
        }
        catch (InterruptedException e) {
            throw new JimiException(e.getMessage());
        }
        width = pg.getWidth();
        height = pg.getHeight();
        pixels = (int[])pg.getPixels();
    }

    // the raster is complete once constructed
    public void waitFinished() { }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int[] getPixels() { return pixels; }
    public ColorModel getColorModel() { return ColorModel.getRGBdefault(); }

    public ImageProducer getImageProducer() {
        return new MemoryImageSource(width, height, pixels, 0, width);
    }

    public int getPixelRGB(int x, int y) throws JimiException {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new JimiException("Pixel "+x+","+y+" outside the image");
        return pixels[x+y*width];
    }
}
