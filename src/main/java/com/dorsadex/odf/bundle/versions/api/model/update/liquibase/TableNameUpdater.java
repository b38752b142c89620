/*
 * Rewrites data-store table names from an old use-case code and version to new ones. Each
 * constructor prepares two TableNamePattern instances keyed on the old code, one for versioned and
 * one for non-versioned names, plus the normalized new code and version. update() picks a pattern
 * by the versioned flag and passes the name through a matcher that swaps the code and, for
 * versioned names, the version. When the patterns are absent, update() returns names unchanged.
 */
package com.dorsadex.odf.bundle.versions.api.model.update.liquibase;

import com.dorsadex.odf.bundle.versions.api.model.DataStoreNamingFormat;
import com.dorsadex.odf.bundle.versions.api.model.PomProperties;
import com.dorsadex.odf.bundle.versions.api.project.InitialUsecaseInfo;
import com.dorsadex.odf.bundle.versions.api.project.ProjectDetails;

import java.util.Optional;

public class TableNameUpdater {

	/**
	 * Fallback templates, used when the root project's properties define no pattern.
	 */
	private static final String DEFAULT_VERSIONED_TABLE_NAME_PATTERN = "uc_{$use_case_code}_{$entity_name}_v{$version}";

	private static final String DEFAULT_NON_VERSIONED_TABLE_NAME_PATTERN = "uc_{$use_case_code}_{$entity_name}";

	private final String newCode;

	private final String newVersion;

	private final Optional<TableNamePattern> versionedTableNamePattern;

	private final Optional<TableNamePattern> nonVersionedTableNamePattern;

	public TableNameUpdater(ProjectDetails rootProjectDetails, InitialUsecaseInfo initialUsecaseInfo) {
		//read patterns
		String versionedPattern = PomProperties.getVersionedTableNamePattern(rootProjectDetails)
				.orElse(DEFAULT_VERSIONED_TABLE_NAME_PATTERN);

		String nonVersionedPattern = PomProperties.getNonVersionedTableNamePattern(rootProjectDetails)
				.orElse(DEFAULT_NON_VERSIONED_TABLE_NAME_PATTERN);

		//old pattern params
		Optional<String> initialCode = initialUsecaseInfo.getCode();
		// The old version prefers the data-model version and falls back to the plain version.
		Optional<String> initialVersion = initialUsecaseInfo.getDataModelVersion().isPresent() ?
				initialUsecaseInfo.getDataModelVersion() : initialUsecaseInfo.getVersion();


		//new pattern params
		Optional<String> newCode = PomProperties.getUsecaseCode(rootProjectDetails);
		// With no data-model version property, the project's calculated current version is used
		// instead.
		String newVersion = PomProperties.getDataModelVersion(rootProjectDetails)
				.orElseGet(rootProjectDetails::calculateCurrentVersion);

		// Missing any of old code, old version or new code disables renaming: both patterns stay
		// empty and update returns every input name as given. A missing new version cannot happen
		// here because it always has a fallback.
		if (!initialCode.isPresent() || !initialVersion.isPresent() || !newCode.isPresent()) {
			this.newCode = null;
			this.newVersion = null;
			this.versionedTableNamePattern = Optional.empty();
			this.nonVersionedTableNamePattern = Optional.empty();
		} else {
			this.newCode = DataStoreNamingFormat.normalizeFormat(newCode.get());
			this.newVersion = DataStoreNamingFormat.normalizeFormat(newVersion);

			this.versionedTableNamePattern = Optional.of(
					new TableNamePattern(versionedPattern, initialCode.get(), initialVersion.get())
			);
			this.nonVersionedTableNamePattern = Optional.of(
					new TableNamePattern(nonVersionedPattern, initialCode.get())
			);
		}

	}

	/**
	 * Takes every value directly and always builds both patterns, so a template lacking a required
	 * token fails here with IllegalArgumentException.
	 */
	public TableNameUpdater(
			String versionedPattern,
			String nonVersionedPattern,
			String oldCode,
			String oldVersion,
			String newCode,
			String newVersion) {
		this.newCode = DataStoreNamingFormat.normalizeFormat(newCode);
		this.newVersion = DataStoreNamingFormat.normalizeFormat(newVersion);

		this.versionedTableNamePattern = Optional.of(
				new TableNamePattern(versionedPattern, oldCode, oldVersion));
		this.nonVersionedTableNamePattern = Optional.of(
				new TableNamePattern(nonVersionedPattern, oldCode));
	}

	/**
	 * Versioned names get both code and version replaced, while non-versioned names get only the
	 * code replaced.
	 */
	public String update(String initialDataStoreName, boolean versioned) {
		return versioned ?
				versionedTableNamePattern
						.map(pattern -> pattern.matcher(initialDataStoreName)
								.replaceCode(newCode)
								.replaceVersion(newVersion)
								.getTableName())
						.orElse(initialDataStoreName) :
				nonVersionedTableNamePattern
						.map(pattern -> pattern.matcher(initialDataStoreName)
								.replaceCode(newCode)
								.getTableName())
						.orElse(initialDataStoreName);
	}



}
