/*
 * Supplies an update that carries nothing: every Optional accessor returns empty and both list
 * accessors return an empty list, so it names no node, sets no value and has no children.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.odf.bundle.versions.api.model.Updatable;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

/**
 * Update without search expression, value, operators or child updates.
 */
public class EmptyUpdate implements Update {
    @Override
    public Optional<String> getSearchExpression() {
        return Optional.empty();
    }

    @Override
    public Optional<String> getNewValue() {
        return Optional.empty();
    }

    @Override
    public Optional<UnaryOperator<String>> getUpdateOperator() {
        return Optional.empty();
    }

    @Override
    public Optional<Consumer<Updatable<?>>> getUpdatableOperator() {
        return Optional.empty();
    }

    @Override
    public List<Update> getChildrenUpdates() {
        return Collections.emptyList();
    }

    @Override
    public List<Update> getGraphNodeUpdates() {
        return Collections.emptyList();
    }
}
