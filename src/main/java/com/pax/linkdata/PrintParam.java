package com.pax.linkdata;

/**
 * A class of parameters for printing images.
 */
public class PrintParam {
    public byte[] printData;// File's data
    /**
     * Must stay within 0 to 255 or printImageFile rejects the parameters.
     */
    public int grayThreshold = 0x80;// Binary threshold of printing, with a default value of 128.
    /**
     * Only -1, 0 and 1 are accepted.
     */
    public int cutMode = -1;// Printer cutMode, default value -1
    /**
     * Must not be negative.
     */
    public int feedLen; // Printer paper feed length, default 0
    public int labelSizeW;// Label width
    public int labelSizeH;// Label height
    public int labelGapSpace;// Gap space between labels
    public int labelGapOffset;// Label gap offset
    public boolean isBlackLabel = false; // whether it is black label, default false
    public int labelBlackH;// height of black label
    public int labelBlackExtraLen;// label extra length
    /**
     * Accepted range is 1 to 10.
     */
    public int checkResultTimeout = 1;// Return result timeout, default 1
    /**
     * Accepted range is 10 to 15.
     */
    public int taskExecTimeout = 15;// Printing timeout, default 15
    public int pageIndex;// Split-mode print, indicting current page
    public int totalPage;// Split-mode print, indicting total pages
    public String userLabel;// Print identification, user-defined
}
