/*
 * Decides whether migrations need updating by comparing the use case properties from the POM with
 * an InitialUsecaseInfo; a change in either the use case code or the data model version is enough.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.PomProperties;

import java.util.Objects;

public class MigrationResolver {

    private final ProjectDetails projectDetails;
    private final InitialUsecaseInfo usecaseInfo;

    public MigrationResolver(ProjectDetails projectDetails, InitialUsecaseInfo usecaseInfo) {
        this.projectDetails = projectDetails;
        this.usecaseInfo = usecaseInfo;
    }

    public boolean isMigrationsUpdateRequired() {
        return isUsecaseCodeChanged() || isDataModelVersionChanged();
    }

    private boolean isUsecaseCodeChanged() {
        // A missing POM code always counts as changed; otherwise the Optionals are compared, so
        // Optional.of("a") against an empty recorded code is a change.
        return !PomProperties.getUsecaseCode(projectDetails).isPresent() ||
                !Objects.equals(PomProperties.getUsecaseCode(projectDetails), usecaseInfo.getCode());
    }

    private boolean isDataModelVersionChanged() {
        return PomProperties.getDataModelVersion(projectDetails).isPresent()?
                !Objects.equals(PomProperties.getDataModelVersion(projectDetails), usecaseInfo.getDataModelVersion()) :
                !PomProperties.getUsecaseVersion(projectDetails).isPresent() ||
                        !Objects.equals(PomProperties.getUsecaseVersion(projectDetails), usecaseInfo.getDataModelVersion());
    }

}
