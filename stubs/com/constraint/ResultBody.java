// A stand-in for the SingSound SDK's ResultBody, because the vendor's cloud scoring SDK is not
// served by any registry: the end-of-evaluation status, d() the code (0 = no error), e() the message.
package com.constraint;

public class ResultBody {
    private final int code;
    private final String message;

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int d() {
        return code;
    }

    public String e() {
        return message;
    }
}
