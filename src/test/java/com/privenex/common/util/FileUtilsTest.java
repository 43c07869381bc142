/*
 * Checks FileUtils against a temporary folder and fixed inputs: the names it picks for new
 * documents, the extensions and support answers it gives, and whether a path is readable. The
 * plain Application in the config keeps the program's own application class out of these tests.
 */
package com.privenex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void newFileNamesAreUniquePerType() throws Exception {
		String folder = tmp.getRoot().getPath();
		String first = FileUtils.decideFileName(RuntimeEnvironment.getApplication(), "docx", folder);
		// The first name in an empty folder has no number; once that file exists, the same type
		// gets "(1)". The extension is accepted with or without its dot.
		assertEquals(folder + "/New document.docx", first);
		new File(first).createNewFile();
		assertEquals(folder + "/New document(1).docx", FileUtils.decideFileName(RuntimeEnvironment.getApplication(), ".docx", folder));
		assertEquals(folder + "/New spreadsheet.xlsx", FileUtils.decideFileName(RuntimeEnvironment.getApplication(), ".xlsx", folder));
	}

	@Test
	public void extensionsByContentTypeAndSupport() {
		// With true the result here carries a leading dot, with false it does not; an unknown
		// value gives an empty string.
		assertEquals(".pptx", FileUtils.getFileExtension(5, true));
		assertEquals("txt", FileUtils.getFileExtension(8, false));
		assertEquals("", FileUtils.getFileExtension(99, true));
		// Upper-case extensions are accepted.
		assertTrue(FileUtils.isSupported("DOCX"));
		assertTrue(FileUtils.isDocumentType(3, "csv"));
		assertFalse(FileUtils.isDocumentType(1, "xls"));
		assertFalse(FileUtils.isSupported("zip"));
	}

	@Test
	public void anExistingDocumentIsUsableAMissingOneIsNot() throws Exception {
		File doc = tmp.newFile("a.txt");
		assertTrue(FileUtils.isReadable(doc.getPath()));
		// A path with no file behind it is not readable.
		assertFalse(FileUtils.isReadable(doc.getPath() + ".gone"));
	}
}
