/*
 * Rewrites Liquibase attribute values such as changeset ids, constraint names and index names so
 * that they carry the new use case code and data model version instead of the initial ones. The
 * constructor normalizes both codes and both versions once. Each public method first fixes the
 * code through updateCodeAndVersion. For versioned values it then applies a version operator that
 * either appends the version as a suffix or places it after the code.
 */
package com.dorsadex.odf.bundle.versions.api.model.update.liquibase;

import com.dorsadex.odf.bundle.versions.api.model.DataStoreNamingFormat;
import com.dorsadex.odf.bundle.versions.api.model.PomProperties;
import com.dorsadex.odf.bundle.versions.api.project.InitialUsecaseInfo;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.Optional;
import java.util.function.BiFunction;

public class ChangeAttributeUpdater {

    private static final String VERSION_SEPARATOR = "v";
    private static final String UNDERSCORE = "_";

    /**
     * This is the initial version with the v separator in front, and it is empty if no initial
     * version is known; the new version is always present.
     */
    private final Optional<String> normalizedInitialDataModelVersion;
    private final String normalizedNewDataModelVersion;

    private final Optional<String> normalizedInitialUsecaseCode;
    private final Optional<String> normalizedNewUsecaseCode;

    public ChangeAttributeUpdater(ProjectDetails rootProjectDetails, InitialUsecaseInfo initialUsecaseInfo) {
        final Optional<String> initialCode = initialUsecaseInfo.getCode();
        final Optional<String> newUsecaseCode = PomProperties.getUsecaseCode(rootProjectDetails);
        this.normalizedInitialUsecaseCode = DataStoreNamingFormat.normalizeFormat(initialCode);
        this.normalizedNewUsecaseCode = DataStoreNamingFormat.normalizeFormat(newUsecaseCode);

        // The initial data model version is preferred, and the plain version is the fallback.
        final Optional<String> initialVersion = initialUsecaseInfo.getDataModelVersion().isPresent()
                ? initialUsecaseInfo.getDataModelVersion()
                : initialUsecaseInfo.getVersion();
        // Without a data model version in the POM, the project's calculated current version is
        // used, so a new version always exists.
        final String newDataModelVersion = PomProperties.getDataModelVersion(rootProjectDetails).orElseGet(rootProjectDetails::calculateCurrentVersion);

        // The v is prepended after normalizing, and the whole string is then normalized a second
        // time. The new version below is normalized before the v is added and not afterwards.
        this.normalizedInitialDataModelVersion = DataStoreNamingFormat.normalizeFormat(initialVersion)
                .map(v -> VERSION_SEPARATOR + v)
                .map(DataStoreNamingFormat::normalizeFormat);
        this.normalizedNewDataModelVersion = VERSION_SEPARATOR + DataStoreNamingFormat.normalizeFormat(newDataModelVersion);
    }

    public String updateCodeAndVersionInAttribute(String attributeValue, boolean isVersioned) {
        return updateCodeAndVersion(attributeValue, getUpdateVersionSuffixOperator(isVersioned));
    }

    public String updateChangesetId(String attributeValue, boolean isVersioned) {
        return updateCodeAndVersion(attributeValue, getUpdateVersionPrefixOperator(isVersioned));
    }

    /**
     * For non-versioned values, both operators return the code-updated value as it is.
     */
    private BiFunction<String, Optional<String>, String> getUpdateVersionPrefixOperator(boolean isVersioned) {
        return isVersioned ? this::updateVersionPrefix : (attributeValue, code) -> attributeValue;
    }

    private BiFunction<String, Optional<String>, String> getUpdateVersionSuffixOperator(boolean isVersioned) {
        return isVersioned ? this::updateVersionSuffix : (attributeValue, code) -> attributeValue;
    }

    private String updateCodeAndVersion(String attributeValue, BiFunction<String, Optional<String>, String> versionUpdater) {
        // There are three cases. If the initial code is present in the value and a new code
        // exists, the initial code is replaced. If the initial code is absent and a new code
        // exists, the new code is prepended. If the initial code is absent and there is no new
        // code, the initial code is prepended. If the initial code is present but there is no new
        // code, the value is unchanged and the initial code is passed on.
        final boolean isCodeMustBeUpdated = normalizedNewUsecaseCode.isPresent() && normalizedInitialUsecaseCode.filter(attributeValue::contains).isPresent();
        final boolean isNewCodeMustBeAdded = !normalizedInitialUsecaseCode.filter(attributeValue::contains).isPresent() && normalizedNewUsecaseCode.isPresent();
        final boolean isInitialCodeMustBeAdded = !normalizedInitialUsecaseCode.filter(attributeValue::contains).isPresent() && !normalizedNewUsecaseCode.isPresent();

        Optional<String> newCode = normalizedInitialUsecaseCode;
        String newAttributeValue = attributeValue;
        if (isCodeMustBeUpdated) {
            newAttributeValue = normalizedNewUsecaseCode
                    .map(cd -> attributeValue.replace(normalizedInitialUsecaseCode.get(), cd))
                    .orElse(attributeValue);
            newCode = normalizedNewUsecaseCode;
        } else if(isNewCodeMustBeAdded) {
            newAttributeValue = normalizedNewUsecaseCode
                    .map(cd -> cd + UNDERSCORE + attributeValue)
                    .orElse(attributeValue);
            newCode = normalizedNewUsecaseCode;
        } else if(isInitialCodeMustBeAdded){
            newAttributeValue = normalizedInitialUsecaseCode
                    .map(cd -> cd + UNDERSCORE + attributeValue)
                    .orElse(attributeValue);
            newCode = normalizedInitialUsecaseCode;
        }

        // The code chosen above tells updateVersionPrefix where to insert the version.
        return versionUpdater.apply(newAttributeValue, newCode);
    }

    /**
     * With initial version v1 and new version v2, idx_v1 becomes idx_v2, and idx_orders, which has
     * no v1, becomes idx_orders_v2. The code argument is not consulted here.
     */
    private String updateVersionSuffix(String attributeValue, Optional<String> newCode) {
        if(normalizedInitialDataModelVersion.filter(attributeValue::contains).isPresent()) {
            return attributeValue.replace(normalizedInitialDataModelVersion.get(), normalizedNewDataModelVersion);
        } else {
            return attributeValue + UNDERSCORE + normalizedNewDataModelVersion;
        }
    }

    /**
     * Used for changeset ids. A present initial version is swapped as in updateVersionSuffix.
     * Otherwise the new version goes right after each occurrence of the code, so xyz_create
     * becomes xyz_v2_create, or it goes before the whole value when there is no code, giving
     * v2_create.
     */
    private String updateVersionPrefix(String attributeValue, Optional<String> newCode) {
        if(normalizedInitialDataModelVersion.filter(attributeValue::contains).isPresent()) {
            return attributeValue.replace(normalizedInitialDataModelVersion.get(), normalizedNewDataModelVersion);
        } else {
            return newCode
                    .map(nc -> attributeValue.replace(nc, nc + UNDERSCORE + normalizedNewDataModelVersion))
                    .orElseGet(() -> normalizedNewDataModelVersion + UNDERSCORE + attributeValue);
        }
    }
}
