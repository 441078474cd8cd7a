/*
 * Renders a command-line string in a BDF font given by its path. Loading with true reports
 * progress on stderr, and the bare println separates the row-wise output from the column-wise
 * output.
 */
import java.io.File;

import org.fenleren.jitac.BDFFont;
import org.fenleren.jitac.FixedFont;

/**
 * Loads the BDF font named by the first argument and prints the second argument with it,
 * first side by side, then running down the page.
 */
public class PrintText {
    public static void main(String args[]) throws Exception {
        FixedFont font = BDFFont.load(new File(args[0]).toURI().toURL(), true);
        font.printText(args[1]);
        System.out.println();
        font.printTextTransposed(args[1]);
    }
}
