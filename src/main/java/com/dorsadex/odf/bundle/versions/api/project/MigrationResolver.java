package com.dorsadex.odf.bundle.versions.api.project;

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
        return !projectDetails.getProperty("usecase.code").isPresent() ||
                !Objects.equals(projectDetails.getProperty("usecase.code"), usecaseInfo.getCode());
    }

    private boolean isDataModelVersionChanged() {
        return projectDetails.getProperty("usecase.model-version").isPresent()?
                !Objects.equals(projectDetails.getProperty("usecase.model-version"), usecaseInfo.getDataModelVersion()) :
                !projectDetails.getProperty("usecase.version").isPresent() ||
                        !Objects.equals(projectDetails.getProperty("usecase.version"), usecaseInfo.getDataModelVersion());
    }

}
