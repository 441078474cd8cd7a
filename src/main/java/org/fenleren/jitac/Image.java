/*
 * Wraps a raster image loaded with the Jimi library and turns regions of it into Vektor values and
 * averaged color strings. Each transform (gamma, gray, invert, resize, scale) runs through filter,
 * which rebuilds the raster from the current one through an ImageFilter. The cached width and
 * height bound every pixel loop, and only resize and scale re-read them after filtering.
 */
package org.fenleren.jitac;

import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.raster.JimiRasterImage;

import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

public class Image {
    private JimiRasterImage img;
    /**
     * Cached size; bounds the pixel loops in getVektor and getColorStr.
     */
    private int width, height;

    public Image(String filename, boolean verbose) throws JitacException {
        if (verbose)
            System.err.print("\n - Loading image "+filename+": ");
        try {
            img = com.sun.jimi.core.Jimi.createRasterImage(
                com.sun.jimi.core.Jimi.getImageProducer(filename) );
            img.waitFinished();
        }
        catch (JimiException e) {
            throw new JitacException("Could not load image "+filename);
        }
        width = img.getWidth();
        height = img.getHeight();

        if (verbose) { 
            System.err.println("Done.");
            System.err.println(" - Image width:     "+width);
            System.err.println(" - Image height:    "+height);
            System.err.println(" - Bits per pixel:  "+img.getColorModel().getPixelSize());
        }
    }

    public int getHeight() { return height; }
    public int getWidth()  { return width; }

    // scale RGB values using exponential scaling
    public void gamma(double factor) throws JitacException {
        filter( new com.sun.jimi.core.filters.Gamma(img.getImageProducer(),factor,factor,factor) );
    }

    // convert to grayscale
    public void gray() throws JitacException {
        filter( new com.sun.jimi.core.filters.Gray() );
    }

    // invert image
    public void invert() throws JitacException {
        filter( new com.sun.jimi.core.filters.Invert(img.getImageProducer()) );
    }

    // scale image to the given width and height
    public void resize(double new_width, double new_height) throws JitacException {
        // Each factor is target size over current size, so width 200 to 100 gives 0.5; the size
        // fields are then re-read.
        filter( new com.sun.jimi.core.filters.ScaleCopy(img.getImageProducer(), new_width/width, new_height/height) );
        width = img.getWidth();
        height = img.getHeight();
    }

    // scale image by the given factors, does *not* keep proportion
    public void scale(double scalex, double scaley) throws JitacException {
        filter( new com.sun.jimi.core.filters.ScaleCopy(img.getImageProducer(), scalex, scaley) );
        width = img.getWidth();
        height = img.getHeight();
    }

    public void filter(ImageFilter filter) throws JitacException {
        // The new raster replaces img but leaves the size fields alone, so a size-changing filter
        // needs its caller to refresh them.
        FilteredImageSource fis = new FilteredImageSource(img.getImageProducer(), filter);
        try {
            img = com.sun.jimi.core.Jimi.createRasterImage(fis);
            img.waitFinished();
        }
        catch (JimiException e) {
            throw new JitacException(e.getMessage());
        }
    }
 
    // returns Vektor. x,y,width,height cut part out of image, if invert
    // is set the values are rounded to 0 or 1, mode can select which
    // RGB parts are used (0=gray,1=red,2=green,4=blue)
    public Vektor getVektor(int x, int y, int width, int height, boolean invert, int mode) throws JitacException {
        // Row-major: pixel (x1, y1) goes to index (x1 - x) + (y1 - y) * width. Cells past the
        // image edge stay 0.0.
        double[] v = new double[width*height];
        double tmp;
        try {
            for (int y1=y; y1<y+height && y1<this.height; y1++)
                for (int x1=x; x1<x+width && x1<this.width; x1++) {
                    if (mode == 0)
                        tmp = (getRed(img.getPixelRGB(x1,y1))+getGreen(img.getPixelRGB(x1,y1))+getBlue(img.getPixelRGB(x1,y1))) / (double)(3*256);
                    else {
                        int i=0;
                        double cum = 0;
                        int red   = getRed(img.getPixelRGB(x1,y1)),
                            green = getGreen(img.getPixelRGB(x1,y1)),
                            blue  = getBlue(img.getPixelRGB(x1,y1));
                        if ((mode & 0x1) > 0) { cum += red; i++; }
                        if ((mode & 0x2) > 0) { cum += green; i++; }
                        if ((mode & 0x4) > 0) { cum += blue; i++; }
                        // Averages only the channels whose bits are set; mode 3 gives (red +
                        // green) / 512.
                        tmp = cum / (i*256);
                    }
                    if (invert)
                        v[x1-x+(y1-y)*width] = 1-Math.round(tmp);
                    else
                        v[x1-x+(y1-y)*width] = 1-tmp;
                }
        }
        catch (JimiException e) {
            throw new JitacException(e.getMessage());
        }
        return new Vektor(v);
    }

