/*
 * Checks that table names built from a pattern take the new use-case code, and the new version
 * when versioned, wherever they appear, even inside SQL text. Names that do not fit the pattern
 * are kept, and a pattern lacking a token it needs is refused.
 */
package com.dorsadex.odf.bundle.versions.api.model.update.liquibase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TableNameUpdaterTest {

    /**
     * Arguments: the versioned pattern, the unversioned pattern, old code sales and version 1.0,
     * new code shop and version 2.0.
     */
    private final TableNameUpdater updater = new TableNameUpdater(
            "uc_{$use_case_code}_{$entity_name}_v{$version}", "uc_{$use_case_code}_{$entity_name}",
            "sales", "1.0", "shop", "2.0");

    @Test
    void versionedNameTakesNewCodeAndVersion() {
        // Versions appear with underscores in names, so 1.0 matches v1_0 and 2.0 is written as
        // v2_0.
        assertEquals("uc_shop_orders_v2_0", updater.update("uc_sales_orders_v1_0", true));
        assertEquals("insert into uc_shop_orders_v2_0 (id) values (1)",
                updater.update("insert into uc_sales_orders_v1_0 (id) values (1)", true));
    }

    @Test
    void nonVersionedNameTakesNewCodeOnly() {
        assertEquals("uc_shop_orders", updater.update("uc_sales_orders", false));
    }

    @Test
    void nameOutsideThePatternIsKept() {
        assertEquals("orders", updater.update("orders", true));
        // The code other is not the old code sales, so the name does not match and stays.
        assertEquals("uc_other_orders_v1_0", updater.update("uc_other_orders_v1_0", true));
    }

    @Test
    void patternNeedsItsTokens() {
        // The first pattern lacks the code token and the second lacks the entity token. The third
        // is given a version but has no version token.
        assertThrows(IllegalArgumentException.class, () -> new TableNamePattern("uc_{$entity_name}", "sales"));
        assertThrows(IllegalArgumentException.class, () -> new TableNamePattern("uc_{$use_case_code}", "sales"));
        assertThrows(IllegalArgumentException.class,
                () -> new TableNamePattern("uc_{$use_case_code}_{$entity_name}", "sales", "1"));
    }
}
