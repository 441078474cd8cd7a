package org.fenleren.jitac;

/**
 * prints the error message to stderr and terminates the program
 */
public class JitacException extends Exception {
	public JitacException(String error) {
		System.err.println("\nError: " + error + "\n");
		// Constructing this prints the message and exits, so callers' catch blocks never run.
		System.exit(1);
	}
}
