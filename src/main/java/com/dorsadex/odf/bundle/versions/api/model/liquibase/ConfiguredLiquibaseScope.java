/*
 * Runs Liquibase work inside a child Scope whose settings turn off liquibase.secureParsing, and
 * wraps any exception raised there in a MojoExecutionRuntimeException carrying a fixed migration
 * message. One overload runs a Scope.ScopedRunner with no result, and the other runs a Supplier
 * and returns its value to the caller.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import com.google.common.collect.ImmutableMap;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import liquibase.Scope;

public class ConfiguredLiquibaseScope {

    /**
     * The same immutable settings map is passed to every child scope this object opens, for both
     * execute overloads.
     */
    private final Map<String, Object> config = ImmutableMap.of(
            "liquibase.secureParsing", false
    );

    public void execute(Scope.ScopedRunner runner) {
        try {
            Scope.child(
                    config,
                    runner
            );
        } catch (Exception t) {
            throw new MojoExecutionRuntimeException("Problem occurs during updating liquibase migrations. See the errors below.", t);
        }
    }

    public <T> T execute(Supplier<T> runner) {
        try {
            // Scope.child takes a runner with no return value, so the supplier's result is carried
            // out through this holder and read once the child scope has finished.
            AtomicReference<T> result = new AtomicReference<>();
            Scope.child(
                    config,
                    () -> result.set(runner.get())
            );
            return result.get();
        } catch (Exception t) {
            throw new MojoExecutionRuntimeException("Problem occurs during updating liquibase migrations. See the errors below.", t);
        }
    }

}
