/*
 * Describes one change: where to apply it, how the new value is produced (fixed value, operator or
 * Updatable consumer), and any nested child and graph node updates.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.dorsadex.odf.bundle.versions.api.model.Updatable;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

public interface Update {

    Optional<String> getSearchExpression();

    Optional<String> getNewValue();

    Optional<UnaryOperator<String>> getUpdateOperator();

    Optional<Consumer<Updatable<?>>> getUpdatableOperator();

    List<Update> getChildrenUpdates();

    List<Update> getGraphNodeUpdates();

}
