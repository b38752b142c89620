/*
 * Turns machine steps that call bot tasks into nested text updates that retarget each step to the
 * matching bot from a set of bot modules. A subclass supplies the steps through streamSteps and
 * calls getBpUpdates with an update type whose XPath prefix scopes the search. For each step,
 * getBpUpdates keys the bots by unversioned coordinates and looks up the step's own.
 * createBpStepUpdate then builds a parent update, located by campaign and campaign-map UUID, whose
 * children rewrite the step's fields and content, plus graph-node updates for the diagram node.
 * Steps with no matching bot yield no update.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.steps.MachineStep;
import com.dorsadex.odf.bundle.versions.api.model.steps.StepBuilder;
import com.dorsadex.odf.bundle.versions.api.project.AssetBundleModule;
import com.dorsadex.odf.bundle.versions.api.project.BcbModule;
import com.dorsadex.odf.bundle.versions.api.project.Bot;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;
import com.dorsadex.odf.bundle.versions.api.model.xpath.MachineStepSearchXpath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BcbMachineStepsUpdates implements Updates {
    private static final Logger logger = LoggerFactory.getLogger(BcbMachineStepsUpdates.class);
    private static final JSONParser jsonParser = new JSONParser();
    /**
     * Placeholders, in order: the update type's XPath prefix, the step's campaign UUID and its
     * campaign-map UUID; both UUIDs must match on the same campaignMap element.
     */
    private static final String BCB_STEP_SEARCH_XPATH_FORMAT = "//%s//campaignMap[campaign/uuid='%s' and ./uuid='%s']";
    private static final String COLON = ":";
    /**
     * Position of the version in a five-part colon-separated coordinate, dropped so steps and bots
     * compare regardless of version.
     */
    private static final int versionIndex = 2;

    protected List<Update> getBpUpdates(final AssetBundleModule module, final Collection<BcbModule> bcbModules, final UpdateType updateType) {
        // The bot map is built from bcbModules again for each step. A step without coordinates is
        // looked up with an empty string, which getUnversionedCoordinates rejects, so the whole
        // call fails with IllegalArgumentException instead of skipping that step.
        return streamSteps(module)
                .map(step -> createBpStepUpdate(step, getExistingBotMaps(bcbModules).get(getUnversionedCoordinates(step.getGavc().orElse(""))), updateType))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    protected abstract Stream<MachineStep> streamSteps(AssetBundleModule module);

    private Optional<Update> createBpStepUpdate(final MachineStep oldStep, final Bot bot, final UpdateType updateType) {
        // No bot shares the step's unversioned coordinates, so this step is left untouched.
        if (bot == null) {
            return Optional.empty();
        }

        final ProjectDetails projectDetails = bot.getProjectDetails();
        // The new step takes the bot's coordinates, a campaign UUID the bot derives from the old
        // one, and the old title and name with the project version replaced; the old JSON params
        // pass through, or null when absent.
        final MachineStep newStep = StepBuilder.createBcbMachine(bot.getCampaignMapUuidGenerator(), bot.getCampaignUuid(oldStep.getCampaignUuid()),
                projectDetails.replaceProjectVersion(oldStep.getTitle()), projectDetails.replaceProjectVersion(oldStep.getName()), bot.getGavc(),
                oldStep.getJsonParams().orElse(null));

        // Graph-node updates are built only when the old step has a campaign-map UUID, since the
        // diagram node is found by that value.
        final List<Update> graphNodeUpdates = oldStep.getCampaignMapUuid()
                .map(oldUuid -> new GraphNodeUpdates(oldUuid, newStep))
                .map(GraphNodeUpdates::getUpdates)
                .orElseGet(Collections::emptyList);

        // Child XPaths are relative to the campaignMap element matched by createBpStepSearchXPath.
        // The first content entry matches any content below machineConfig; the second matches only
        // its direct content child and applies the JSON-param placeholder substitution.
        final ImmutableList.Builder<Update> stepDetailsUpdatesBuilder = ImmutableList.<Update>builder()
                .add(new TextFileUpdate(MachineStepSearchXpath.GAVC, bot.getGavc()))
                .add(new TextFileUpdate("campaign/machineConfig/inclusionCode", bot.getInclusionCodeUpdateOperator()))
                .add(new TextFileUpdate(MachineStepSearchXpath.NAME, newStep.getName()))
                .add(new TextFileUpdate(MachineStepSearchXpath.TITLE, newStep.getTitle()))
                //JnW bots merge their config into the original content, other bots take the bot's content as is
                .add(new TextFileUpdate("campaign/machineConfig//content",
                        orig -> JnwBotTaskConfig.isJnwTaskConfig(bot.getContent())
                                .map(jnwConfig -> jnwConfig.updateVersionAndMergeOptionalTags(projectDetails.calculateCurrentVersion(), orig))
                                .orElse(bot.getContent())))
                .add(new TextFileUpdate("campaign/machineConfig/content",
                        orig -> oldStep.getJsonParams()
                                .map(jsonParams -> replaceContentPlaceholdersWithJsonParams(orig, jsonParams))
                                .orElse(orig)))
                .add(new TextFileUpdate("campaign/machineConfig/uuid", bot.getUniqueUuid()))
                .add(new TextFileUpdate(MachineStepSearchXpath.CAMPAIGN_UUID, newStep.getCampaignUuid()))
                .add(new TextFileUpdate("campaign//version/versionUuid", bot.getUniqueUuid()))
                .add(new TextFileUpdate("campaign//version/lastModified", bot.getLastModified()))
                .add(new TextFileUpdate("campaign/machineConfig/template/version/versionUuid", bot.getUniqueUuid()))
                .add(new TextFileUpdate(MachineStepSearchXpath.CAMPAIGN_MAP_UUID, newStep.getCampaignMapUuidUpdateOperator()));

        // Contract updates are added only when the bot supplies them; otherwise the step's
        // contract values get no update.
        bot.getInContract()
                .map(inContract -> new TextFileUpdate(SchemaConstants.IN_CONTRACT_XPATH_VALUE, inContract))
                .ifPresent(stepDetailsUpdatesBuilder::add);

        bot.getOutContract()
                .map(outContract -> new TextFileUpdate(SchemaConstants.OUT_CONTRACT_XPATH_VALUE, outContract))
                .ifPresent(stepDetailsUpdatesBuilder::add);

        return Optional.of(new TextFileUpdate(createBpStepSearchXPath(oldStep, updateType), stepDetailsUpdatesBuilder.build(), graphNodeUpdates));
    }

    private Map<String, Bot> getExistingBotMaps(final Collection<BcbModule> bcbModules) {
        // Collectors.toMap throws IllegalStateException if two bot tasks across all modules share
        // unversioned coordinates.
        return bcbModules.stream()
                .flatMap(bcb -> bcb.getBotTasks().stream())
                .collect(Collectors.toMap(Bot::getUnversionedCoordinates, bot -> bot));
    }

    private String getUnversionedCoordinates(final String gavc) {
        // Example: "org.example:mail-bot:1.4.0:task:zip" splits into five parts, and dropping
        // index 2 gives "org.example:mail-bot:task:zip". Any other count throws, including four
        // parts from a trailing colon, since split drops trailing empty strings.
        final List<String> splittedGavc = new ArrayList<>(Arrays.asList(gavc.split(COLON)));
        if (splittedGavc.size() == 5) {
            splittedGavc.remove(versionIndex);
            return String.join(COLON, splittedGavc);
        }
        throw new IllegalArgumentException(String.format("Unable to parse GAV coordinates of bot task %s.", gavc));
    }

    private String createBpStepSearchXPath(final MachineStep bpStep, final UpdateType updateType) {
        // Optional.orElse evaluates its argument eagerly, so the campaign-map UUID operator is
        // applied to an empty string even when a UUID is present.
        return String.format(BCB_STEP_SEARCH_XPATH_FORMAT, updateType.getXpathPrefix(), bpStep.getCampaignUuid(),
                bpStep.getCampaignMapUuid().orElse(bpStep.getCampaignMapUuidUpdateOperator().apply("")));
    }

    /**
     * jsonParams is cast to a JSON object. Object and array values are inserted as JSON text,
     * other values via String.valueOf, so a JSON null becomes "null". Only a ParseException is
     * caught; it is logged and the content is returned unchanged.
     */
    private String replaceContentPlaceholdersWithJsonParams(final String content, final String jsonParams) {
        // Each key replaces every literal occurrence of {{key}}: content "host={{host}}" with
        // params {"host":"db1"} becomes "host=db1". Placeholders with no matching key stay as they
        // are.
        try {
            String updatedContent = content;
            final JSONObject json = (JSONObject) jsonParser.parse(jsonParams);
            for (final Object key : json.keySet()) {
                final Object value = json.get(key);
                updatedContent = updatedContent.replace("{{" + key + "}}", value instanceof JSONAware ? ((JSONAware) value).toJSONString()
                        : String.valueOf(value));
            }
            return updatedContent;

        } catch (ParseException e) {
            logger.warn("Unable to parse JSON params for replacing placeholders in task content.", e);
            return content;
        }
    }
}
