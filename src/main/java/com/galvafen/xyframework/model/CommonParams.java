/*
 * Three strings with getters only; nothing here assigns them, so each is null until parsing fills
 * it.
 */
package com.galvafen.xyframework.model;

/**
 * The signed-in user's values sent with every request, parsed from the stored user record.
 */
public class CommonParams {
    private String id;
    private String schoolId;
    private String authToken;

    public String getId() {
        return id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getAuthToken() {
        return authToken;
    }
}
