// Stand-in for the generator framework that loads this plug-in.
package org.jenerateit.modelaccess;

public class ModelAccessException extends RuntimeException {

	public ModelAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
