/*
 * Result handed to ResultCallback: an error code, a message that defaults to the empty string, and
 * an optional key-value map, all filled through chainable setters.
 */
package com.gb.socialcore.model;

import java.util.HashMap;

public class ResultParams {

    public interface ReturnCode {
        int ERR_OK = 100;
        int ERR_CANCEL = -101;
        int ERR_FAIL = -102;
    }

    private int errCode;
    private String msg="";
    private HashMap<String, Object> map;

    private ResultParams(){

    }
    /**
     * The map is allocated on first use, so getMap returns null until putData has been called at
     * least once.
     */
    public ResultParams putData(String key, Object value) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        return this;
    }
    private ResultParams(int errCode){
        this.errCode = errCode;
    }

    /**
     * Starts as ERR_FAIL (-102); success must be set explicitly through setErrCode.
     */
    public static ResultParams create() {
        return new ResultParams(ReturnCode.ERR_FAIL);
    }

    public int getErrCode() {
        return errCode;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public String getMsg() {
        return msg;
    }

    public ResultParams setErrCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public ResultParams setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
