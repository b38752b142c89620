/*
 * Checks which bot contents count as a jnw task config and how a bot config is merged with a
 * step's config. The worker gets the new version, the bot's own tags win, and the step only adds
 * optional tags the bot lacks.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JnwBotTaskConfigTest {

    /**
     * A jnw config needs both worker and processor. timeout stands for an optional tag the bot
     * already sets.
     */
    private static final String BOT_CONFIG =
            "<config><worker>com.example:worker:1.0</worker><processor>orders</processor><timeout>30</timeout></config>";

    private static String merged(String stepConfig) {
        // get() relies on BOT_CONFIG being recognised, which the first test checks.
        return JnwBotTaskConfig.isJnwTaskConfig(BOT_CONFIG).get().updateVersionAndMergeOptionalTags("2.0", stepConfig);
    }

    @Test
    void jnwConfigHasWorkerAndProcessor() {
        assertTrue(JnwBotTaskConfig.isJnwTaskConfig(BOT_CONFIG).isPresent());
        // A worker without a processor, or text that is not XML, is not a jnw config.
        assertFalse(JnwBotTaskConfig.isJnwTaskConfig("<config><worker>a:b:1</worker></config>").isPresent());
        assertFalse(JnwBotTaskConfig.isJnwTaskConfig("ship with {{carrier}}").isPresent());
    }

    @Test
    void botConfigTakesTheWorkerVersionAndTheStepsOwnOptionalTags() {
        String config = merged("<config><worker>x:y:0.1</worker><processor>p</processor><timeout>5</timeout><retries>3</retries></config>");
        // The worker's 1.0 becomes 2.0, and processor and timeout keep the bot's values, not the
        // step's p and 5.
        assertTrue(config.contains("<worker>com.example:worker:2.0</worker><processor>orders</processor><timeout>30</timeout>"));
        // retries exists only in the step, so it is carried over.
        assertTrue(config.contains("<retries>3</retries>"));
        assertFalse(config.contains("<timeout>5</timeout>"));
    }

    @Test
    void stepContentThatIsNoJnwConfigAddsNothing() {
        // The step config on the left has no worker, so it is no jnw config and its retries is
        // dropped. Its result equals the one for plain text.
        assertEquals(merged("<config><processor>p</processor><retries>3</retries></config>"), merged("plain"));
    }
}
