/*
 * Copies a binary file to a new path, overwriting the 16 bytes at offsets 0x400 to 0x40f with
 * 0xff, except for 0xfe at offset 0x40c. main reads the input in chunks of up to 4096 bytes,
 * patches only the first chunk and writes each chunk straight out. I/O errors are printed as stack
 * traces rather than thrown.
 */
package com.fenreren.mcu.freescale.k70;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class K70FlashConfigBinaryUpdater {
	
	public static final boolean LOG = false;

	public static final int K70_FLASH_CONFIG_START_ADDR = 0x400;
	/**
	 * The span from the start address to this one, inclusive, is 16 bytes, matching the length of
	 * flashConfig.
	 */
	public static final int K70_FLASH_CONFIG_END_ADDR = 0x40f;
	public static final int K70_FLASH_CONFIG_FSEC_ADDR = 0x40c;
	public static final int K70_FLASH_CONFIG_DEFAULT_VALUE = 0xff;
	public static final int K70_FLASH_CONFIG_FSEC_VALUE = 0xfe;
	

	public static void main(String[] args) {
		// Element 12 carries the FSEC value, so copying the array at 0x400 places it at 0x400 + 12
		// = 0x40c.
		byte[] flashConfig = {
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_FSEC_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE,
				(byte)K70_FLASH_CONFIG_DEFAULT_VALUE
		};
		System.out.println(flashConfig.length);
		
		// With no arguments, only the array length 16 is printed.
		if(args.length < 1)
			return;
		
		String binPath = args[0];

		try {
			String outPath = binPath+".tmp";
			// Only exactly two arguments override the default "<input>.tmp" output path; with
			// three or more arguments, the default is kept.
			if(args.length == 2)
				outPath = args[1];
				
			
			File f = new File(outPath);
			f.createNewFile();
			
			try (FileOutputStream fos = new FileOutputStream(f);
					FileInputStream fis = new FileInputStream(binPath);
					DataInputStream dis = new DataInputStream(fis)) {
				boolean eof = false;
				byte buffer[] = new byte[4096];
				int available = -1;

				boolean firstLoop = true;
				// Each pass reads min(available, 4096) bytes, so a 5000-byte file gives a
				// 4096-byte chunk and then a 904-byte one.
				while(eof == false && ((available = dis.available()) > 0)) {
					if(LOG)System.out.println("available="+available);
					dis.readFully(buffer, 0, (available>buffer.length)?buffer.length:available);
					// patch the flash configuration field, located in the first chunk
					if(firstLoop) {
						// Offsets 0x400 to 0x40f lie inside the 4096-byte first chunk, but if the
						// input is shorter than 1040 bytes the patched bytes fall past the written
						// length and are dropped.
						System.arraycopy(flashConfig, 0, buffer, K70_FLASH_CONFIG_START_ADDR, flashConfig.length);
						firstLoop = false;
					}
					// Writes only the bytes just read, so leftover buffer contents from an
					// earlier, larger chunk are never copied out.
					fos.write(buffer, 0, (available>buffer.length)?buffer.length:available);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
