/*
 * Tests the updater's main entry point end to end: each test writes a patterned input file into a
 * JUnit temporary folder, runs main with one or two paths, then reads the result back to check its
 * length and bytes.
 */
package com.fenreren.mcu.freescale.k70;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class K70FlashConfigBinaryUpdaterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Byte i holds i mod 251, so patched offsets stand out; for example, offset 0x40c (1036)
	 * starts as 32, not 0xfe.
	 */
	private File writeInput(int length) throws Exception {
		byte[] input = new byte[length];
		for (int i = 0; i < length; i++)
			input[i] = (byte) (i % 251);
		File in = tmp.newFile("firmware.bin");
		Files.write(in.toPath(), input);
		return in;
	}

	@Test
	public void patchesFlashConfigAndKeepsEveryOtherByte() throws Exception {
		File in = writeInput(5000);
		File out = new File(tmp.getRoot(), "patched.bin");

		K70FlashConfigBinaryUpdater.main(new String[] { in.getPath(), out.getPath() });

		byte[] input = Files.readAllBytes(in.toPath());
		byte[] output = Files.readAllBytes(out.toPath());
		assertEquals(input.length, output.length);
		for (int i = 0; i < output.length; i++) {
			// Only offsets 0x400 to 0x40f should change: all become 0xff except 0x40c, which
			// becomes 0xfe.
			int expected = input[i];
			if (i == 0x40c)
				expected = (byte) 0xfe;
			else if (i >= 0x400 && i <= 0x40f)
				expected = (byte) 0xff;
			assertEquals("byte 0x" + Integer.toHexString(i), expected, output[i]);
		}
	}

	@Test
	public void oneArgumentWritesTmpBesideShortInput() throws Exception {
		// At 100 bytes the input ends before offset 0x400, so this test checks only that main
		// writes a file of the same length at the input path plus ".tmp".
		File in = writeInput(100);

		K70FlashConfigBinaryUpdater.main(new String[] { in.getPath() });

		File out = new File(in.getPath() + ".tmp");
		assertTrue(out.isFile());
		assertEquals(100, out.length());
	}
}
