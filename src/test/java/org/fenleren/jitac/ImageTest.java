/*
 * Tests Image on a 4x4 PNG written into a temporary folder before each test. The tests cover
 * filters, resizing, saving, darkness sampling and glyph colours. The command-line main runs in a
 * child process through ExitingCall.stderr and is judged by its error output.
 */
package org.fenleren.jitac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String src;

    // 4x4: black and white above, red and mid-gray below
    @Before
    public void makePicture() throws Exception {
        BufferedImage bi = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int y=0; y<4; y++)
            for (int x=0; x<4; x++)
                bi.setRGB(x, y, y < 2 ? (x < 2 ? 0x000000 : 0xFFFFFF) : (x < 2 ? 0xFF0000 : 0x808080));
        src = new File(tmp.getRoot(), "src.png").getPath();
        ImageIO.write(bi, "png", new File(src));
    }

    private String color(Image img, int x, int y) throws JitacException {
        // The glyph is a single set pixel, so the result is the colour of pixel (x, y) itself.
        return img.getColorStr(x, y, new Glyph("dot", 46, new int[][] { {1} }), false, 7);
    }

    @Test
    public void demoPrintsBlocksAndSavesGammaGrayCopy() throws Exception {
        String dst = new File(tmp.getRoot(), "dst.png").getPath();
        String err = ExitingCall.stderr(Image.class, src, dst);
        assertTrue(err.contains(" - Image width:     4\n - Image height:    4\n - Bits per pixel:  32\n"));
        assertTrue(err.contains("\n(1.0, 1.0, 0.00390625, 0.00390625, 1.0, 1.0, "));
        // Each 16-component line lists the rows top to bottom. In the last line, black and red
        // give 1, while white and mid-gray give 0.
        assertTrue(err.contains("\n(1.0, 1.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0)\n"));
        BufferedImage out = ImageIO.read(new File(dst));
        assertEquals(0x555555, out.getRGB(0, 2) & 0xFFFFFF);
        // Red ends as 255/3 = 85, so the gray mean is taken after gamma, which leaves 0 and 255
        // unchanged.
        assertEquals(0x909090, out.getRGB(2, 2) & 0xFFFFFF);
    }

    @Test
    public void demoNeedsTwoArgumentsAndALoadableFile() throws Exception {
        assertTrue(ExitingCall.stderr(Image.class, src).contains("usage: Image <src-image> <dst-image>"));
        assertTrue(ExitingCall.stderr(Image.class, "missing.png", "dst.png").contains("Error: Could not load image missing.png"));
    }

    @Test
    public void filtersChangeThePixels() throws Exception {
        Image img = new Image(src, false);
        img.gamma(2.0);
        // Mid-gray: 255*(128/255)^(1/2) = 180.7, rounded to 181 = 0xb5.
        assertEquals("#b5b5b5", color(img, 2, 2));
        img.gray();
        // Pixel (0,2) is red: (255+0+0)/3 = 85 = 0x55.
        assertEquals("#555555", color(img, 0, 2));
        img.invert();
        assertEquals("#ffffff", color(img, 0, 0));
        // Inversion maps black to white, and 0x55 to 255-85 = 170 = 0xaa.
        assertEquals("#aaaaaa", color(img, 0, 2));
    }

    @Test
    public void resizeAndScaleGiveNewSize() throws Exception {
        Image img = new Image(src, false);
        img.resize(2, 8);
        assertEquals(2, img.getWidth());
        assertEquals(8, img.getHeight());
        img.scale(1.5, 0.25);
        assertEquals(3, img.getWidth());
        // resize sets 2x8 outright; scale multiplies it: 2*1.5 = 3 and 8*0.25 = 2.
        assertEquals(2, img.getHeight());
    }

    @Test
    public void saveWritesTheFormatItsEndingNames() throws Exception {
        Image img = new Image(src, false);
        String[][] magic = { {"png", "\u0089PNG"}, {"jpg", "\u00ff\u00d8"}, {"bmp", "BM"}, {"gif", "GIF"} };
        for (String[] m : magic) {
            File f = new File(tmp.getRoot(), "out."+m[0]);
            img.save(f.getPath());
            // ISO-8859-1 maps each byte to one char, so the leading bytes compare directly with
            // the magic strings.
            assertTrue(m[0], new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").startsWith(m[1]));
        }
    }

    @Test
    public void samplesDarknessAndGlyphColor() throws Exception {
        Image img = new Image(src, false);
        // The 2x2 cell at (1,1) covers black, white, red and mid-gray, read row by row.
        Vektor v = img.getVektor(1, 1, 2, 2, true, 0);
        assertTrue(v.equals(new Vektor(new double[] {1, 0, 1, 0})));
        assertTrue(img.getVektor(0, 2, 2, 1, true, 1).equals(new Vektor(new double[] {0, 0})));
        // Only the last argument differs: the two red pixels read as light with 1 and as dark with
        // 6.
        assertTrue(img.getVektor(0, 2, 2, 1, true, 6).equals(new Vektor(new double[] {1, 1})));
        // cells outside the image stay 0.0
        assertTrue(img.getVektor(3, 3, 2, 2, false, 0).equals(new Vektor(new double[] {0.5, 0, 0, 0})));

        Glyph diagonal = new Glyph("diagonal", 92, new int[][] { {1,0}, {0,1} });
        // Only set glyph pixels count here, black at (1,1) and gray at (2,2): their mean is 64 =
        // 0x40. With true, the numbers match all four pixels averaged: red (0+255+255+128)/4 = 159
        // = 0x9f, green 95 = 0x5f. With 1, only red remains.
        assertEquals("#404040", img.getColorStr(1, 1, diagonal, false, 7));
        assertEquals("#9f5f5f", img.getColorStr(1, 1, diagonal, true, 7));
        assertEquals("#9f0000", img.getColorStr(1, 1, diagonal, true, 1));
        // A glyph box lying wholly outside the 4x4 image gives black.
        assertEquals("#000000", img.getColorStr(4, 4, diagonal, false, 7));
    }
}
