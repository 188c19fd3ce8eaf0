/*
 * Callback for shell output, called once per line read.
 */
package eu.chainfire.shell;

public interface OutputListener {
	
	abstract void onLine(String line);
	
}
