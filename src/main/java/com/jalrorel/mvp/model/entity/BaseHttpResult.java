/*
 * Generic response envelope holding an int code, a payload of type T and a message string.
 * isSuccess is its only logic: it decides success by comparing the code to one constant.
 */
package com.jalrorel.mvp.model.entity;

import app.draletro.result.ResultCode;

public class BaseHttpResult<T> {

    private int code;
    private T datas;
    private String msg;

    public int getCode() {
        return code;
    }

    public T getDatas() {
        return datas;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * True only when code equals ResultCode.SUCCESS_CODE.code. A code that was never set stays 0
     * and is compared as 0.
     */
    public boolean isSuccess() {
        return code == ResultCode.SUCCESS_CODE.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseHttpResult{" +
          "code=" + code +
          ", data='" + msg + '\'' +
          ", datas=" + datas +
          '}';
    }
}
