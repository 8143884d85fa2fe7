/*
 * Mutable holder for a file's size and bit rate, set either through the two-argument constructor
 * or afterwards through the setters.
 */
package com.lanrofen.core.model;

public class FileInfo
{
    private long mFileSize;
    private long mFileBitRate;

    public void setFileBitRate(long fileBitRate)
    {
        this.mFileBitRate = fileBitRate;
    }

    public long getFileBitRate()
    {
        return this.mFileBitRate;
    }

    public void setFileSize(long fileSize)
    {
        this.mFileSize = fileSize;
    }

    public long getFileSize()
    {
        return this.mFileSize;
    }

    /**
     * Both values start at zero until they are set.
     */
    public FileInfo()
    {
        mFileSize = 0;
        mFileBitRate = 0;
    }

    public FileInfo(long fileSize, long fileBitRate)
    {
        mFileSize = fileSize;
        mFileBitRate = fileBitRate;
    }
}
