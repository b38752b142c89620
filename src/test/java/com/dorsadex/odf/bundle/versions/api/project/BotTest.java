/*
 * Checks a bot's coordinates and the operator that rewrites inclusion codes. A code naming this
 * bot at any version becomes its current gavc, and a UUID code gets a fresh UUID. Another bcb gavc
 * takes the new version, and plain text is kept.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.odf.bundle.versions.api.model.ProductionModelDataProvider;

import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;

class BotTest {

    private final Bot bot = new Bot(new MavenProjectDetails("com.example", "orders-bcb", "2.0.0"),
            new ProductionModelDataProvider(), "order-bot.xml", "<config/>");

    private final UnaryOperator<String> inclusionCode = bot.getInclusionCodeUpdateOperator();

    @Test
    void coordinatesOfTheBotTakeItsGavc() {
        // The gavc is group:artifact:version:main: followed by the file name without .xml. The
        // unversioned form drops the version part.
        assertEquals("com.example:orders-bcb:2.0.0:main:order-bot", bot.getGavc());
        assertEquals("com.example:orders-bcb:main:order-bot", bot.getUnversionedCoordinates());
        // The same bot at 1.0.0 maps to the current gavc at 2.0.0.
        assertEquals(bot.getGavc(), inclusionCode.apply("com.example:orders-bcb:1.0.0:main:order-bot"));
    }

    @Test
    void uuidInclusionCodeGetsANewUuid() {
        // A well-formed UUID, so the operator must replace it with another valid one.
        String old = "0b6e3c9e-4c1f-4f57-9a55-2f3c1d7e8a10";
        String renewed = inclusionCode.apply(old);
        assertNotEquals(old, renewed);
        assertTrue(UUIDChecker.isUUID(renewed));
    }

    @Test
    void otherInclusionCodeTakesTheNewVersion() {
        // Another artifact's version also becomes 2.0.0, and text that is not a gavc stays as it
        // is.
        assertEquals("com.example:other-bcb:2.0.0:main:x", inclusionCode.apply("com.example:other-bcb:1.0.0:main:x"));
        assertEquals("audit", inclusionCode.apply("audit"));
    }
}
