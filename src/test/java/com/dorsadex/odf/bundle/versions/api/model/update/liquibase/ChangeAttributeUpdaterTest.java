/*
 * Checks how changeset ids and change attributes take the new use-case code and model version, and
 * when the version is added or left alone. It also covers the fallback to the initial code when
 * the root pom sets none.
 */
package com.dorsadex.odf.bundle.versions.api.model.update.liquibase;

import static com.dorsadex.odf.bundle.versions.api.project.ProjectFixtures.initialInfo;
import static com.dorsadex.odf.bundle.versions.api.project.ProjectFixtures.root;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChangeAttributeUpdaterTest {

    /**
     * New code shop and model version 2 from the root pom, against initial code sales and data
     * model version 1.
     */
    private final ChangeAttributeUpdater updater = new ChangeAttributeUpdater(
            root("usecase.code", "shop", "usecase.model-version", "2"),
            initialInfo("{\"USE_CASE_CODE\":\"sales\",\"USE_CASE_VERSION\":\"1.0.0\",\"DATA_MODEL_VERSION\":\"1\"}"));

    @Test
    void versionedChangesetIdGetsCodeAndVersionAfterIt() {
        // A prefixed id has sales_v1 replaced by shop_v2. An id without the prefix gets shop_v2_
        // put in front.
        assertEquals("shop_v2_create_orders", updater.updateChangesetId("sales_v1_create_orders", true));
        assertEquals("shop_v2_create_orders", updater.updateChangesetId("create_orders", true));
    }

    @Test
    void versionedAttributeGetsVersionAtTheEnd() {
        // In attributes the code is replaced where it stands and the version goes at the end.
        // pk_orders has neither, so it gets shop_ in front and _v2 at the end.
        assertEquals("idx_shop_orders_v2", updater.updateCodeAndVersionInAttribute("idx_sales_orders_v1", true));
        assertEquals("shop_pk_orders_v2", updater.updateCodeAndVersionInAttribute("pk_orders", true));
    }

    @Test
    void unversionedAttributeGetsCodeOnly() {
        // Unversioned: only the code changes. v1 stays, and an unprefixed id gets just shop_.
        assertEquals("idx_shop_orders_v1", updater.updateCodeAndVersionInAttribute("idx_sales_orders_v1", false));
        assertEquals("shop_create_orders", updater.updateChangesetId("create_orders", false));
    }

    @Test
    void withoutNewCodeTheInitialCodeIsKeptOrAdded() {
        // root() sets no properties, so the code stays sales. The version 2_0_0 matches the
        // fixture pom's 2.0.0.
        ChangeAttributeUpdater noNewCode = new ChangeAttributeUpdater(root(),
                initialInfo("{\"USE_CASE_CODE\":\"sales\",\"USE_CASE_VERSION\":\"1.0.0\"}"));
        assertEquals("sales_v2_0_0_orders", noNewCode.updateChangesetId("orders", true));
        assertEquals("idx_sales_orders_v2_0_0", noNewCode.updateCodeAndVersionInAttribute("idx_sales_orders_v1_0_0", true));
    }
}
