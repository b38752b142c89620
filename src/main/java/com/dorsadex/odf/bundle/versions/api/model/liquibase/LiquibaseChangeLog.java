/*
 * Loads a Liquibase changelog from disk and exposes its change sets, changes and named string
 * fields through this package's wrapper types. It applies LiquibaseMigrationUpdate objects to the
 * changelog and writes the change sets back to the files they came from. Parsing happens once, in
 * the constructor, inside a ConfiguredLiquibaseScope, with the working directory and the relative
 * XML schema locations temporarily adjusted by a SchemaLocationPathResolver built from the same
 * changelog path. Updates change the parsed DatabaseChangeLog in place through the field handles.
 * save then serializes each source file separately and restores the schema locations again.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import com.dorsadex.odf.bundle.versions.api.model.update.liquibase.LiquibaseMigrationUpdate;
import com.dorsadex.odf.bundle.versions.api.project.MigrationResolver;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import liquibase.changelog.ChangeLogParameters;
import liquibase.changelog.ChangeSet;
import liquibase.changelog.DatabaseChangeLog;
import liquibase.exception.LiquibaseException;
import liquibase.parser.ChangeLogParser;
import liquibase.parser.ChangeLogParserFactory;
import liquibase.resource.FileSystemResourceAccessor;
import liquibase.resource.ResourceAccessor;
import liquibase.serializer.ChangeLogSerializer;
import liquibase.serializer.ChangeLogSerializerFactory;

import org.apache.commons.io.FileUtils;

public class LiquibaseChangeLog {
    private final DatabaseChangeLog changeLog;
    private final MigrationResolver migrationResolver;
    private final Path rootPath;
    private final SchemaLocationPathResolver schemaLocationPathResolver;

    public LiquibaseChangeLog(Path changelogPath, MigrationResolver migrationResolver) {
        // The changelog's parent folder becomes the root against which every change set's recorded
        // file path is resolved, here, in save and in getChangeSets.
        rootPath = changelogPath.getParent();
        // The resolver must exist before parsing, because its constructor scans the root folder's
        // XML files and records their original schemaLocation values, which parsing rewrites and
        // then restores.
        schemaLocationPathResolver = new SchemaLocationPathResolver(changelogPath);
        this.changeLog = parseChangeLog(changelogPath.getFileName().toString(), rootPath, schemaLocationPathResolver);
        this.migrationResolver = migrationResolver;
    }

    /**
     * Groups change sets by the file path Liquibase recorded for each, so a changelog spread over
     * included files is written back file by file. Each file is truncated and rewritten with only
     * its own change sets, in their original order.
     */
    public void save() {
        Map<String, File> files = new HashMap<>();
        Map<String, List<ChangeSet>> changesetsByFile = new HashMap<>();
        for (ChangeSet changeSet : changeLog.getChangeSets()) {
            String filePath = changeSet.getFilePath();
            // Each distinct path is resolved to a File only once; later change sets from the same
            // file are just appended to that file's list.
            if (!files.containsKey(filePath)) {
                files.put(filePath, rootPath.resolve(Paths.get(filePath)).toFile());
            }
            changesetsByFile.computeIfAbsent(filePath, it -> new ArrayList<>()).add(changeSet);
        }
        try {
            // The custom YAML serializer is registered with the factory before any lookup, so it
            // is among the candidates for the serializer lookups below.
            ChangeLogSerializerFactory.getInstance().register(new CustomPreconditionYamlChangeLogSerializer());
            for (Map.Entry<String, File> entry : files.entrySet()) {
                String path = entry.getKey();
                File file = entry.getValue();
                // The serializer is chosen from the file path, so each file is written in the
                // format matching its own name.
                ChangeLogSerializer serializer = ChangeLogSerializerFactory.getInstance().getSerializer(path);
                try (FileOutputStream output = FileUtils.openOutputStream(file, false)) {
                    serializer.write(changesetsByFile.get(path), output);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Writes each XML file's original schemaLocation pairs back. This is reached only when no
        // write failed.
        schemaLocationPathResolver.rollbackSchemaLocationChanges();
    }

    public void applyUpdates(List<LiquibaseMigrationUpdate<?>> updates) {
        // Updates run in list order against this same changelog, so each later update sees the
        // edits made by the earlier ones.
        updates.forEach(it -> it.applyTo(this));
    }

    public DatabaseChangeLog getChangeLog() {
        return changeLog;
    }

    public Stream<LiquibaseChangeSet> getChangeSets() {
        // New wrappers are built on every call. Each one carries its source file resolved against
        // the root folder, and isVersioned inspects that path.
        return changeLog.getChangeSets().stream()
                .map(it -> new LiquibaseChangeSet(it, rootPath.resolve(Paths.get(it.getFilePath()))));
    }

    public Stream<LiquibaseChange> getChanges() {
        return getChangeSets().flatMap(LiquibaseChangeSet::getChanges);
    }

    public Stream<StringField> findStringFieldsByName(String name) {
        // Searches every change set's whole field tree using the name rule of
        // LiquibaseChangeSet.findFieldsByName, and keeps only the string fields.
        return getChangeSets()
                .flatMap(it -> it.findFieldsByName(name))
                .flatMap(LiquibaseField::asStringField);
    }

    /**
     * Parses with user.dir set to the changelog folder and relative schemaLocation paths rewritten
     * against it. Both are undone after parsing. On LiquibaseException the schema paths and
     * user.dir are restored before rethrowing.
     */
    private static DatabaseChangeLog parseChangeLog(String path, Path rootPath, SchemaLocationPathResolver schemaLocationPathResolver) {
        return new ConfiguredLiquibaseScope().execute(() -> {
            final String originalUserDir = System.getProperty("user.dir");
            try {
                // The accessor and the parser are obtained before user.dir changes; the parser is
                // chosen from the changelog's file name.
                final ResourceAccessor accessor = new FileSystemResourceAccessor(rootPath.toString());
                final ChangeLogParser parser = ChangeLogParserFactory.getInstance().getParser(path, accessor);
                System.setProperty("user.dir", rootPath.toString());
                schemaLocationPathResolver.resolveRelativePathsInDependentFiles();
                final DatabaseChangeLog databaseChangeLog = parser.parse(path, new ChangeLogParameters(), accessor);
                schemaLocationPathResolver.rollbackSchemaLocationChanges();
                System.setProperty("user.dir", originalUserDir);
                return databaseChangeLog;
            } catch (LiquibaseException e) {
                schemaLocationPathResolver.rollbackSchemaLocationChanges();
                System.setProperty("user.dir", originalUserDir);
                // The message is empty here; the enclosing ConfiguredLiquibaseScope catches this
                // exception and wraps it again in a MojoExecutionRuntimeException that carries the
                // migration message.
                throw new MojoExecutionRuntimeException("", e);
            }
        });
    }

    public boolean isMigrationsUpdateRequired() {
        // The answer comes only from the MigrationResolver passed in; the parsed changelog plays
        // no part in it.
        return migrationResolver.isMigrationsUpdateRequired();
    }
}
