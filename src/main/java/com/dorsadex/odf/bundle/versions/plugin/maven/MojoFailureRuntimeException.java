/*
 * Unchecked exception with a message and optional cause, for failures raised where checked
 * exceptions cannot be declared.
 */
package com.dorsadex.odf.bundle.versions.plugin.maven;

public class MojoFailureRuntimeException extends RuntimeException {

    public MojoFailureRuntimeException(String message) {
        super(message);
    }

    public MojoFailureRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
