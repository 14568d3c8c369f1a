/*
 * Tests OpenApiModelAccess.loadElements by zipping named entries in memory and checking the
 * Swagger models it returns. The tests check that YAML and JSON specs in the archive come back in
 * entry order, and that an entry whose name doesn't fit is skipped even when its content is valid.
 * They also check that a properties entry can point to a spec file on disk. The last test checks
 * that null input gives a NullPointerException with a fixed message, and that a read failure is
 * wrapped in a ModelAccessException.
 */
package com.vd.jenerateit.modelaccess.openapi;

import static org.junit.Assert.*;

import io.swagger.models.Swagger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jenerateit.modelaccess.ModelAccessException;
import org.junit.Test;

public class OpenApiModelAccessTest {

	private static final String YAML = "swagger: '2.0'\ninfo: {title: Yaml, version: '1'}\npaths: {/pets: {}}\n";
	private static final String JSON = "{\"swagger\":\"2.0\",\"info\":{\"title\":\"Caf\u00e9\",\"version\":\"1\"},\"paths\":{\"/users\":{}}}";

	/**
	 * Arguments alternate as entry name and entry content, so an odd count overruns the array;
	 * contents are encoded as UTF-8, and null is passed for the constructor argument and the
	 * options.
	 */
	private static List<Swagger> load(String... namesAndContents) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ZipOutputStream finishes the archive before toByteArray reads it; without
		// that the bytes would be an incomplete zip.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndContents[i]));
				zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
			}
		}
		List<Swagger> models = new ArrayList<>();
		for (Object element : new OpenApiModelAccess(null).loadElements(new ByteArrayInputStream(bytes.toByteArray()), null)) {
			models.add((Swagger) element);
		}
		return models;
	}

	@Test
	public void specsInTheZipAreParsedInOrderAndOtherEntriesPassedOver() throws IOException {
		// notes.txt holds valid JSON yet the expected count is 2, so entries are chosen by name
		// and not by content.
		List<Swagger> models = load("a.yaml", YAML, "notes.txt", JSON, "b.json", JSON);
		assertEquals(2, models.size());
		assertEquals("Yaml", models.get(0).getInfo().getTitle());
		assertTrue(models.get(0).getPaths().containsKey("/pets"));
		// The accented title checks that JSON entries are decoded as UTF-8.
		assertEquals("Caf\u00e9", models.get(1).getInfo().getTitle());
		assertTrue(models.get(1).getPaths().containsKey("/users"));
	}

	@Test
	public void specsNamedInPropertiesAreReadFromTheirLocation() throws IOException {
		File spec = File.createTempFile("spec", ".yaml");
		spec.deleteOnExit();
		Files.write(spec.toPath(), YAML.getBytes("UTF-8"));
		// The two trailing spaces and the newline after the path must not break the lookup of the
		// spec file.
		List<Swagger> models = load("repo.properties", "spec = " + spec.getPath() + "  \n");
		assertEquals(1, models.size());
		assertEquals("Yaml", models.get(0).getInfo().getTitle());
		assertTrue(models.get(0).getPaths().containsKey("/pets"));
	}

	@Test
	public void errorPaths() {
		OpenApiModelAccess modelAccess = new OpenApiModelAccess(null);
		try {
			modelAccess.loadElements(null, null);
			fail();
		} catch (NullPointerException ex) {
			assertEquals("The input for a model access may not be null", ex.getMessage());
		}
		// A stream whose read always throws; the test expects this same exception instance as the
		// cause of the ModelAccessException.
		IOException failure = new IOException("read failed");
		try {
			modelAccess.loadElements(new InputStream() {
				@Override
				public int read() throws IOException {
					throw failure;
				}
			}, null);
			fail();
		} catch (ModelAccessException ex) {
			assertTrue(ex.getMessage().startsWith("a problem occurred during processing"));
			assertSame(failure, ex.getCause());
		}
	}
}
