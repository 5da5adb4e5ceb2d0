/*
 * Bundles an image print job in one object: the image data, file name, gray threshold, cut and
 * feed settings, label size and gap, black-mark settings, two timeouts, timing values and page
 * position. Parceling writes every getter's value into a single fastjson JSON string, and CREATOR
 * rebuilds the object through the setters. The image data shares that one string with all the
 * settings, so its length sets the size of the transaction.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class PrintImageFileRequestContent implements Parcelable {
    /**
     * baseInfo and listenerOwn are carried through unchanged as opaque strings, and nothing here
     * parses them.
     */
    private String baseInfo;
    private String listenerOwn;
    private String imageData;
    private String fileName;
    /**
     * No setting is validated in this class. Every int is copied as given, and one that was never
     * set arrives as 0 after parceling.
     */
    private int grayThreshold;
    private int cutMode;
    private int feedLen;
    private boolean closePrinter;
    private int labelSizeW;
    private int labelSizeH;
    private int labelGapSpace;
    private int labelGapOffset;
    /**
     * The JSON key comes from the accessor, not the field, so this field travels as "blackLabel".
     * By contrast, closePrinter travels as "closePrinter" through isClosePrinter.
     */
    private boolean isBlackLabel;
    private int labelBlackH;
    private int labelBlackExtraLen;
    private int checkResultTimeout;
    private int taskExecTimeout;
    /**
     * Both longs are written as plain JSON numbers and read back into long fields, so values
     * beyond the int range survive the round trip.
     */
    private long startTimestamp;
    private long timeOffset;
    /**
     * totalPage and pageIndex are stored independently, and nothing here checks that pageIndex
     * falls within totalPage.
     */
    private int totalPage;
    private int pageIndex;

    public String getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getListenerOwn() {
        return listenerOwn;
    }

    public void setListenerOwn(String listenerOwn) {
        this.listenerOwn = listenerOwn;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getGrayThreshold() {
        return grayThreshold;
    }

    public void setGrayThreshold(int grayThreshold) {
        this.grayThreshold = grayThreshold;
    }

    public int getCutMode() {
        return cutMode;
    }

    public void setCutMode(int cutMode) {
        this.cutMode = cutMode;
    }

    public int getFeedLen() {
        return feedLen;
    }

    public void setFeedLen(int feedLen) {
        this.feedLen = feedLen;
    }

    /**
     * fastjson derives the key "closePrinter" from this is-prefixed getter, which is the key
     * setClosePrinter is found under when parsing.
     */
    public boolean isClosePrinter() {
        return closePrinter;
    }

    public void setClosePrinter(boolean closePrinter) {
        this.closePrinter = closePrinter;
    }

    public int getLabelSizeW() {
        return labelSizeW;
    }

    public void setLabelSizeW(int labelSizeW) {
        this.labelSizeW = labelSizeW;
    }

    public int getLabelSizeH() {
        return labelSizeH;
    }

    public void setLabelSizeH(int labelSizeH) {
        this.labelSizeH = labelSizeH;
    }

    public int getLabelGapSpace() {
        return labelGapSpace;
    }

    public void setLabelGapSpace(int labelGapSpace) {
        this.labelGapSpace = labelGapSpace;
    }

    public int getLabelGapOffset() {
        return labelGapOffset;
    }

    public void setLabelGapOffset(int labelGapOffset) {
        this.labelGapOffset = labelGapOffset;
    }

    public boolean isBlackLabel() {
        return isBlackLabel;
    }

    /**
     * Maps to the key "blackLabel", the same key isBlackLabel writes, so the flag round-trips
     * despite the field being named isBlackLabel.
     */
    public void setBlackLabel(boolean blackLabel) {
        isBlackLabel = blackLabel;
    }

    public int getLabelBlackH() {
        return labelBlackH;
    }

    public void setLabelBlackH(int labelBlackH) {
        this.labelBlackH = labelBlackH;
    }

    public int getLabelBlackExtraLen() {
        return labelBlackExtraLen;
    }

    public void setLabelBlackExtraLen(int labelBlackExtraLen) {
        this.labelBlackExtraLen = labelBlackExtraLen;
    }

    public int getCheckResultTimeout() {
        return checkResultTimeout;
    }

    public void setCheckResultTimeout(int checkResultTimeout) {
        this.checkResultTimeout = checkResultTimeout;
    }

    public int getTaskExecTimeout() {
        return taskExecTimeout;
    }

    public void setTaskExecTimeout(int taskExecTimeout) {
        this.taskExecTimeout = taskExecTimeout;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole image string is encoded inside this one writeString call, alongside every
        // other property that has a public getter.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<PrintImageFileRequestContent> CREATOR = new Creator<PrintImageFileRequestContent>() {

        @Override
        public PrintImageFileRequestContent createFromParcel(Parcel in) {
            // A new instance is built from the JSON, so properties missing from the string keep
            // their Java defaults: null for strings, 0 for numbers and false for booleans.
            return JSON.parseObject(in.readString(), PrintImageFileRequestContent.class);
        }

        @Override
        public PrintImageFileRequestContent[] newArray(int size) {
            return new PrintImageFileRequestContent[size];
        }
    };
}
