/*
 * Returns a one-element list holding a fresh EmptyUpdate on each call, never an empty list.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import java.util.Collections;
import java.util.List;

public class EmptyUpdates implements Updates {
    @Override
    public List<Update> getUpdates() {
        return Collections.singletonList(new EmptyUpdate());
    }
}
