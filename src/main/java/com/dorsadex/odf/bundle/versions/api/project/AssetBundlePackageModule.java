/*
 * Loads one asset bundle package module from its Maven project into memory in a single constructor
 * pass. The module's folder layout supplies the paths, and each path is wrapped in a model object
 * bound to the package's ProjectDetails. The dependency list yields the BcbModule jars, and the
 * project's schemas are registered for a business-process schema compiler factory. The getters
 * only hand back what the constructor built, so the module reflects the disk as it was at
 * construction.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.devtools.BusinessProcessSchemaCompilerFactory;
import com.dorsadex.devtools.SchemaRegistry;
import com.dorsadex.odf.bundle.versions.api.model.AssetBundleUpdatableDataStore;
import com.dorsadex.odf.bundle.versions.api.model.AssetBundleUpdatableResource;
import com.dorsadex.odf.bundle.versions.api.model.BusinessProcessZip;
import com.dorsadex.odf.bundle.versions.api.model.MetaInfoJson;
import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.UpdatableFile;
import com.dorsadex.odf.bundle.versions.api.model.UseCaseXml;
import com.dorsadex.odf.bundle.versions.api.model.liquibase.LiquibaseChangeLog;
import com.dorsadex.odf.bundle.versions.plugin.DependencyResolver;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.maven.project.MavenProject;
import org.xml.sax.SAXException;

public class AssetBundlePackageModule implements AssetBundleModule {

	private final ProjectDetails packageProjectDetails;

	private final Collection<BcbModule> bcbModules;

	private final List<UseCaseXml> useCaseXmls;

	private final MetaInfoJson metaInfoJson;

	private final List<BusinessProcessZip> businessProcessZips;

	private final List<AssetBundleUpdatableResource> templateResourceFiles;

	private final List<AssetBundleUpdatableResource> dataStoreCsvs;

	private final List<AssetBundleUpdatableResource> s3Resources;

	private final Optional<LiquibaseChangeLog> liquibaseChangeLog;

	/**
	 * Business-process schema compiler factory
	 */
	private final BusinessProcessSchemaCompilerFactory bpSchemaCompilerFactory;

	/**
	 * Turns on both schema validation and mapping update.
	 */
	public AssetBundlePackageModule(
			MavenProject packageModule,
			ModelDataProvider modelDataProvider,
			DependencyResolver dependencyResolver
	) {
		this(
				packageModule,
				modelDataProvider,
				dependencyResolver,
				true, true
		);
	}

	/**
	 * Any unreadable use-case XML or business-process zip aborts construction with
	 * MojoExecutionRuntimeException, raised from the helper methods below.
	 */
	public AssetBundlePackageModule(
			MavenProject packageModule,
			ModelDataProvider modelDataProvider,
			DependencyResolver dependencyResolver,
			boolean schemaValidate,
			boolean mappingUpdate
	) {
		// Built first because most later steps bind their objects to these project details.
		this.packageProjectDetails = new MavenProjectDetails(packageModule);

		AssetBundleModuleStructure assetBundleModuleStructure = new AssetBundleModuleStructure(packageModule);
		// Uses the project's declared dependencies, not the jars under artifactory-dependency/bcb
		// that the layout class can also list.
		this.bcbModules = new AssetBundleDependencies(
				packageModule.getDependencies(),
				modelDataProvider,
				dependencyResolver
		).getBcbModules();
		this.useCaseXmls = assetBundleModuleStructure.streamUseCasePaths()
				.map(this::createUseCaseXml)
				.collect(Collectors.toList());
		// Created before the migration resolver, which reads the initial use-case info from it.
		this.metaInfoJson = new MetaInfoJson(new UpdatableFile(assetBundleModuleStructure.getMetaInfoJsonPath()));
		this.businessProcessZips = assetBundleModuleStructure.streamBusinessProcessZip()
				.map(this::createBusinessProcessZip)
				.collect(Collectors.toList());
		// Each CSV gets the data-store variant, while the template and S3 files below use the
		// plain updatable resource.
		this.dataStoreCsvs = assetBundleModuleStructure.streamDataStorePaths()
				.map(csv -> new AssetBundleUpdatableDataStore(packageProjectDetails, csv))
				.collect(Collectors.toList());

		Path changelogPath = assetBundleModuleStructure.getDataStoreMigrationConfigurationPath();

		MigrationResolver migrationResolver = new MigrationResolver(
				packageProjectDetails, new InitialUsecaseInfo(metaInfoJson)
		);

		// Present only when install.changelog.xml exists under datastore/migrations; otherwise it
		// stays empty and no change log is parsed.
		this.liquibaseChangeLog = Optional.of(changelogPath)
				.filter(path -> path.toFile().exists())
				.map(path -> new LiquibaseChangeLog(path, migrationResolver));

		this.templateResourceFiles = assetBundleModuleStructure.streamTemplateResourceFiles()
				.map(path -> new AssetBundleUpdatableResource(packageProjectDetails, path))
				.collect(Collectors.toList());
		this.s3Resources = assetBundleModuleStructure.streamS3Paths()
				.map(s3ResourcePath -> new AssetBundleUpdatableResource(packageProjectDetails, s3ResourcePath))
				.collect(Collectors.toList());

		this.bpSchemaCompilerFactory = createSchemaCompiler(packageModule, schemaValidate, mappingUpdate);
	}

	@Override
	public ProjectDetails getProjectDetails() {
		return packageProjectDetails;
	}

	@Override
	public Collection<BcbModule> getBcbJarModules() {
		return bcbModules;
	}

	@Override
	public List<AssetBundleUpdatableResource> getTemplatesContent() {
		return templateResourceFiles;
	}

	@Override
	public List<AssetBundleUpdatableResource> getDataStoreCsvs() {
		return dataStoreCsvs;
	}

	@Override
	public List<AssetBundleUpdatableResource> getS3Resources() {
		return s3Resources;
	}

	@Override
	public BusinessProcessSchemaCompilerFactory getBpSchemaCompilerFactory() {
		return bpSchemaCompilerFactory;
	}

	@Override
	public List<UseCaseXml> getUseCaseXmls() {
		return useCaseXmls;
	}

	@Override
	public MetaInfoJson getMetaInfoJson() {
		return metaInfoJson;
	}

	@Override
	public List<BusinessProcessZip> getBusinessProcessZips() {
		return businessProcessZips;
	}

	@Override
	public Optional<LiquibaseChangeLog> getLiquibaseChangeLog() {
		return liquibaseChangeLog;
	}

	/**
	 * Turns the checked reading failures into an unchecked exception so the constructor can call
	 * this from a stream map step; the message names the failing path.
	 */
	private UseCaseXml createUseCaseXml(Path useCasePath) {
		try {
			return new UseCaseXml(useCasePath, packageProjectDetails);
		} catch (IOException | SAXException e) {
			throw new MojoExecutionRuntimeException(
					"Unable to read usecase xml definition from asset bundle: " + useCasePath.toString(),
					e
			);
		}
	}

	/**
	 * Wraps failures the same way as for use-case XML; the message names the zip path.
	 */
	private BusinessProcessZip createBusinessProcessZip(Path businessProcessZipPath) {
		try {
			return new BusinessProcessZip(packageProjectDetails, businessProcessZipPath);
		} catch (IOException | SAXException e) {
			throw new MojoExecutionRuntimeException(
					"Unable to read project.xml from business process package: " + businessProcessZipPath.toString(),
					e
			);
		}
	}

	/**
	 * One registry is created, handed to the factory, and then filled with the schemas read from
	 * the Maven project; each map entry is passed to registerExternalSchema as value, then key.
	 */
	private BusinessProcessSchemaCompilerFactory createSchemaCompiler(
			MavenProject packageModule,
			boolean schemaValidate,
			boolean mappingUpdate
	) {
		SchemaRegistry schemaRegistry = new SchemaRegistry();
		BusinessProcessSchemaCompilerFactory schemaCompiler =
				new BusinessProcessSchemaCompilerFactory(schemaRegistry, schemaValidate, mappingUpdate);

		SchemaReader.readSchemasFromMavenProject(packageModule).forEach(
				(key, value) -> schemaRegistry.registerExternalSchema(value, key)
		);
		return schemaCompiler;
	}

}
