// Stand-in for HMS Core (not served): the error an HMS call fails with.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
