/*
 * Writes a temporary file with known bytes and permissions, lists it through the file ILT together
 * with a path that does not exist, and checks that only the real file is found. Its CRC-32, size,
 * owner, mode text and numeric mode must agree with what Java computes for the same file.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Map;
import java.util.zip.CRC32;

import org.junit.Test;

public class DMXFileIltTest {

  @Test
  public void writtenFileAgreesWithJavaAndAbsentFileIsNotListed() throws Exception {
    File file = File.createTempFile("dmxfile", ".bin");
    file.deleteOnExit();
    // 70000 bytes, each i*7 cut down to one byte, so the checksum covers more than 65536 bytes of
    // varied content.
    byte[] data = new byte[70000];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte)(i * 7);
    Files.write(file.toPath(), data);
    Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r-----"));
    // Both paths go in as values of FileList; the ".absent" one does not exist, which is why
    // exactly one identity is expected.
    IltCall call = new IltCall(new DMXFileIlt(), "File", "FileList=" + file, "FileList=" + file + ".absent");
    Map found = call.enumerate();
    assertEquals(1, found.size());
    Object f = IltCall.of(found, "pathName=" + file);
    CRC32 crc = new CRC32();
    crc.update(data);
    assertEquals(String.valueOf(crc.getValue()), call.get(f, "crc32"));
    assertEquals(String.valueOf(data.length), call.get(f, "size"));
    assertEquals(Files.getOwner(file.toPath()).getName(), call.get(f, "owner"));
    assertEquals("-rw-r-----", call.get(f, "mode"));
    // 0640 is an octal literal, so String.valueOf gives "416", the decimal form the ILT reports.
    assertEquals(String.valueOf(0640), call.get(f, "numMode"));
  }
}
