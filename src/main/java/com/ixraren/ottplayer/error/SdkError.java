/*
 * Stores an error's type, status, code parts and message in public mutable fields, and joins
 * urlEnum, code_real and code_extra into a code string only when asked for it; code_third is
 * rewritten on each getErrorCodeMsg call, so a value assigned to it directly is overwritten.
 */
package com.ixraren.ottplayer.error;

/**
 * sdk内部异常类
 */
public class SdkError {

    /**
     * code_type
     */
    public Type code_type = Type.TYPE_SDK;

    /**
     * code_status
     */
    public int code_status = -1;

    /**
     * code_extra
     */
    public String code_extra = "";

    /**
     * code_real
     */
    public long code_real;

    /**
     * code_third
     */
    public String code_third;

    /**
     * msg
     */
    public String msg;

    /**
     * urlEnum
     */
    public String urlEnum;

    /**
     * sourceUrl
     */
    public String sourceUrl;

    /**
     * buildThirdCodeStr 拼接third_code
     */
    private void buildThirdCodeStr() {
        // Plain string concatenation with no separator, so urlEnum "A", code_real 12 and
        // code_extra "x" give "A12x", and a null urlEnum adds the text "null".
        code_third = urlEnum + code_real + code_extra;
    }

    /**
     * getErrorCodeMsg
     *
     * @return String
     */
    public String getErrorCodeMsg() {
        buildThirdCodeStr();
        return code_third;
    }


    public String getErrorMsg() {
        // Rebuilds code_third first and then appends msg with no separator; a null msg adds
        // "null".
        return getErrorCodeMsg() + msg;
    }

}
