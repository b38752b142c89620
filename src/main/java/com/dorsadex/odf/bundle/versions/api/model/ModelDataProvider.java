/*
 * Interface for identifiers, hashes and time values, plus a resetState method; implementations
 * decide what each returns.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import java.time.LocalDateTime;

public interface ModelDataProvider {
    String generateUuid();

    String generateUuid(String baseValue);

    String generateHash();

    String getTimestamp();

    LocalDateTime getDateTime();

    void resetState();
}
