/*
 * Reads a BDF bitmap font from a URL into a FixedFont. load scans header lines until CHARS, then
 * calls loadGlyph repeatedly. Each call consumes one STARTCHAR to ENDCHAR block and draws its hex
 * rows into a bitmap the size of the font bounding box. getInt and getNextInt share the static
 * position cursor, so getInt must start each line before getNextInt reads its later fields.
 */
package org.fenleren.jitac;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class BDFFont {
    /**
     * Marks a field not yet seen; a field that parses to exactly this value also counts as
     * missing.
     */
    public static final int INVALID = -1000;
    /**
     * Index of the last space getNextInt consumed, or 0 after a line's final number.
     */
    public static int position = 0;

    // load font, fixed size
    public static FixedFont load(URL url, boolean verbose) throws JitacException {
        String name = null;
        String copyright = "none";
        int    chars = INVALID;
        int    x_size = INVALID;
        int    y_size = INVALID;
        int    x_offs = INVALID;
        int    y_offs = INVALID;

        if (verbose)
            System.err.print(" - Loading font "+url.getFile()+": ");

        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
	    String line;
            while (more(in)) {
                line = in.readLine();
                if (line.startsWith("FONT "))
                    name = getRest(line);
                if (line.startsWith("COPYRIGHT "))
                    copyright = getRest(line);
                if (line.startsWith("FONTBOUNDINGBOX ")) {
                    line = getRest(line);
                    x_size = getInt(line);
                    y_size = getNextInt(line);
                    x_offs = getNextInt(line);
                    y_offs = getNextInt(line);
                }
                if (line.startsWith("CHARS ")) {
                    chars = getInt(getRest(line));
                    // Stops at CHARS so the glyph blocks stay in the reader for loadGlyph.
                    break;
                }
            }
            // check for invalid file
            if (!more(in) || name == null || chars == INVALID
                || x_size == INVALID
                || y_size == INVALID
                || x_offs == INVALID
                || y_offs == INVALID)
                    throw new JitacException("Invalid BDF Font: Incorrect header.");

            // Reaching here needs a FONT name, a CHARS count, all four bounding-box numbers and at
            // least one more line of input.
            FixedFont ff = new FixedFont(name, copyright, x_size, y_size);
            // start reading in glyphs
            while (more(in)) {
                Glyph g = loadGlyph(in, x_size, y_size, x_offs, y_offs);
                if (g != null) {
                    ff.addGlyph(g);
                    // chars counts down for each kept glyph and must end at exactly 0, so any
                    // mismatch with the CHARS line is rejected.
                    chars--;
                }
            }

            if (verbose)
                System.err.println("Done.");
            if (chars != 0)
                throw new JitacException("Invalid BDF Font: CHARS wrong.");
            if (verbose)
                ff.printHeader();
            return ff;
        }
        catch (IOException e) {
            throw new JitacException(e.getMessage());
        }
    }

    /**
     * Reads lines up to the next ENDCHAR and returns the glyph drawn into an x_size by y_size
     * bitmap indexed [x][y]. It returns null if no input follows, which is how trailing lines such
     * as ENDFONT are used up; a glyph whose ENDCHAR is the very last line is also dropped.
     */
    private static Glyph loadGlyph(BufferedReader in, int x_size, int y_size, int x_offs, int y_offs) throws JitacException, IOException {
        String glname = null;
        int code = INVALID, bb_xsize = INVALID, bb_ysize = INVALID;
        int bb_xoffs = INVALID, bb_yoffs = INVALID;
	String line;
        int bitmap[][] = new int[x_size][y_size];

        while (more(in)) {
            line = in.readLine();
            if (line.startsWith("STARTCHAR "))
                glname = getRest(line);
            if (line.startsWith("ENCODING ")) {
                line = getRest(line);
                code = getInt(line);
            }
            if (line.startsWith("BBX ")) {
                line = getRest(line);
                bb_xsize = getInt(line);
                bb_ysize = getNextInt(line);
                bb_xoffs = getNextInt(line);
                bb_yoffs = getNextInt(line);
            }
            if (line.startsWith("BITMAP")) {
                if (bb_xsize == INVALID || bb_ysize == INVALID
                    || bb_xoffs == INVALID || bb_yoffs == INVALID)
                        throw new JitacException("Invalid BDF Font: Incorrect glyph.");
                // Places the glyph box inside the font box, counting rows from the top. With font
                // height 16 and y offset -4, a glyph with BBX 5 7 1 0 gets y = 16 - 4 - 0 - 7 = 5,
                // so its 7 rows fill rows 5 to 11.
                int y = y_size + y_offs - bb_yoffs - bb_ysize;
                while (more(in)) {
                    line = in.readLine();
                    if (line.startsWith("ENDCHAR"))
                        break;
                    int col = line.indexOf(' ')+1;
                    int x = -x_offs + bb_xoffs;
                    while (col < line.length()) {
                        // Each hex digit yields four pixels, most significant bit first, and x
                        // carries on across digits; bits past the right or bottom edge are
                        // dropped.
                        int num = Integer.parseInt(line.substring(col,col+1), 16);
                        for (int i=0; i<4 && x < x_size && y < y_size; i++,x++)
                            bitmap[x][y] = getBit(num, 3-i);
                        col++;
                    }
                    y++;
                }
            }
            if (line.startsWith("ENDCHAR"))
                break;
        }
        if (!more(in))
            return null;
        else {
            if (code == INVALID || glname == null)
                throw new JitacException("Invalid BDF Font: Incorrect glyph.");
            return new Glyph(glname, code, bitmap);
        }
    }

    /**
     * Bit 0 is the least significant: getBit(0xA, 3) is 1 and getBit(0xA, 2) is 0.
     */
    private static int getBit(int number, int bit) {
        if ((number & (int)Math.pow(2,bit)) > 0) return 1;
        else return 0;
    }

    // true while input is left; unlike ready() this waits for a slow stream
    private static boolean more(BufferedReader in) throws IOException {
        // room for the \n that a read skips after a \r line end
        in.mark(2);
        int c = in.read();
        in.reset();
        return c != -1;
    }

    // cut string at " " and return the rest
    private static String getRest(String line) {
        line = line.substring(line.indexOf(' ')+1);
        line = line.trim();
        if (line.length() > 2 && line.charAt(0) == '"' && line.charAt(line.length()-1) == '"')
            line = line.substring(1,line.length()-1);
        return line;
    }

    // simple function to get integers out of a line
    private static int getNextInt(String line) throws JitacException {
        // For "8 16 0 -4", getInt reads 8 and sets position to 1. Later calls read 16 (position 4)
        // and 0 (position 6). The last call reads -4 and sets position back to 0.
        int index = line.indexOf(' ',position+1);
        if (index == -1) index = line.length();
        int i;
        try {
            i = Integer.parseInt(
                line.substring(position,index).trim()
                );
        }
        catch (NumberFormatException e) {
            throw new JitacException("Invalid number format at:\n"+line);
        }
        if (index == line.length())
            position = 0;
        else
            position = index;
        return i;
    }

    private static int getInt(String line) throws JitacException {
        position = 0;
        return getNextInt(line);
    }


}
