/*
 * Wraps a Liquibase ChangeSet together with the resolved path of the file it came from. It gives
 * read and write access to the change set's id, and builds a tree of LiquibaseField handles over
 * its serializable fields. The path decides isVersioned, and name searches and string edits walk
 * the field tree.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import java.nio.file.Path;
import java.util.Objects;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import liquibase.changelog.ChangeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class LiquibaseChangeSet {
    private final ChangeSet changeSet;
    private final Path changelogFilePath;

    public LiquibaseChangeSet(ChangeSet changeSet, Path changelogFilePath) {
        this.changeSet = Objects.requireNonNull(changeSet);
        this.changelogFilePath = changelogFilePath;
    }

    public String getId() {
        try {
            // The private id field is read by reflection with access forced; String.valueOf turns
            // a null id into the text "null".
            return String.valueOf(FieldUtils.readField(changeSet, "id", true));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setId(String newId) {
        try {
            // Writes the id field directly, without any setter, so the wrapped ChangeSet object
            // itself changes.
            FieldUtils.writeField(changeSet, "id", newId, true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isVersioned() {
        // Compares whole path elements, ignoring case, not substrings: a/Versioned/x.xml matches,
        // while a/versioned2/x.xml does not.
        return StreamSupport.stream(changelogFilePath.spliterator(), false)
                .anyMatch(p -> p.toString().equalsIgnoreCase("versioned"));
    }

    public Stream<LiquibaseChange> getChanges() {
        return changeSet.getChanges().stream()
                .map(change -> new LiquibaseChange(this, change));
    }

    public Stream<LiquibaseField> getFields() {
        return changeSet.getSerializableFields().stream()
                .flatMap(name -> LiquibaseSerializableField.asField(this, changeSet, name, changeSet.getSerializableFieldValue(name)));
    }

    public Stream<LiquibaseField> getFieldsRecursive() {
        // Each top-level field is followed by every field nested under it, depth first.
        return getFields().flatMap(it -> Stream.concat(
                Stream.of(it),
                it.getSerializableFieldsRecursive()
        ));
    }

    public Stream<LiquibaseField> findFieldsByName(String name) {
        return getFieldsRecursive()
                .filter(it -> it.getName().equals(name) || it.getName().endsWith(StringUtils.capitalize(name)));
    }

    public Stream<StringField> findStringFieldsByName(String name) {
        return findFieldsByName(name).flatMap(LiquibaseField::asStringField);
    }
}
