/*
 * Compares the root file system entry of the file system ILT with Java and df. Total kilobytes
 * must match exactly; used and available space and the inode counts may drift by up to 1% while
 * other processes write.
 */
package com.syrerio.dmunix.ep.ilts;

import static org.junit.Assert.assertEquals;

import com.syrerio.dmunix.ep.example.IltCall;

import java.io.File;

import org.junit.Test;

public class DMXFileSystemIltTest {

  @Test
  public void rootIsListedWithDfFigures() throws Exception {
    IltCall call = new IltCall(new DMXFileSystemIlt(), "FileSystem");
    Object root = IltCall.of(call.enumerate(), "mountPoint=/");
    File f = new File("/");
    double total = Double.parseDouble(call.get(root, "totalKBytes"));
    // getTotalSpace is in bytes; dividing by 1024.0 gives kilobytes, with no tolerance allowed.
    assertEquals(f.getTotalSpace() / 1024.0, total, 0.0);
    // used and available move with other writers: within 1% of the size
    assertEquals((f.getTotalSpace() - f.getFreeSpace()) / 1024.0, Double.parseDouble(call.get(root, "usedKBytes")), total / 100);
    assertEquals(f.getUsableSpace() / 1024.0, Double.parseDouble(call.get(root, "availKBytes")), total / 100);
    // df -i -P: Filesystem Inodes IUsed IFree IUse% Mounted on
    Process df = new ProcessBuilder("df", "-i", "-P", "/").start();
    String[] inodeFields = new String(df.getInputStream().readAllBytes()).split("\n")[1].trim().split(" +");
    double inodes = Double.parseDouble(inodeFields[1]);
    assertEquals(inodes, Double.parseDouble(call.get(root, "totalInodeNumber")), 0.0);
    // The inode tolerance is 1% of the total inode count, just as the space checks use 1% of the
    // total size.
    assertEquals(Double.parseDouble(inodeFields[2]), Double.parseDouble(call.get(root, "usedInodeNumber")), inodes / 100);
    assertEquals(Double.parseDouble(inodeFields[3]), Double.parseDouble(call.get(root, "availInodeNumber")), inodes / 100);
  }
}
