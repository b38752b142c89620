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
        return !projectDetails.getProperty(PomProperties.USE_CASE_CODE_PROPERTY).isPresent() ||
                !Objects.equals(projectDetails.getProperty(PomProperties.USE_CASE_CODE_PROPERTY), usecaseInfo.getCode());
    }

    private boolean isDataModelVersionChanged() {
        return projectDetails.getProperty(PomProperties.DATA_MODEL_VERSION_PROPERTY).isPresent()?
                !Objects.equals(projectDetails.getProperty(PomProperties.DATA_MODEL_VERSION_PROPERTY), usecaseInfo.getDataModelVersion()) :
                !projectDetails.getProperty(PomProperties.USE_CASE_VERSION_PROPERTY).isPresent() ||
                        !Objects.equals(projectDetails.getProperty(PomProperties.USE_CASE_VERSION_PROPERTY), usecaseInfo.getDataModelVersion());
    }

}
