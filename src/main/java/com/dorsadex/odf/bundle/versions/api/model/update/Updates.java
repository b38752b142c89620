/*
 * Source of an ordered list of Update objects to apply.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import java.util.List;

public interface Updates {

    List<Update> getUpdates();

}
