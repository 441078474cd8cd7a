// stand-in for the Jimi image library, which no registry serves; only what Image calls
package com.sun.jimi.core;

import com.sun.jimi.core.raster.JimiRasterImage;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Reads and writes pictures through javax.imageio.
 */
public class Jimi {
    public static ImageProducer getImageProducer(String filename) throws JimiException {
        BufferedImage bi;
        try {
            bi = ImageIO.read(new File(filename));
        }
        catch (IOException e) {
            throw new JimiException(e.getMessage());
        }
        if (bi == null)
            throw new JimiException("No readable image: "+filename);
        return bi.getSource();
    }

    public static JimiRasterImage createRasterImage(ImageProducer producer) throws JimiException {
        return new JimiRasterImage(producer);
    }

    // the file name's ending names the format; only png keeps alpha
    public static void putImage(ImageProducer producer, String filename) throws JimiException {
        JimiRasterImage ri = createRasterImage(producer);
        String format = filename.substring(filename.lastIndexOf('.')+1).toLowerCase();
        BufferedImage bi = new BufferedImage(ri.getWidth(), ri.getHeight(),
            format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        bi.setRGB(0, 0, ri.getWidth(), ri.getHeight(), ri.getPixels(), 0, ri.getWidth());
        try {
            if (!ImageIO.write(bi, format, new File(filename)))
                throw new JimiException("Cannot write format "+format+": "+filename);
        }
        catch (IOException e) {
            throw new JimiException(e.getMessage());
        }
    }
}
