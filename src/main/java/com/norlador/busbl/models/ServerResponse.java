package com.norlador.busbl.models;

/**
 * Plain answer of the server: the error flag and its message.
 */
public class ServerResponse {

    private boolean error;
    private String message;

    /**
     * True when the server reports a failure. An answer without the flag leaves it false.
     */
    public boolean isError() {
        return error;
    }
}
