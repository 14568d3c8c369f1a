// Stand-in for the generator framework that loads this plug-in.
package org.jenerateit.modelaccess;

import java.io.InputStream;
import java.util.Collection;

public abstract class MessageProviderModelAccess {

	public abstract void init(ModelAccessOptions options);

	public abstract Object open();

	public abstract boolean isOpen();

	public abstract void close();

	public abstract boolean isProgram();

	public abstract void selectElements(Collection<?> elements);

	public abstract String getName();

	public abstract String getDescription();

	protected abstract Collection<?> loadElements(InputStream input, ModelAccessOptions options) throws ModelAccessException;
}
