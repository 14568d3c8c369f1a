/*
 * Reads OpenAPI models from a zip archive stream and returns them as the loaded model elements.
 * Each zip entry is handled by its file extension. In a properties file, every value is a location
 * that the Swagger parser reads. Yaml, js and json entries are read fully into bytes and parsed as
 * UTF-8 text. Options from init and from each load are merged into one options object, and open
 * and close just set a flag.
 */
package com.vd.jenerateit.modelaccess.openapi;

import io.swagger.models.Swagger;
import io.swagger.parser.SwaggerParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jenerateit.modelaccess.MessageProviderModelAccess;
import org.jenerateit.modelaccess.ModelAccessException;
import org.jenerateit.modelaccess.ModelAccessOptions;
import org.osgi.service.log.LogService;

public class OpenApiModelAccess extends MessageProviderModelAccess {

	/**
	 * Copies the current entry, because a ZipInputStream returns -1 at the end of the current
	 * entry rather than the end of the archive.
	 */
	public static byte[] getByteArrayContentOfZipEntry(final ZipInputStream in, final ZipEntry entry) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		BufferedOutputStream bos = new BufferedOutputStream(out);
		int size;
		try {
			while ((size = in.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, size);
			}
			bos.flush();
			// Closing the buffered writer closes just the byte array sink, so the zip stream stays
			// open for the next entry.
			bos.close();
		} catch (IOException ex) {
			throw new ModelAccessException("unable to convert the zip content to a byte array (content is an OpenAPI spcification, which uses JSON format)", ex);
		}
		return out.toByteArray();
	}

	/**
	 * Set by open and cleared by close; isOpen reports it.
	 */
	private boolean open = false;
	private final ModelAccessOptions maOptions = new ModelAccessOptions();
	private LogService logger;

	public OpenApiModelAccess(LogService logger) {
		this.logger = logger;
	}

	@Override
	public void init(ModelAccessOptions options) {
		if (options != null) {
			this.maOptions.putAll(options);
		}
	}

	@Override
	public Object open() {
		this.open = true;
		return this;
	}

	@Override
	public boolean isOpen() {
		return this.open;
	}

	@Override
	public void close() {
		this.open = false;
	}

	@Override
	public boolean isProgram() {
		return false;
	}

	@Override
	public void selectElements(Collection<?> elements) {
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public String getDescription() {
		return "model access to load OpenAPI specifications, from a repository or sent by a cloud connector";
	}

	@Override
	protected Collection<?> loadElements(InputStream input, ModelAccessOptions options) throws ModelAccessException {

    	if (input == null) {
    		throw new NullPointerException("The input for a model access may not be null");
    	}

    	// A LinkedHashSet keeps entry order and drops a model equal to one already added.
    	Collection<Object> result = new LinkedHashSet<Object>();

    	// Load-time options go on top of those from init, so a key given in both takes the
    	// load-time value.
    	if (options != null && this.maOptions != null) {
    		this.maOptions.putAll(options);
    	}


		try (ZipInputStream zipInputStream = new ZipInputStream(input)) {
			ZipEntry zipEntry = null;
			while((zipEntry = zipInputStream.getNextEntry()) != null) {

				if (zipEntry.getName().endsWith(".properties")) {
					// wrapper that never closes the underlying zip stream
					@SuppressWarnings("resource")
					InputStream inputNotClose = new BufferedInputStream(zipInputStream) {
						@Override
						public void close() throws IOException {
						}

					};
					Properties properties = new Properties();
					properties.load(inputNotClose);
					// Properties gives no defined key order, so models from one properties file
					// may be added in any order.
					for (Object key : properties.keySet()) {
						String url = properties.getProperty(key.toString()).trim();

						// The empty list passes no authorization values, and true asks the parser
						// to resolve references.
						Swagger swaggerModel = new SwaggerParser().read(url, new ArrayList<>(), true);
						result.add(swaggerModel);
					}

				} else if (zipEntry.getName().endsWith(".yaml") || zipEntry.getName().endsWith(".js") || zipEntry.getName().endsWith(".json")) {
					// Entries with other extensions, including directories, are skipped unread
					// when getNextEntry moves on.
					byte[] fileContent = getByteArrayContentOfZipEntry(zipInputStream, zipEntry);

					Swagger swaggerModel = new SwaggerParser().parse(new String(fileContent, "UTF-8"));
					result.add(swaggerModel);
				}
			}
		} catch (IOException ex) {
			// Wraps IO failures from zip reading, properties loading or text decoding.
			throw new ModelAccessException("a problem occurred during processing of generator input for a generator that uses the OpenAPI model access", ex);
		}

        return result;

    }

}
