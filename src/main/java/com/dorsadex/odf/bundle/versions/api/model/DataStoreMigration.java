/*
 * Applies updates to a data store migration XML file in place by reading it, updating it and
 * saving it back to the same path. Any IOException or SAXException is rethrown as a
 * MojoExecutionRuntimeException naming the file.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.xml.sax.SAXException;

public class DataStoreMigration {

    private final Path migrationXml;

    public DataStoreMigration(final Path migrationXml) {
        this.migrationXml = migrationXml;
    }

    public void applyUpdates(final List<Update> migrationsUpdates) {
        try (XmlFile datastoreMigration = new XmlFile(migrationXml)) {
            datastoreMigration.applyUpdates(migrationsUpdates);
            // Saving inside the try means the file is rewritten only when every update was applied
            // without an exception.
            datastoreMigration.save(migrationXml);
        } catch (IOException | SAXException e) {
            throw new MojoExecutionRuntimeException("Unable to read datastore migration " + migrationXml, e);
        }
    }

    public Path getMigrationXml() {
        return migrationXml;
    }
}
