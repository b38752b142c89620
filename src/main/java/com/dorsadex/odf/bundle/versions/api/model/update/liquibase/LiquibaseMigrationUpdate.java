/*
 * Pairs a finder, which selects elements of type T in a changelog, with an updater that applyTo
 * runs on each selected element in stream order. One instance can be applied to many changelogs.
 */
package com.dorsadex.odf.bundle.versions.api.model.update.liquibase;

import com.dorsadex.odf.bundle.versions.api.model.liquibase.LiquibaseChangeLog;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

public class LiquibaseMigrationUpdate<T> {

    private final Function<LiquibaseChangeLog, Stream<T>> finder;
    private final Consumer<T> updater;

    public LiquibaseMigrationUpdate(Function<LiquibaseChangeLog, Stream<T>> finder, Consumer<T> updater) {
        this.finder = finder;
        this.updater = updater;
    }

    public void applyTo(LiquibaseChangeLog migration) {
        finder.apply(migration).forEach(updater);
    }

}
