// Stand-in for the generator that loads this plug-in: it does the host's part and no more.
package org.jenerateit.modelaccess;

import io.swagger.util.Json;

import java.io.FileInputStream;
import java.io.InputStream;

import com.vd.jenerateit.modelaccess.openapi.OpenApiModelAccess;

public class Generator {

	public static void main(String[] args) throws Exception {
		// the generator hands in its OSGi log service, which this model access never writes to
		MessageProviderModelAccess modelAccess = new OpenApiModelAccess(null);
		System.out.println(modelAccess.getName());
		System.out.println(modelAccess.getDescription());
		modelAccess.init(new ModelAccessOptions());
		modelAccess.open();
		try (InputStream input = new FileInputStream(args[0])) {
			for (Object element : modelAccess.loadElements(input, null)) {
				System.out.println(Json.pretty(element));
			}
		} finally {
			modelAccess.close();
		}
	}
}
