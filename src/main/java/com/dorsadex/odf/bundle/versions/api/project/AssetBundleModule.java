/*
 * Read-only view of one asset bundle module: its project details and the files found in it,
 * grouped by kind (use-case XMLs, meta info JSON, business-process zips, BcbModule jars,
 * templates, data-store CSVs, S3 resources), plus an optional Liquibase change log and the schema
 * compiler factory.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.devtools.BusinessProcessSchemaCompilerFactory;
import com.dorsadex.odf.bundle.versions.api.model.AssetBundleUpdatableResource;
import com.dorsadex.odf.bundle.versions.api.model.BusinessProcessZip;
import com.dorsadex.odf.bundle.versions.api.model.MetaInfoJson;
import com.dorsadex.odf.bundle.versions.api.model.UseCaseXml;
import com.dorsadex.odf.bundle.versions.api.model.liquibase.LiquibaseChangeLog;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface AssetBundleModule {

	ProjectDetails getProjectDetails();

	List<UseCaseXml> getUseCaseXmls();

	MetaInfoJson getMetaInfoJson();

	List<BusinessProcessZip> getBusinessProcessZips();

	Collection<BcbModule> getBcbJarModules();

	List<AssetBundleUpdatableResource> getTemplatesContent();

	List<AssetBundleUpdatableResource> getDataStoreCsvs();

	/**
	 * Optional because a module need not carry a change log.
	 */
	Optional<LiquibaseChangeLog> getLiquibaseChangeLog();

	List<AssetBundleUpdatableResource> getS3Resources();

	/**
	 * Gives access to compiler of business-process schema
	 *
	 * @return business-process schema compiler factory
	 */
	BusinessProcessSchemaCompilerFactory getBpSchemaCompilerFactory();

}
