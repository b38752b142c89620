/*
 * An update addressed by a search expression that sets a fixed new value, transforms the current
 * value with an operator, or groups child updates (and optionally graph node updates) to apply
 * under the matched node. Each constructor fills one of these roles and leaves the rest as empty
 * Optionals or empty lists. It never supplies an updatable operator.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.Updatable;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

public class TextFileUpdate implements Update {

    /**
     * Present in every instance, because each constructor wraps it with Optional.of, which throws
     * NullPointerException on null.
     */
    private final Optional<String> searchString;
    private final List<Update> childrenUpdates;
    private final List<Update> graphNodeUpdates;
    private final Optional<String> newValue;
    private final Optional<UnaryOperator<String>> updateOperator;

    /**
     * Container form: with no value or operator, the matched node changes only through its
     * children.
     */
    public TextFileUpdate(String searchString, List<Update> childrenUpdates) {
        this.searchString = Optional.of(searchString);
        this.newValue = Optional.empty();
        this.childrenUpdates = childrenUpdates;
        this.graphNodeUpdates = Collections.emptyList();
        updateOperator = Optional.empty();
    }

    public TextFileUpdate(String searchString, List<Update> childrenUpdates, List<Update> graphNodeUpdates) {
        this.searchString = Optional.of(searchString);
        this.newValue = Optional.empty();
        this.childrenUpdates = childrenUpdates;
        this.graphNodeUpdates = graphNodeUpdates;
        updateOperator = Optional.empty();
    }

    /**
     * Fixed-value form. A null newValue throws NullPointerException from Optional.of.
     */
    public TextFileUpdate(String searchString, String newValue) {
        this.searchString = Optional.of(searchString);
        this.newValue = Optional.of(newValue);
        this.childrenUpdates = ImmutableList.of();
        this.graphNodeUpdates = Collections.emptyList();
        updateOperator = Optional.empty();
    }

    /**
     * Operator form: the operator maps the old value to the new one, as updateWorkerVersion does
     * for the worker text.
     */
    public TextFileUpdate(String searchString, UnaryOperator<String> updateOperator) {
        this.searchString = Optional.of(searchString);
        this.newValue = Optional.empty();
        this.childrenUpdates = ImmutableList.of();
        this.graphNodeUpdates = Collections.emptyList();
        this.updateOperator = Optional.of(updateOperator);
    }

    @Override
    public Optional<String> getSearchExpression() {
        return searchString;
    }

    @Override
    public List<Update> getChildrenUpdates() {
        return childrenUpdates;
    }

    @Override
    public Optional<String> getNewValue() {
        return newValue;
    }

    @Override
    public Optional<UnaryOperator<String>> getUpdateOperator() {
        return updateOperator;
    }

    /**
     * Always empty, unlike UpdatableWrapper subclasses, which supply one.
     */
    @Override
    public Optional<Consumer<Updatable<?>>> getUpdatableOperator() {
        return Optional.empty();
    }

    @Override
    public List<Update> getGraphNodeUpdates() {
        return graphNodeUpdates;
    }

}
