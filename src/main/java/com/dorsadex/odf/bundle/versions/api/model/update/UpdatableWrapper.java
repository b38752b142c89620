/*
 * Base for updates that act through a consumer of an Updatable instead of a search expression.
 * Every other accessor returns an empty Optional or an empty list, and subclasses provide only
 * getUpdatableOperator.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.odf.bundle.versions.api.model.Updatable;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

public abstract class UpdatableWrapper implements Update {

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
    public abstract Optional<Consumer<Updatable<?>>> getUpdatableOperator();

    @Override
    public List<Update> getChildrenUpdates() {
        return Collections.emptyList();
    }

    @Override
    public List<Update> getGraphNodeUpdates() {
        return Collections.emptyList();
    }

}
