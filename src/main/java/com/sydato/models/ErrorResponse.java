package com.sydato.models;

/**
 * Why a call or a sign-in failed.
 */
public class ErrorResponse {
    /**
     * Only the kind of failure is carried, with no message or code.
     */
    public enum TYPE {
        NETWORK,
        SERVER
    }
}
