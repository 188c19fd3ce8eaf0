/*
 * Base class whose finalizer only calls Object's, adding no cleanup of its own.
 */
package eu.chainfire.shell;

public class FinalizableBase {
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }
}
