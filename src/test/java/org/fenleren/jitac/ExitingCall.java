/*
 * Gives the tests a child-process entry point. main runs the one call named by args[0]; each of
 * these calls should end the process with an error. stderr launches such a child on the current
 * classpath and returns what it wrote to standard error.
 */
package org.fenleren.jitac;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JitacException ends the JVM, so its error paths run in a child java process.
 */
public class ExitingCall {
    // the calls that end in a JitacException
    public static void main(String args[]) throws Exception {
        switch (args[0]) {
            case "font": BDFFont.load(new File(args[1]).toURI().toURL(), false); break;
            case "text": font().getVektors("HxH"); break;
            case "range": font().getGlyphs(104, 106); break;
            case "add": new Vektor(2).add(new Vektor(3)); break;
            case "mul": new Vektor(2).mul(new Vektor(3)); break;
            case "norm": new Vektor(2).norm(); break;
        }
        // Reached only if the chosen call returned, so a test expecting an Error line sees this
        // text instead.
        System.err.println("no error");
    }

    private static FixedFont font() throws JitacException {
        return BDFFont.load(ExitingCall.class.getResource("/tiny.bdf"), false);
    }

    // runs the main of the given class and returns what it printed on stderr
    public static String stderr(Class<?> main, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home")+"/bin/java",
            "-cp", System.getProperty("java.class.path"), main.getName()));
        cmd.addAll(Arrays.asList(args));
        // Standard output is discarded and stderr is read to its end before waitFor, so the child
        // never blocks on a full pipe. The exit code is ignored.
        Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        String err = new String(p.getErrorStream().readAllBytes());
        p.waitFor();
        return err;
    }
}
