/*
 * The three constructors fix the reply's shape: a data value implies success, a bare flag carries
 * neither data nor error, and the error form pairs the flag with an Error object.
 */
package com.lanvinia.flutter_xybasemc_plugin.model;

/**
 * The reply the plug-ins and NativeBridge send to Dart as Gson JSON: {"success":true,"data":...} or
 * {"success":false,"error":{"code":0,"message":"..."}}. The field names are the contract with Dart.
 */
public class NativeData<T> {
    private boolean success;
    private T data;
    private Error error;

    public NativeData(T data) {
        this.success = true;
        this.data = data;
    }

    public NativeData(boolean success) {
        this.success = success;
    }

    public NativeData(boolean success, Error error) {
        this.success = success;
        this.error = error;
    }

    /**
     * code defaults to 0 and message to null until the setters run.
     */
    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
