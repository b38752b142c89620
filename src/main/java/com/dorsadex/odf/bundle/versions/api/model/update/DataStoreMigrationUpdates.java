/*
 * Rewrites names in changelog XML so they carry a new usecase code and version in place of the
 * initial ones. The constructor normalizes the initial code and version from InitialUsecaseInfo,
 * and the new ones from the root project's POM properties; when the POM has no usecase version, it
 * uses the project's calculated current version. getUpdates pairs three XPath selectors with
 * rewrite functions. Changeset ids get the version placed after the code, while table-name and
 * foreign-key attributes get it as a suffix. Every rewrite goes through updateCodeAndVersion,
 * which settles the code first and then hands the result to a version placer.
 */
package com.dorsadex.odf.bundle.versions.api.model.update;

import com.google.common.collect.ImmutableList;
import com.dorsadex.odf.bundle.versions.api.model.DataStoreNamingFormat;
import com.dorsadex.odf.bundle.versions.api.model.PomProperties;
import com.dorsadex.odf.bundle.versions.api.project.InitialUsecaseInfo;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

public class DataStoreMigrationUpdates implements Updates {

  private static final String VERSION_SEPARATOR = "v";
  private static final String UNDERSCORE = "_";
  /**
   * Selects the id of each changeSet that holds any attribute whose local name contains tableName
   * or TableName, so only changesets that touch tables are renamed.
   */
  private static final String CHANGESET_ID_XPATH =
      "//changeSet[.//@*[contains(local-name(), 'tableName')"
          + " or contains(local-name(), 'TableName')]]/@id";
  /**
   * The two spellings let one selector cover both tableName and longer names such as
   * referencedTableName.
   */
  private static final String TABLE_NAME_ATTRIBUTE_XPATH =
      "//@*[contains(local-name(), 'tableName')"
          + " or contains(local-name(), 'TableName')]";
  private static final String CONSTRAINT_FOREIGN_KEY_XPATH =
      "//constraints/@foreignKeyName";
  private final Optional<String> initialUsecaseCode;
  private final Optional<String> initialUsecaseVersion;
  private final Optional<String> newUsecaseCode;
  private final String newUsecaseVersion;

  public DataStoreMigrationUpdates(final ProjectDetails rootProjectDetails,
                                   final InitialUsecaseInfo initialUsecaseInfo) {
    this.initialUsecaseCode = DataStoreNamingFormat.normalizeFormat(initialUsecaseInfo.getCode());
    // The "v" prefix makes the initial version match the way versions appear inside names; a
    // normalized version X is looked up as "vX".
    this.initialUsecaseVersion = DataStoreNamingFormat.normalizeFormat(initialUsecaseInfo.getVersion())
        .map(v -> VERSION_SEPARATOR + v);
    this.newUsecaseCode = DataStoreNamingFormat.normalizeFormat(PomProperties.getUsecaseCode(rootProjectDetails));
    // Unlike the other three fields, the new version is always set, because the project's
    // calculated version fills in when the POM gives none.
    this.newUsecaseVersion = VERSION_SEPARATOR + DataStoreNamingFormat.normalizeFormat(
        PomProperties.getUsecaseVersion(rootProjectDetails).orElseGet(rootProjectDetails::calculateCurrentVersion));
  }

  @Override
  public List<Update> getUpdates() {
    return ImmutableList.<Update>builder()
        .add(new TextFileUpdate(CHANGESET_ID_XPATH, this::updateChangesetId))
        .add(new TextFileUpdate(TABLE_NAME_ATTRIBUTE_XPATH,
            this::updateCodeAndVersionInTableName))
        .add(new TextFileUpdate(CONSTRAINT_FOREIGN_KEY_XPATH,
            this::updateCodeAndVersionInAttribute))
        .build();
  }

