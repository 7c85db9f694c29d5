/*
 * Carries a numeric error code with the message for failures raised while fetching and checking
 * crawled content. Codes 1001 to 1006 each pair with a fixed Vietnamese message. The
 * code-plus-cause constructor looks that text up, so callers pass only the id. Getters expose the
 * id and a separate msg field, which can differ from getMessage().
 */
package com.melronex.yeuhoabinh2.bigbrother;

public class BigBrotherException extends Exception {
    public static final int ID_ERROR_JSOUP_GET_DATA = 1001;
    public static final String MSG_ERROR_JSOUP_GET_DATA = "1001: có lỗi trong quá trình lấy dữ liệu từ jsoup!";
    public static final int ID_ERROR_totalCharGreaterThen = 1002;
    public static final String MSG_ERROR_totalCharGreaterThen = "1002: dữ liệu quá ngắn";
    public static final int ID_ERROR_totalCharLessThen = 1003;
    public static final String MSG_ERROR_totalCharLessThen = "1003: dữ liệu quá dài";
    public static final int ID_ERROR_containString = 1004;
    public static final String MSG_ERROR_containString = "1004: kết quả trả về không đúng với containString";
    public static final int ID_ERROR_containStringWithoutCase = 1005;
    public static final String MSG_ERROR_containStringWithoutCase = "1005: kết quả trả về không đúng với containStringWithoutCase";
    public static final int ID_ERROR_containSelector = 1006;
    public static final String MSG_ERROR_containSelector = "1006: kết quả trả về không đúng với containSelector";

    /**
     * Stays 0 when the exception is built with the message-only constructor.
     */
    int id;

    public BigBrotherException(int id, String message){
        super(message);
        this.id = id;
        this.msg = message;
    }

    public BigBrotherException(int id, Throwable cause) {
        // The lookup is repeated as a ternary chain because an argument to super cannot call the
        // instance method getMessage(int); an unknown id such as 9999 gives an empty message.
        super(
                id == ID_ERROR_JSOUP_GET_DATA
                ? MSG_ERROR_JSOUP_GET_DATA
                : id == ID_ERROR_totalCharGreaterThen
                ? MSG_ERROR_totalCharGreaterThen
                : id == ID_ERROR_totalCharLessThen
                ? MSG_ERROR_totalCharLessThen
                : id == ID_ERROR_containString
                ? MSG_ERROR_containString
                : id == ID_ERROR_containStringWithoutCase
                ? MSG_ERROR_containStringWithoutCase
                : id == ID_ERROR_containSelector
                ? MSG_ERROR_containSelector
                : ""
                , cause);
        this.id = id;
        // Stores the same text that went to super, so getMsg() and getMessage() agree for this
        // constructor.
        this.msg = getMessage(id);
    }

    public BigBrotherException(int id, String message, Throwable cause) {
        // Only the cause reaches super, so getMessage() reports the cause's toString() while the
        // supplied text lives only in msg.
        super(cause);
        this.id = id;
        this.msg = message;
    }

    public BigBrotherException(String message) {
        // Leaves id at 0 and msg null.
        super(message);
    }

    String msg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns an empty string for any id outside 1001 to 1006.
     */
    private String getMessage(int id){

        switch (id){

            case ID_ERROR_JSOUP_GET_DATA:
                return MSG_ERROR_JSOUP_GET_DATA;

            case ID_ERROR_totalCharGreaterThen:
                return MSG_ERROR_totalCharGreaterThen;

            case ID_ERROR_totalCharLessThen:
                return MSG_ERROR_totalCharLessThen;

            case ID_ERROR_containString:
                return MSG_ERROR_containString;

            case ID_ERROR_containStringWithoutCase:
                return MSG_ERROR_containStringWithoutCase;

            case ID_ERROR_containSelector:
                return MSG_ERROR_containSelector;

            default: return "";

        }

    }

}
