/*
 * Tests Vektor arithmetic, identifiers, printing and save/load round trips in-process. Dimension
 * mismatches and norming a zero vector end the JVM, so they run in a child process through
 * ExitingCall.
 */
package org.fenleren.jitac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VektorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void arithmetic() throws Exception {
        Vektor a = new Vektor(new double[] {-3, 4}, 7);
        Vektor b = new Vektor(new double[] {1, 2});
        assertArrayEquals(new double[] {-2, 6}, a.add(b).toArray(), 0);
        assertArrayEquals(new double[] {-4, 2}, a.sub(b).toArray(), 0);
        // mul of two Vektors is the dot product, -3*1 + 4*2 = 5; mul by a number scales each
        // component.
        assertEquals(5.0, a.mul(b), 0);
        assertArrayEquals(new double[] {-6, 8}, a.mul(2).toArray(), 0);
        assertArrayEquals(new double[] {3, -4}, a.negate().toArray(), 0);
        // (-3,4) has length sqrt(9+16) = 5, so norm divides each component by 5. sum is -3+4 = 1.
        assertArrayEquals(new double[] {-0.6, 0.8}, a.norm().toArray(), 1e-12);
        assertEquals(5.0, a.length(), 0);
        assertEquals(1.0, a.sum(), 0);
        // equals compares components only: a carries identifier 7 and the other Vektor none, yet
        // they are equal.
        assertTrue(a.equals(new Vektor(new double[] {-3, 4})));
        assertFalse(a.equals(b));

        // Noise keeps the identifier and moves each component by at most 0.5.
        Vektor n = a.addNoise(0.5);
        assertEquals(7, n.getIdentifier());
        for (int i=0; i<2; i++)
            assertEquals(a.getValue(i), n.getValue(i), 0.5);

        assertEquals("(-3.0, 4.0)\n", FontTest.capture(true, () -> a.print()));
    }

    @Test
    public void wrongDimensionsAndZeroNormEndInErrors() throws Exception {
        assertTrue(ExitingCall.stderr(ExitingCall.class, "add").contains("Error: Wrong dimension"));
        assertTrue(ExitingCall.stderr(ExitingCall.class, "mul").contains("Error: Wrong dimension"));
        assertTrue(ExitingCall.stderr(ExitingCall.class, "norm").contains("Error: Cannot norm zero-length-vector"));
    }

    @Test
    public void savedVektorLoadsBack() throws Exception {
        Vektor a = new Vektor(new double[] {1.5, -2}, 3);
        String f = new File(tmp.getRoot(), "v.gz").getPath();
        a.save(f);
        Vektor b = Vektor.load(f);
        assertTrue(a.equals(b));
        assertEquals(3, b.getIdentifier());
    }
}
