/*
 * Holds a fixed-length array of doubles with an integer tag and builds new vectors from arithmetic
 * on it. Most two-vector operations first check that both sides have the same dimension and
 * otherwise raise JitacException, which ends the process. Vectors can be written to and read back
 * from gzip-compressed Java serialization files, with load reading what save writes.
 */
package org.fenleren.jitac;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * a class that represents a vector of doubles
 * adds some basic vector operations
 */
public class Vektor implements Serializable {
	/**
	 * The array-taking constructors store the caller's array without copying, and toArray returns
	 * it, so changes through either reference show in this vector.
	 */
	private double[] vec;
	private int dim;
	/**
	 * Stays -1 unless a constructor sets it; addNoise carries it over, but add, mul, negate and
	 * norm build results tagged -1.
	 */
	private int identifier = -1;

	public Vektor(int dim) {
		this.dim = dim;
		vec = new double[this.dim];
		for (int i = 0; i < this.dim; i++) {
			vec[i] = 0.0;
		}
	}

	public Vektor(int dim, int identifier) {
		this.dim = dim;
		this.identifier = identifier;
		vec = new double[this.dim];
		for (int i = 0; i < this.dim; i++) {
			vec[i] = 0.0;
		}
	}

	public Vektor(double[] vec) {
		this.vec = vec;
		dim = this.vec.length;
	}
	
	public Vektor(double[] vec, int identifier) {
		this.vec = vec;
		this.identifier = identifier;
		dim = this.vec.length;
	}
	
	public Vektor addNoise(double faktor) {
		Vektor tmp = new Vektor(this.dim, this.identifier);
		for (int i = 0; i < this.dim; i++) {
			// Math.random lies in [0,1), so each offset lies in [-faktor, faktor); with faktor 0.5
			// and a draw of 0.2 the offset is 0.4 - 0.5 = -0.3.
			tmp.vec[i] = this.vec[i] + Math.random() * 2 * faktor - faktor;			
		}
		
		return tmp;
	}
	
	public int getDim() {
		return dim;
	}
	
	public int getIdentifier() {
		return identifier;
	}
	
	public double[] toArray() {
		return vec;
	}

	public double getValue(int index) throws JitacException {
		if (index >= dim) {
			throw new JitacException("Invalid index");
		}
		return vec[index];
	}

	public void setValue(int index, double value) {
		vec[index] = value;
	}

	public Vektor add(Vektor other) throws JitacException {
		if (dim == other.getDim()) {
			double[] tmp = new double[dim];
			for (int i = 0; i < dim; i++)
				tmp[i] = vec[i] + other.getValue(i);
			return new Vektor(tmp);
		} else {
			throw new JitacException("Wrong dimension");
		}
	}

	public double mul(Vektor other) throws JitacException {
		double res = 0.0;
		if (dim == other.getDim()) {
			for (int i = 0; i < dim; i++) {
				res = res + vec[i] * other.getValue(i);
			}
		} else {
			throw new JitacException("Wrong dimension");
		}
		return res;
	}

	public Vektor mul(double n) {
		Vektor vec = new Vektor(dim);
		for (int i = 0; i < dim; i++) {
			vec.setValue(i, n * this.vec[i]);
		}
		return vec;
	}

	public Vektor negate() {
		Vektor vec = new Vektor(dim);
		for (int i = 0; i < dim; i++) {
			vec.setValue(i, -this.vec[i]);
		}
		return vec;
	}

	public Vektor sub(Vektor other) throws JitacException {
		// Subtraction is addition of the negation: (5,2) minus (1,3) becomes (5,2) + (-1,-3) =
		// (4,-1).
		return add(other.negate());
	}

	/**
	 * Takes a Vektor rather than Object, so it overloads Object.equals, and collections calling
	 * equals(Object) still compare by identity.
	 */
	public boolean equals(Vektor other) throws JitacException {
		boolean equ = true;
		int i = 0;
		if (dim == other.getDim()) {
			// Stops at the first differing component; == compares exact doubles, so NaN never
			// matches itself.
			while (equ && i < dim) {
				equ = (vec[i] == other.getValue(i));
				i++;
			}
		} else {
			throw new JitacException("Wrong dimension");
		}
		return equ;
	}

	public void print() {
		// Writes to stderr in the form (1.0, 2.0), with the last component printed after the loop
		// so no trailing comma appears.
		System.err.print("(");
		for (int i = 0; i < (dim - 1); i++) {
			System.err.print(vec[i] + ", ");
		}
		System.err.print(vec[dim - 1] + ")");
		System.err.println();
	}

	public static Vektor load(String filename) throws IOException,
			ClassNotFoundException {
		try (FileInputStream in = new FileInputStream(filename)) {
			// The file must hold a gzip stream containing one serialized Vektor, which is what
			// save writes.
			ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(in));
			Vektor vec = (Vektor)ois.readObject();
			ois.close();
			return vec;
		}
	}

	public void save(String filename) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(
				new FileOutputStream(filename)));
		oos.writeObject(this);
		oos.close();
	}

	public Vektor norm() throws JitacException {
		Vektor vec = new Vektor(dim);
		double t = length();
		// Length is zero only when every component is zero, since it is the root of a sum of
		// squares.
		if (t == 0) {
			throw new JitacException("Cannot norm zero-length-vector");
		}
		for (int i = 0; i < dim; i++) {
			// For (-3,4), length 5 gives (-0.6, 0.8).
			vec.setValue(i, this.vec[i] / t);
		}
		return vec;
	}

	public double length() {
		double res = 0.0;
		for (int i = 0; i < dim; i++) {
			// For (3,4) the squares sum to 9 + 16 = 25, and the square root gives 5.
			res = res + Math.pow(vec[i], 2.0);
		}
		return Math.sqrt(res);
	}

	public double sum() {
		double res = 0.0;
		for (int i = 0; i < this.dim; i++) {
			res = res + this.vec[i];
		}
		return res;
	}
}
