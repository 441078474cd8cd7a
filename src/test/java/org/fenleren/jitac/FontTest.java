/*
 * Tests font loading, glyph lookup and text rendering against the tiny.bdf resource, whose glyphs
 * are '.', 'H', 'i' and 'j'. Printed output is checked by swapping System.out or System.err
 * through capture. Calls that end the JVM run in a child process through ExitingCall, and the test
 * looks for the error text in the child's stderr.
 */
package org.fenleren.jitac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FontTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static FixedFont tiny(boolean verbose) throws JitacException {
        return BDFFont.load(FontTest.class.getResource("/tiny.bdf"), verbose);
    }

    interface Call { void run() throws Exception; }

    // what a call prints on System.out, or on System.err
    static String capture(boolean err, Call call) throws Exception {
        PrintStream old = err ? System.err : System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The old stream is restored in finally, so a failing call cannot leave later tests
        // printing into the buffer.
        if (err) System.setErr(new PrintStream(buf)); else System.setOut(new PrintStream(buf));
        try {
            call.run();
        }
        finally {
            if (err) System.setErr(old); else System.setOut(old);
        }
        return buf.toString();
    }

    private static String glyphNames(String out) {
        // Joins the names that follow each verbose " - Glyph:" line; for tiny.bdf this gives
        // "periodHij".
        Matcher m = Pattern.compile(" - Glyph: +(\\S+)").matcher(out);
        String names = "";
        while (m.find())
            names += m.group(1);
        return names;
    }

    @Test
    public void demoPrintsTestFontThenRangeAndString() throws Exception {
        String err = capture(true, () -> FixedFont.main(new String[0]));
        assertTrue(err.contains(" - Dimension:       5x6\n - Elements:        6\n"));
        assertTrue(err.contains(" - Glyph:           A (65)\n.....\n.###.\n#...#\n#####\n#...#\n#...#\n"));
        // With no arguments, main prints its six 5x6 glyphs A to F, then B to F, then A and C, in
        // that order.
        assertEquals("ABCDEFBCDEFAC", glyphNames(err));
    }

    @Test
    public void loadsHeaderAndPlacesGlyphsByTheirOffsets() throws Exception {
        String err = capture(true, () -> {
            FixedFont ff = tiny(true);
            assertEquals(5, ff.getWidth());
            assertEquals(8, ff.getHeight());
            int[][] j = ff.getGlyph('j').getData();
            // Bitmaps are indexed [x][y]: column 1 of row 6 and column 3 of row 0 of 'j' are set.
            assertEquals(1, j[1][6]);
            assertEquals(1, j[3][0]);
            assertEquals(1, ff.getGlyph('.').getData()[2][5]);
        });
        assertTrue(err.contains(" - Loading font "));
        assertTrue(err.contains("Done.\n - FixedFont:       -jitac-tiny-medium-r-normal--8-80-75-75-c-50-iso10...\n"
            + " - Copyright:       Public domain\n - Dimension:       5x8\n - Elements:        4\n"));
    }

    @Test
    public void brokenFontsEndInTheirErrors() throws Exception {
        String good = new String(Files.readAllBytes(new File(FontTest.class.getResource("/tiny.bdf").toURI()).toPath()));
        String[][] cases = {
            { "FONTBOUNDINGBOX 5 8 0 -2\n", "", "Invalid BDF Font: Incorrect header." },
            { "CHARS 4", "CHARS 5", "Invalid BDF Font: CHARS wrong." },
            { "BBX 5 6 0 0", "BBX 5 x 0 0", "Invalid number format at:\n5 x 0 0" },
            { "BBX 5 6 0 0\n", "", "Invalid BDF Font: Incorrect glyph." },
        };
        for (String[] c : cases) {
            File f = tmp.newFile();
            // String.replace changes every occurrence, so a BBX line shared by several glyphs is
            // altered in all of them. Each broken copy goes to a fresh temporary file.
            Files.write(f.toPath(), good.replace(c[0], c[1]).getBytes());
            assertTrue(c[2], ExitingCall.stderr(ExitingCall.class, "font", f.getPath()).contains("Error: "+c[2]));
        }
    }

    @Test
    public void glyphsAndVektorsComeInOrder() throws Exception {
        FixedFont ff = tiny(false);
        Vector vec = ff.getGlyphs("jH");
        assertEquals(106, ((Glyph)vec.get(0)).getUnicode());
        assertEquals(72, ((Glyph)vec.get(1)).getUnicode());
        vec = ff.getGlyphs(105, 106);
        assertEquals(105, ((Glyph)vec.get(0)).getUnicode());
        assertEquals(106, ((Glyph)vec.get(1)).getUnicode());
        // The range includes both ends, and a reversed range gives an empty Vector rather than an
        // error.
        assertEquals(0, ff.getGlyphs(106, 105).size());

        Vektor v = (Vektor)ff.getVektors("j").get(0);
        assertEquals(106, v.getIdentifier());
        // 40 = 5*8 components, and the sum 8 counts the set pixels of 'j'. Component 1+6*5 is
        // pixel [1][6].
        assertEquals(40, v.getDim());
        assertEquals(8.0, v.sum(), 0);
        assertEquals(1.0, v.getValue(1 + 6*5), 0);
        assertEquals(1.0, v.getValue(3), 0);
        assertEquals(1.0, ((Vektor)ff.getVektors(46, 46).get(0)).getValue(2 + 5*5), 0);
    }

    @Test
    public void missingCharacterIsNotInFont() throws Exception {
        assertTrue(ExitingCall.stderr(ExitingCall.class, "text").contains("Error: Character 'x' (unicode: 120) not in font."));
        // Lookup fails at the first missing character: 'x' (120) in "HxH", and code 104 in the
        // range 104..106.
        assertTrue(ExitingCall.stderr(ExitingCall.class, "range").contains("Error: Character 'h' (unicode: 104) not in font."));
    }

    @Test
    public void printsTextSideBySideAndDownThePage() throws Exception {
        FixedFont ff = tiny(false);
        // Eight rows of ten characters: each row is H's five pixels followed by i's five, with no
        // gap between glyphs.
        assertEquals("#...#..#..\n#...#.....\n#####..#..\n#...#..#..\n#...#..#..\n#...#..#..\n..........\n..........\n",
            capture(false, () -> ff.printText("Hi")));
        assertEquals("........\n........\n#.####..\n........\n........\n",
            capture(false, () -> ff.printTextTransposed("i")));
        // The glyphs come in ascending code order: 46, 72, 105, 106.
        assertEquals("periodHij", glyphNames(capture(true, () -> ff.printAll())));
    }
}
