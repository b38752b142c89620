/*
 * Contract for models that apply a list of updates and return their own type for chaining.
 */
package com.dorsadex.odf.bundle.versions.api.model;

import com.dorsadex.odf.bundle.versions.api.model.update.Update;

import java.util.List;

public interface Updatable<T extends Updatable<T>> {

  T applyUpdates(List<Update> updates);
}
