package com.sydato.persistence;

/**
 * The signed-in session of the app: its data is the token the sign-in gave, null when signed out.
 */
public class BaseSessionState {
    /**
     * One shared instance, so every caller sees the same token.
     */
    private static final BaseSessionState INSTANCE = new BaseSessionState();

    private String data;

    public static BaseSessionState getInstance() {
        return INSTANCE;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
