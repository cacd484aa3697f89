/*
 * Holds the result of a slider verification as six Strings: error code, scene, session id, check
 * string, state and token. Values are stored and returned exactly as given; nothing here validates
 * them or links one to another.
 */
package com.galvafen.primary.teacher.model;

/**
 * 滑动验证 返回数据bean类
 */
public class SliderVerificationBean {
    /**
     * 错误码
     */
    private String errorCode;

    /**
     *  场景
     */
    private String scene;
    /**
     *  当前验证会话的id
     */
    private String sessionId;
    /**
     *  验证结果校验串
     */
    private String sig;
    /**
     *   当前验证的状态
     */
    private String state;
    /**
     * 验证生成的token
     */
    private String token;

    /**
     * The code is a String, so callers compare it with equals rather than ==, and must handle a
     * null code before that comparison.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getScene() {
        return scene;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSig() {
        return sig;
    }

    public String getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
