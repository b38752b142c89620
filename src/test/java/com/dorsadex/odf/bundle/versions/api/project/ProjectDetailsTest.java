/*
 * Checks that replaceProjectVersion swaps every dotted version token for usecase.version, or for
 * the pom version when that property is absent.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class ProjectDetailsTest {

    @Test
    void everyVersionTokenTakesTheUseCaseVersion() {
        Properties properties = new Properties();
        properties.setProperty("usecase.version", "3.1.0");
        ProjectDetails details = new MavenProjectDetails("com.example", "bundle", "2.0.0", properties);

        // The _v_1.0.0 part takes 3.1.0 from the property, not the pom's 2.0.0.
        assertEquals("orders_v_3.1.0.zip", details.replaceProjectVersion("orders_v_1.0.0.zip"));
        // Suffixes belong to the token, so 1.2.3-SNAPSHOT and 0.9.rc1 are replaced whole.
        assertEquals("lib-3.1.0 and 3.1.0", details.replaceProjectVersion("lib-1.2.3-SNAPSHOT and 0.9.rc1"));
        // v1 and 7 have no dot and are not taken as versions.
        assertEquals("Task v1 of run 7", details.replaceProjectVersion("Task v1 of run 7"));
    }

    @Test
    void withoutUseCaseVersionThePomVersionIsTaken() {
        // With no usecase.version the pom's 2.0.0 is used. A two-part 1.0 is replaced too.
        assertEquals("Orders 2.0.0", new MavenProjectDetails("com.example", "bundle", "2.0.0").replaceProjectVersion("Orders 1.0"));
    }
}
