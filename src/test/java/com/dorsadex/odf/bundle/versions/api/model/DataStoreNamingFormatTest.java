/*
 * Checks that normalizeFormat turns dots and hyphens into underscores for a plain string and for
 * text inside an Optional.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class DataStoreNamingFormatTest {

    @Test
    void dotsAndHyphensBecomeUnderscores() {
        assertEquals("1_0_rc_1", DataStoreNamingFormat.normalizeFormat("1.0-rc.1"));
        assertEquals(Optional.of("ord_x"), DataStoreNamingFormat.normalizeFormat(Optional.of("ord-x")));
    }
}
