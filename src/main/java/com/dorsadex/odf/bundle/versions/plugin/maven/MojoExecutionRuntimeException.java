/*
 * Unchecked exception with a message and optional cause, thrown when a project cannot be built or
 * scanned.
 */
package com.dorsadex.odf.bundle.versions.plugin.maven;

public class MojoExecutionRuntimeException extends RuntimeException {

    public MojoExecutionRuntimeException(String message) {
        super(message);
    }

    public MojoExecutionRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
