/*
 * Round-trips a YAML changelog through save and a fresh parse. The preconditions must come back
 * with the same options, nesting and values. This proves the custom serializer writes the list
 * form the YAML parser accepts.
 */
package com.dorsadex.odf.bundle.versions.api.model.liquibase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import liquibase.precondition.core.NotPrecondition;
import liquibase.precondition.core.PreconditionContainer;
import liquibase.precondition.core.SqlPrecondition;
import liquibase.precondition.core.TableExistsPrecondition;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomPreconditionYamlChangeLogSerializerTest {

    /**
     * The changelog covers each kind of entry the serializer handles: plain options (onFail,
     * onError), a logic node (not) wrapping a leaf (tableExists), and a leaf with attributes
     * (sqlCheck).
     */
    private static final String CHANGELOG = String.join("\n",
            "databaseChangeLog:",
            "  - changeSet:",
            "      id: create_customers",
            "      author: dev",
            "      preConditions:",
            "        - onFail: MARK_RAN",
            "        - onError: CONTINUE",
            "        - not:",
            "            - tableExists:",
            "                tableName: customers",
            "        - sqlCheck:",
            "            expectedResult: 0",
            "            sql: select count(*) from orders",
            "      changes:",
            "        - createTable:",
            "            tableName: customers",
            "            columns:",
            "              - column:",
            "                  name: id",
            "                  type: int",
            "");

    @Test
    void savedYamlChangelogParsesWithTheSamePreconditions(@TempDir Path folder) throws Exception {
        Path changelog = folder.resolve("customers.changelog.yaml");
        Files.write(changelog, CHANGELOG.getBytes(StandardCharsets.UTF_8));

        // Saving overwrites the same .yaml file. The second LiquibaseChangeLog then parses what
        // was written, not the original text.
        new LiquibaseChangeLog(changelog, null).save();
        PreconditionContainer preconditions = new LiquibaseChangeLog(changelog, null).getChangeLog().getChangeSets().get(0).getPreconditions();

        assertEquals(PreconditionContainer.FailOption.MARK_RAN, preconditions.getOnFail());
        assertEquals(PreconditionContainer.ErrorOption.CONTINUE, preconditions.getOnError());
        // Only not and sqlCheck count as nested. onFail and onError must come back as container
        // options, not as extra entries.
        assertEquals(2, preconditions.getNestedPreconditions().size());
        NotPrecondition not = (NotPrecondition) preconditions.getNestedPreconditions().get(0);
        assertEquals("customers", ((TableExistsPrecondition) not.getNestedPreconditions().get(0)).getTableName());
        SqlPrecondition sqlCheck = (SqlPrecondition) preconditions.getNestedPreconditions().get(1);
        // The YAML value 0 is expected back as the string "0".
        assertEquals("0", sqlCheck.getExpectedResult());
        assertEquals("select count(*) from orders", sqlCheck.getSql());
    }
}
