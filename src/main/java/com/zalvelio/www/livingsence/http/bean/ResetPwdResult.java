/*
 * Holds the single int result of an account reply; if the field is absent, Gson leaves it at 0,
 * which reads as success.
 */
package com.zalvelio.www.livingsence.http.bean;

import java.io.Serializable;

/**
 * The result code of an account request: 0 for success, negative codes for the refusals the screens name.
 */
public class ResetPwdResult implements Serializable {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
