/*
 * Holds the glyphs of one fixed-size font in a TreeMap keyed by character code, so printAll walks
 * them in ascending code order. Lookups by string or by inclusive code range return Vectors of
 * Glyphs, or of their toVektor results, and stop with a JitacException at the first code the font
 * lacks. printText writes one output line per pixel row, and printHeader reports to standard
 * error.
 */
package org.fenleren.jitac;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class FixedFont {
    private String name;
    private String copyright;
    private int height;
    private int width;
    /**
     * Counts addGlyph calls, not distinct codes; a repeated code replaces its map entry.
     */
    private int elements;
    /**
     * Raw map from Integer code to Glyph, so values are cast when read.
     */
    private TreeMap glyphs;

    /**
     * Width and height feed only printHeader, the getters and printText; they are not checked
     * against glyph bitmaps.
     */
    public FixedFont(String _name, String _copyright, int _width, int _height) {
        name = _name;
        copyright = _copyright;
        width = _width;
        height = _height;
        elements = 0;
        glyphs = new TreeMap();
    }

    public int getHeight() { return height; }
    public int getWidth() { return width; }

    // some verbose debugging output
    public void printHeader() {
        String n = name, c = copyright;
        if (name.length() > 50)
            n = name.substring(0,50)+"...";
        if (copyright.length() > 50)
            c = copyright.substring(0,50)+"...";
        System.err.println(" - FixedFont:       "+n);
        System.err.println(" - Copyright:       "+c);
        System.err.println(" - Dimension:       "+width+"x"+height);
        System.err.println(" - Elements:        "+elements);
    }

    public void printAll() {
        printHeader();
        Iterator i = glyphs.values().iterator();
        while (i.hasNext()) {
            Glyph g = (Glyph)i.next();
            g.print();
        }
    }

    public void addGlyph(Glyph g) {
        // Keyed by getUnicode(), the same code that getGlyph and getGlyphs look up.
        glyphs.put(new Integer(g.getUnicode()), g);
        elements++;
    }

    public Vector getGlyphs(String text) throws JitacException {
        Vector vec = new Vector();
        for (int i=0; i<text.length(); i++) {
            // Each char is used as its UTF-16 code unit, so a character outside the Basic
            // Multilingual Plane is looked up as two separate codes.
            Glyph g = (Glyph)glyphs.get(new Integer(text.charAt(i)));
            if (g == null)
                throw new JitacException("Character '"+text.charAt(i)+"' (unicode: "+(int)text.charAt(i)+") not in font.");
            vec.add(g);
        }
        return vec;
    }

    public Glyph getGlyph(char c) throws JitacException {
        Glyph g = (Glyph)glyphs.get(new Integer(c));
        if (g == null) 
            throw new JitacException("Character '"+c+"' (unicode: "+(int)c+") not in font.");
        return g;
    }

    public Vector getVektors(String text) throws JitacException {
        Vector vec = getGlyphs(text);
        for (int i=0; i<vec.size(); i++) {
            // Replaces each Glyph with its toVektor result in place, keeping text order.
            vec.set(i, ((Glyph)vec.get(i)).toVektor());
        }
        return vec;
    }
    
    public Vector getGlyphs(int from, int to) throws JitacException {
        Vector vec = new Vector();
        // Both ends are inclusive; when from is greater than to, the Vector is empty.
        for (int i=from; i<=to; i++) {
            Glyph g = (Glyph)glyphs.get(new Integer(i));
            if (g == null)
                throw new JitacException("Character '"+(char)i+"' (unicode: "+i+") not in font.");
            vec.add(g);
        }
        return vec;
    }

    public Vector getVektors(int from, int to) throws JitacException {
        Vector vec = getGlyphs(from, to);
        for (int i=0; i<vec.size(); i++) {
            vec.set(i, ((Glyph)vec.get(i)).toVektor());
        }
        return vec;
    }

    public void printText(String text) throws JitacException {
        // For each row y, each character prints its row y side by side, so each glyph is looked up
        // height times.
        for (int y=0; y<height; y++) {
            for (int i=0; i<text.length(); i++) {
                Glyph g = getGlyph(text.charAt(i));
                g.printLine(y);
            }
            System.out.println();
        }
    }

    public void printTextTransposed(String text) throws JitacException {
        for (int i=0; i<text.length(); i++) {
            Glyph g = getGlyph(text.charAt(i));
            g.printTransposed();
        }
    }

    /**
     * Each test bitmap has five inner arrays of six values, laid out like the loader's
     * bitmap[x][y], which matches width 5 and height 6.
     */
    public static void main(String args[]) throws JitacException {
        int i_a[][] = { {0,0,1,1,1,1},
                        {0,1,0,1,0,0},
                        {0,1,0,1,0,0},
                        {0,1,0,1,0,0},
                        {0,0,1,1,1,1} };
        int i_b[][] = { {0,1,1,1,1,1},
                        {0,1,0,1,0,1},
                        {0,1,0,1,0,1},
                        {0,1,0,1,0,1},
                        {0,0,1,0,1,0} };
        int i_c[][] = { {0,0,1,1,1,0},
                        {0,1,0,0,0,1},
                        {0,1,0,0,0,1},
                        {0,1,0,0,0,1},
                        {0,0,1,0,1,0} };
        int i_d[][] = { {0,1,1,1,1,1},
                        {0,1,0,0,0,1},
                        {0,1,0,0,0,1},
                        {0,1,0,0,0,1},
                        {0,0,1,1,1,0} };
        int i_e[][] = { {0,1,1,1,1,1},
                        {0,1,0,1,0,1},
                        {0,1,0,1,0,1},
                        {0,1,0,0,0,1},
                        {0,1,0,0,0,1} };
        int i_f[][] = { {0,1,1,1,1,1},
                        {0,1,0,1,0,0},
                        {0,1,0,1,0,0},
                        {0,1,0,0,0,0},
                        {0,1,0,0,0,0} };

        FixedFont fft = new FixedFont("Test Font", "none" , 5, 6);
        fft.addGlyph( new Glyph("A", 65, i_a) );
        fft.addGlyph( new Glyph("B", 66, i_b) );
        fft.addGlyph( new Glyph("C", 67, i_c) );
        fft.addGlyph( new Glyph("D", 68, i_d) );
        fft.addGlyph( new Glyph("E", 69, i_e) );
        fft.addGlyph( new Glyph("F", 70, i_f) );
        fft.printAll();

        System.err.println("getGlyphs(B-E)");
        Vector vec = fft.getGlyphs(66,69);
        for (int i=0; i<vec.size(); i++)
            ((Glyph)vec.get(i)).print();

        System.err.println("getGlyphs(F,A,C)");
        vec = fft.getGlyphs("FAC");
        for (int i=0; i<vec.size(); i++)
            ((Glyph)vec.get(i)).print();
    }
}
