/*
 * Drives the business-process updates for one hand-made BCB machine step against a small project
 * XML. It checks which steps find their bot by coordinates, that a malformed gavc is refused, and
 * how JSON parameters fill the bot content's {{...}} placeholders. The anonymous subclass feeds
 * the single step through streamSteps, and the updates come from getBpUpdates.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorsadex.odf.bundle.versions.api.model.ProductionModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.XmlFile;
import com.dorsadex.odf.bundle.versions.api.model.steps.MachineStep;
import com.dorsadex.odf.bundle.versions.api.model.steps.StepBuilder;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;
import com.dorsadex.odf.bundle.versions.api.project.BcbModule;
import com.dorsadex.odf.bundle.versions.api.project.Bot;
import com.dorsadex.odf.bundle.versions.api.project.MavenProjectDetails;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class BcbMachineStepsUpdatesTest {

    /**
     * One campaign map cm holds campaign c, whose machine config content starts as "old". The
     * updates are expected to overwrite it.
     */
    private static final String PROJECT_XML = "<runs><campaignMap><uuid>cm</uuid><campaign><uuid>c</uuid>"
            + "<machineConfig><content>old</content></machineConfig></campaign></campaignMap></runs>";

    /**
     * The bot is orders-bcb 2.0.0 with file order-bot.xml, and its content has two placeholders
     * for the step's JSON parameters.
     */
    private final Bot bot = new Bot(new MavenProjectDetails("com.example", "orders-bcb", "2.0.0"),
            new ProductionModelDataProvider(), "order-bot.xml", "ship with {{carrier}} as {{options}}");

    /**
     * Module exposing only this bot, with the bot's project details as the module's.
     */
    private final BcbModule module = new BcbModule() {
        @Override
        public ProjectDetails getProjectDetails() {
            return bot.getProjectDetails();
        }

        @Override
        public Collection<Bot> getBotTasks() {
            return Collections.singletonList(bot);
        }
    };

    /**
     * streamSteps yields just the one step, so each call tests one gavc. getUpdates throws because
     * only getBpUpdates is under test, and any other path would show up as an error. The first
     * argument is passed as null.
     */
    private List<Update> updatesFor(String gavc, String jsonParams) {
        MachineStep step = StepBuilder.createBcbMachine("cm", "c", "Bot 1.0.0", "bot-1.0.0", gavc, jsonParams);
        return new BcbMachineStepsUpdates() {
            @Override
            protected Stream<MachineStep> streamSteps(AssetBundleModule assetBundleModule) {
                return Stream.of(step);
            }

            @Override
            public List<Update> getUpdates() {
                throw new UnsupportedOperationException();
            }
        }.getBpUpdates(null, Collections.singletonList(module), UpdateType.BUSINESS_PROCESS);
    }

    /**
     * Parses PROJECT_XML in memory, applies the updates for a step naming this bot at version
     * 1.0.0, and reads back the single content node.
     */
    private String contentAfterUpdate(String jsonParams) throws Exception {
        try (XmlFile projectXml = new XmlFile(new ByteArrayInputStream(PROJECT_XML.getBytes(StandardCharsets.UTF_8)))) {
            projectXml.applyUpdates(updatesFor("com.example:orders-bcb:1.0.0:main:order-bot", jsonParams));
            return projectXml.getNodeContent("//content");
        }
    }

    @Test
    void stepFindsItsBotByGavcWithoutVersion() {
        // The step names version 1.0.0 while the bot is at 2.0.0 and still matches, so matching
        // ignores the version. A different artifact gives no update.
        assertEquals(1, updatesFor("com.example:orders-bcb:1.0.0:main:order-bot", null).size());
        assertEquals(0, updatesFor("com.example:other-bcb:1.0.0:main:order-bot", null).size());
    }

    @Test
    void gavcNeedsFiveParts() {
        // Without the version part the gavc has four parts and is rejected.
        assertThrows(IllegalArgumentException.class, () -> updatesFor("com.example:orders-bcb:main:order-bot", null));
    }

    @Test
    void jsonParamsFillTheBotContentPlaceholders() throws Exception {
        // A string value goes in without quotes, and an object value goes in as compact JSON text.
        assertEquals("ship with dhl as {\"fast\":true}", contentAfterUpdate("{\"carrier\":\"dhl\",\"options\":{\"fast\":true}}"));
        // A JSON null becomes the text null, and an array keeps its JSON form.
        assertEquals("ship with null as [1]", contentAfterUpdate("{\"carrier\":null,\"options\":[1]}"));
        // Parameters that are not JSON fill nothing. The content still replaces "old", but with
        // the bot's placeholders untouched.
        assertEquals("ship with {{carrier}} as {{options}}", contentAfterUpdate("not json"));
    }
}