    /**
     * Averages the pixels under the glyph's set bits, or its whole box when all is true, and
     * returns #rrggbb. The bitmap is read as [x][y] relative to the given corner, and pixels past
     * the image edge are skipped.
     */
    public String getColorStr(int x, int y, Glyph gl, boolean all, int mode) throws JitacException {
        int height = gl.getHeight();
        int width  = gl.getWidth();
        int[][] glbitmap = gl.getData();
        int red=0, green=0, blue=0, i=0;
        try {
            for (int y1=y; y1<y+height && y1<this.height; y1++)
                for (int x1=x; x1<x+width && x1<this.width; x1++)
                    if (glbitmap[x1-x][y1-y] != 0 || all) {
                        red   += getRed(img.getPixelRGB(x1,y1));
                        green += getGreen(img.getPixelRGB(x1,y1));
                        blue  += getBlue(img.getPixelRGB(x1,y1));
                        i++;
                    }
        }
        catch (JimiException e) {
            throw new JitacException(e.getMessage());
        }

        // no pixels counted: avoid division by zero
        if (i == 0)
            return "#000000";

        // Channels not selected by mode become 0. A red sum of 600 over 3 pixels gives 200,
        // written as c8.
        if ((mode&0x1) > 0) red /= i; else red = 0;
        if ((mode&0x2) > 0) green /= i; else green = 0;
        if ((mode&0x4) > 0) blue /= i; else blue = 0;

        // Each average is at most 255, so it never needs more than two hex digits.
        String red_hex   = Integer.toHexString(red);
        String green_hex = Integer.toHexString(green);
        String blue_hex  = Integer.toHexString(blue);

        // fill up with zero if necessary
        if (red_hex.length() < 2) red_hex = "0"+red_hex; 
        if (green_hex.length() < 2) green_hex = "0"+green_hex; 
        if (blue_hex.length() < 2) blue_hex = "0"+blue_hex; 

        return "#"+red_hex+green_hex+blue_hex;
    }

    // some simple color map functions
    private int getRed(int rgb)   { return (rgb&0xFF0000) >> 16; }
    /**
     * Each channel is taken from a packed 0xRRGGBB pixel; 0x336699 gives red 0x33, green 0x66 and
     * blue 0x99.
     */
    private int getGreen(int rgb) { return (rgb&0xFF00) >> 8; }
    private int getBlue(int rgb)  { return (rgb&0xFF) >> 0; }

    public void save(String filename) throws JitacException {
        try {
            // Writes the current raster, with every filter applied so far.
            com.sun.jimi.core.Jimi.putImage(img.getImageProducer(), filename);
        }
        catch (JimiException e) {
            throw new JitacException(e.getMessage());
        }
    }

    /**
     * Loads the first image, applies gamma 1.2 and gray, prints the top-left 4 by 4 region as
     * plain and then rounded values, and saves the result to the second path.
     */
    public static void main (String args[]) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Image <src-image> <dst-image>");
            System.exit(0);
        }
        Image i = new Image(args[0],true);
        i.gamma(1.2);
        i.gray();
        i.getVektor(0,0,4,4,false,0).print();
        i.getVektor(0,0,4,4,true,0).print();

        i.save(args[1]);
        
        System.exit(0);
    }
}
