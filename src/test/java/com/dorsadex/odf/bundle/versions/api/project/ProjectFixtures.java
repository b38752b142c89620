/*
 * Builds the two inputs the migration-rule tests need: the initial use-case info, read from JSON
 * text through an in-memory resource, and a root pom with chosen properties at fixed coordinates.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.MetaInfoJson;
import com.dorsadex.odf.bundle.versions.api.model.UpdatableResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Root pom details and initial use-case info for the tests of the migration rules.
 */
public final class ProjectFixtures {

    private ProjectFixtures() {
    }

    public static InitialUsecaseInfo initialInfo(String metaInfoJson) {
        // read returns a new stream on each call, so the JSON can be read more than once. write
        // throws, so any attempt to save shows up in a test.
        return new InitialUsecaseInfo(new MetaInfoJson(new UpdatableResource() {
            @Override
            public InputStream read() {
                return new ByteArrayInputStream(metaInfoJson.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void write(InputStream inputStream) {
                throw new UnsupportedOperationException();
            }
        }));
    }

    /**
     * Root pom com.example:bundle:2.0.0 with the given property names and values.
     */
    public static ProjectDetails root(String... properties) {
        Properties pomProperties = new Properties();
        // Arguments come as name, value pairs. No arguments give empty properties, and an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < properties.length; i += 2) {
            pomProperties.setProperty(properties[i], properties[i + 1]);
        }
        return new MavenProjectDetails("com.example", "bundle", "2.0.0", pomProperties);
    }
}
