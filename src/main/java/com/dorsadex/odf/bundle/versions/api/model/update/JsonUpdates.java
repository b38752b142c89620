package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.PomProperties;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * PACKAGE_DATE is always the first update. Each later update is added only when its pom property
 * is present, in the order shown.
 */
public class JsonUpdates implements Updates {

    /**
     * The day comes before the month, so output reads year-day-month.
     */
    static final String DATE_TIME_PATTERN = "yyyy-dd-MM HH:mm:ss";

    private final List<Update> updates;

    public JsonUpdates(ProjectDetails projectDetails, ModelDataProvider modelDataProvider) {
        ImmutableList.Builder<Update> updatesBuilder = ImmutableList.<Update>builder()
                .add(new TextFileUpdate("PACKAGE_DATE",
                        DateTimeFormatter.ofPattern(DATE_TIME_PATTERN).format(modelDataProvider.getDateTime())));

        PomProperties.getUsecaseName(projectDetails)
                .map(property -> new TextFileUpdate("NAME", property))
                .ifPresent(updatesBuilder::add);

        PomProperties.getUsecaseCode(projectDetails)
                .map(property -> new TextFileUpdate("USE_CASE_CODE", property))
                .ifPresent(updatesBuilder::add);

        PomProperties.getDataModelVersion(projectDetails)
                .map(property -> new TextFileUpdate("DATA_MODEL_VERSION", property))
                .ifPresent(updatesBuilder::add);

        PomProperties.getUsecaseVersion(projectDetails)
                .ifPresent(property -> updatesBuilder.add(new TextFileUpdate("USE_CASE_VERSION", property)));

        PomProperties.getVersionedTableNamePattern(projectDetails)
                .map(property -> new TextFileUpdate("VERSIONED_DATA_STORE_NAME_PATTERN", property))
                .ifPresent(updatesBuilder::add);

        PomProperties.getNonVersionedTableNamePattern(projectDetails)
                .map(property -> new TextFileUpdate("NON_VERSIONED_DATA_STORE_NAME_PATTERN", property))
                .ifPresent(updatesBuilder::add);

        this.updates = updatesBuilder.build();
    }

    @Override
    public List<Update> getUpdates() {
        return updates;
    }

}
