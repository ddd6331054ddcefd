/*
 * Holds the attributes of one file in plain fields, each with a getter and a setter: owner, group,
 * mode text, numeric mode, size, access, modification and change times, and a CRC-32. Every field
 * starts as "" or 0, so a getter called before its setter returns that default rather than null.
 */
package com.syrerio.dmunix.ep.providers;

/**
 * Describes one file as the native DMXFile library reports it
 * through DMXFile.fillData.
 */
public class DMXFileData
{
    private String owner = "";// $NON-NLS-1$
    private String group = "";// $NON-NLS-1$
    private String mode = "";// $NON-NLS-1$
    /**
     * The file ILT test expects the mode text in ls form, such as -rw-r-----, and numMode as the
     * decimal value of the octal permission bits, so 0640 comes back as 416.
     */
    private int numMode = 0;
    private long size = 0L;
    private long accessTime = 0L;
    private long modificationTime = 0L;
    private long changeTime = 0L;
    /**
     * Kept in a long, so the unsigned 32-bit checksum stays non-negative; the file ILT test
     * compares it with java.util.zip.CRC32.getValue() over the same bytes.
     */
    private long crc32 = 0L;

    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }

    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }

    public int getNumMode() { return numMode; }
    public void setNumMode(int numMode) { this.numMode = numMode; }

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    public long getAccessTime() { return accessTime; }
    public void setAccessTime(long accessTime) { this.accessTime = accessTime; }

    public long getModificationTime() { return modificationTime; }
    public void setModificationTime(long modificationTime) { this.modificationTime = modificationTime; }

    public long getChangeTime() { return changeTime; }
    public void setChangeTime(long changeTime) { this.changeTime = changeTime; }

    public long getCRC32() { return crc32; }
    public void setCRC32(long crc32) { this.crc32 = crc32; }
}
