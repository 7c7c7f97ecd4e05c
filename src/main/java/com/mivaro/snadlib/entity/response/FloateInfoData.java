/*
 * Plain data holder for one floate item: name, position, size, style, type, frequency, dimensions,
 * output, url and creator/updater audit fields, each behind a getter and setter with no checking
 * or conversion. Every field is a String, so numeric values such as width, height and the position
 * sizes arrive as text and must be parsed by whoever uses them. The two pairs of constants give
 * "0"/"1" codes for type and output, but nothing in the class compares any field against them.
 */
package com.mivaro.snadlib.entity.response;

public class FloateInfoData {

    /**
     * The codes are strings, not ints, so a comparison against a field must use equals rather than
     * ==, and "0" and 0 never match.
     */
    public static final String TYPE_ABSOLUTE = "0";
    public static final String TYPE_SCALE = "1";

    /**
     * Output codes pair image with "0" and QR with "1"; the output field is stored as received and
     * is never checked against these.
     */
    public static final String OUTPUT_IMG = "0";
    public static final String OUTPUT_QR = "1";

    /**
     * Audit fields are carried through unchanged; createDttm and updateDttm are kept as strings,
     * so any date handling needs parsing by the caller.
     */
    private String createDttm;
    private String creator;

    private String floateName;
    private String floatePosition;
    private String floateSize;
    private String floateStyle;
    /**
     * floateType is a free string; holding "0" or "1" lines it up with TYPE_ABSOLUTE or
     * TYPE_SCALE, but any other value is kept as well.
     */
    private String floateType;
    private String frequency;
    /**
     * Height and width are text, so Integer.parseInt on a null or non-numeric value throws
     * NumberFormatException; "1080" parses to 1080, "1080px" fails.
     */
    private String height;
    private String width;
    private String id;
    private String output;
    /**
     * positionHeight and positionWidth sit alongside positionName and, like the other sizes, are
     * unparsed strings.
     */
    private String positionHeight;
    private String positionName;
    private String positionWidth;
    /**
     * proportion is kept as a string with no format enforced, so any ratio arithmetic needs
     * parsing first.
     */
    private String proportion;
    private String updateDttm;
    private String updater;
    private String url;

    public String getCreateDttm() {
        return createDttm;
    }

    public void setCreateDttm(String createDttm) {
        this.createDttm = createDttm;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getFloateName() {
        return floateName;
    }

    public void setFloateName(String floateName) {
        this.floateName = floateName;
    }

    public String getFloatePosition() {
        return floatePosition;
    }

    public void setFloatePosition(String floatePosition) {
        this.floatePosition = floatePosition;
    }

    public String getFloateSize() {
        return floateSize;
    }

    public void setFloateSize(String floateSize) {
        this.floateSize = floateSize;
    }

    public String getFloateStyle() {
        return floateStyle;
    }

    public void setFloateStyle(String floateStyle) {
        this.floateStyle = floateStyle;
    }

    public String getFloateType() {
        return floateType;
    }

    public void setFloateType(String floateType) {
        this.floateType = floateType;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getPositionHeight() {
        return positionHeight;
    }

    public void setPositionHeight(String positionHeight) {
        this.positionHeight = positionHeight;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionWidth() {
        return positionWidth;
    }

    public void setPositionWidth(String positionWidth) {
        this.positionWidth = positionWidth;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public String getUpdateDttm() {
        return updateDttm;
    }

    public void setUpdateDttm(String updateDttm) {
        this.updateDttm = updateDttm;
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The width accessors come last although the field is declared next to height; they read and
     * write the same width field.
     */
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