  /**
   * Only table names are validated, and only after the full rewrite, so the check sees the final
   * name; foreign-key names skip it.
   */
  String updateCodeAndVersionInTableName(final String attributeValue) {
    String newTableName = updateCodeAndVersionInAttribute(attributeValue);
    DataStoreNamingFormat.checkDataStoreName(newTableName);
    return newTableName;
  }

  String updateCodeAndVersionInAttribute(final String attributeValue) {
    return updateCodeAndVersion(attributeValue, this::updateVersionSuffix);
  }

  String updateChangesetId(final String attributeValue) {
    return updateCodeAndVersion(attributeValue, this::updateVersionPrefix);
  }

  // Replaces or prepends the usecase code, then lets the given updater place the version.
  private String updateCodeAndVersion(final String attributeValue,
                                      final BiFunction<String, Optional<String>, String> versionUpdater) {
    // At most one flag is true. If the initial code is found but there is no new code, the value
    // is left as is and the initial code is passed on. With initial "inv" and new "pay":
    // "inv_orders" becomes "pay_orders", and "orders" becomes "pay_orders".
    final boolean isCodeMustBeUpdated = this.newUsecaseCode.isPresent() &&
        this.initialUsecaseCode.filter(attributeValue::contains).isPresent();
    final boolean isNewCodeMustBeAdded = !this.initialUsecaseCode.filter(attributeValue::contains).isPresent() &&
        this.newUsecaseCode.isPresent();
    final boolean isInitialCodeMustBeAdded = !this.initialUsecaseCode.filter(attributeValue::contains).isPresent() &&
        !this.newUsecaseCode.isPresent();
    Optional<String> newCode = initialUsecaseCode;
    String newAttributeValue = attributeValue;
    if (isCodeMustBeUpdated) {
      // String.replace substitutes every occurrence of the initial code, not just a leading one.
      newAttributeValue = this.newUsecaseCode.map(cd -> attributeValue.replace(this.initialUsecaseCode.get(), cd))
          .orElse(attributeValue);
      newCode = newUsecaseCode;
    } else if (isNewCodeMustBeAdded) {
      newAttributeValue = this.newUsecaseCode.map(cd -> cd + UNDERSCORE + attributeValue)
          .orElse(attributeValue);
      newCode = newUsecaseCode;
    } else if (isInitialCodeMustBeAdded) {
      newAttributeValue = this.initialUsecaseCode.map(cd -> cd + UNDERSCORE + attributeValue)
          .orElse(attributeValue);
      newCode = initialUsecaseCode;
    }
    return versionUpdater.apply(newAttributeValue, newCode);
  }

  /**
   * With initial version "v1" and new "v2", "pay_orders_v1" becomes "pay_orders_v2", and
   * "pay_orders" becomes "pay_orders_v2".
   */
  private String updateVersionSuffix(final String attributeValue, final Optional<String> newCode) {
    if (this.initialUsecaseVersion.filter(attributeValue::contains).isPresent()) {
      // Like the code, every occurrence of the initial version is replaced.
      return attributeValue.replace(this.initialUsecaseVersion.get(), this.newUsecaseVersion);
    }
    return attributeValue + UNDERSCORE + this.newUsecaseVersion;
  }

  // Puts the version right after the code, or at the start when there is no code.
  private String updateVersionPrefix(final String attributeValue, final Optional<String> newCode) {
    if (this.initialUsecaseVersion.filter(attributeValue::contains).isPresent()) {
      return attributeValue.replace(this.initialUsecaseVersion.get(), this.newUsecaseVersion);
    }
    // With code "pay" and new version "v2", "pay_orders-1" becomes "pay_v2_orders-1". Without a
    // code, "orders-1" becomes "v2_orders-1". The version goes after every occurrence of the code.
    return newCode.map(nc -> attributeValue.replace(nc, nc + UNDERSCORE + this.newUsecaseVersion))
        .orElseGet(() -> this.newUsecaseVersion + UNDERSCORE + attributeValue);
  }
}
