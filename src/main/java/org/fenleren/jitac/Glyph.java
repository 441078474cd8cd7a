/*
 * Holds one font character as a column-major pixel grid and renders it. toVektor flattens the grid
 * row by row into a Vektor tagged with the code point. print dumps the glyph to stderr. printLine
 * and printTransposed write to stdout, so a font can lay several glyphs side by side or down the
 * page.
 */
package org.fenleren.jitac;

/**
 * One character of a FixedFont. The bitmap is indexed [x][y], each inner array one column read
 * top to bottom; 1 is a set pixel, 0 a blank one.
 */
public class Glyph {
    private String name;
    private int unicode;
    private int[][] bitmap;

    public Glyph(String _name, int _unicode, int[][] _bitmap) {
        name = _name;
        unicode = _unicode;
        bitmap = _bitmap;
    }

    public int getUnicode() { return unicode; }
    public int getWidth() { return bitmap.length; }
    /**
     * Height is read from the first column only, so a bitmap with no columns throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getHeight() { return bitmap[0].length; }
    public int[][] getData() { return bitmap; }

    // laid out as Image.getVektor lays out a cell: component x + y*width
    public Vektor toVektor() {
        // Example: in a 5x8 glyph, the pixel at column 1, row 6 lands at component 1+6*5 = 31.
        double[] v = new double[getWidth()*getHeight()];
        for (int y=0; y<getHeight(); y++)
            for (int x=0; x<getWidth(); x++)
                v[x+y*getWidth()] = bitmap[x][y];
        return new Vektor(v, unicode);
    }

    private static char mark(int pixel) {
        return pixel != 0 ? '#' : '.';
    }

    // some verbose debugging output
    public void print() {
        System.err.println(" - Glyph:           "+name+" ("+unicode+")");
        for (int y=0; y<getHeight(); y++) {
            for (int x=0; x<getWidth(); x++)
                System.err.print(mark(bitmap[x][y]));
            System.err.println();
        }
    }

    /**
     * Prints row y with no newline, so the caller must end the line after the last glyph.
     */
    public void printLine(int y) {
        for (int x=0; x<getWidth(); x++)
            System.out.print(mark(bitmap[x][y]));
    }

    // one line for each column, so text runs down the page
    public void printTransposed() {
        for (int x=0; x<getWidth(); x++) {
            for (int y=0; y<getHeight(); y++)
                System.out.print(mark(bitmap[x][y]));
            System.out.println();
        }
    }
}
