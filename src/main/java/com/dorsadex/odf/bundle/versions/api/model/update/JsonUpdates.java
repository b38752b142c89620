/*
 * Builds, once at construction, the ordered list of text updates for a JSON metadata file. The
 * package date key always gets the date-time from the ModelDataProvider, formatted with
 * DATE_TIME_PATTERN. The use-case name, use-case code, data model version, use-case version and
 * the versioned and non-versioned table name patterns are each added only when PomProperties finds
 * that property for the project. getUpdates returns the same immutable list on every call.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.MetaInfoJsonAttributeNames;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.PomProperties;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.time.format.DateTimeFormatter;
import java.util.List;

public class JsonUpdates implements Updates {

    /**
     * The value from getDateTime must carry every field this pattern names, or
     * DateTimeFormatter.format throws.
     */
    static final String DATE_TIME_PATTERN = "yyyy-dd-MM HH:mm:ss";

    private final List<Update> updates;

    public JsonUpdates(ProjectDetails projectDetails, ModelDataProvider modelDataProvider) {
        // The builder keeps insertion order, so the package date update is always first and the
        // optional updates follow in the order below.
        ImmutableList.Builder<Update> updatesBuilder = ImmutableList.<Update>builder()
                .add(new TextFileUpdate(MetaInfoJsonAttributeNames.PACKAGE_DATE_KEY,
                        DateTimeFormatter.ofPattern(DATE_TIME_PATTERN).format(modelDataProvider.getDateTime())));

        PomProperties.getUsecaseName(projectDetails)
                .map(property -> new TextFileUpdate(MetaInfoJsonAttributeNames.USE_CASE_NAME_KEY, property))
                .ifPresent(updatesBuilder::add);

        PomProperties.getUsecaseCode(projectDetails)
                .map(property -> new TextFileUpdate(MetaInfoJsonAttributeNames.USE_CASE_CODE_KEY, property))
                .ifPresent(updatesBuilder::add);

        PomProperties.getDataModelVersion(projectDetails)
                .map(property -> new TextFileUpdate(MetaInfoJsonAttributeNames.DATA_MODEL_VERSION_KEY, property))
                .ifPresent(updatesBuilder::add);

        // Same effect as the map-then-ifPresent form used for the other properties.
        PomProperties.getUsecaseVersion(projectDetails)
                .ifPresent(property -> updatesBuilder.add(new TextFileUpdate(MetaInfoJsonAttributeNames.USE_CASE_VERSION_KEY, property)));

        PomProperties.getVersionedTableNamePattern(projectDetails)
                .map(property -> new TextFileUpdate(MetaInfoJsonAttributeNames.VERSIONED_TABLE_NAME_PATTERN_KEY, property))
                .ifPresent(updatesBuilder::add);

        PomProperties.getNonVersionedTableNamePattern(projectDetails)
                .map(property -> new TextFileUpdate(MetaInfoJsonAttributeNames.NON_VERSIONED_TABLE_NAME_PATTERN_KEY, property))
                .ifPresent(updatesBuilder::add);

        this.updates = updatesBuilder.build();
    }

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

}
