/*
 * Models a multi-module Maven project and rewrites its bundled assets in place. The constructor
 * builds the asset bundle module from the package module first, because the BCB merge and the
 * initial use-case info both read from it. It also reads the root module's details. applyUpdates
 * then handles each asset kind in a fixed order: business process zips, use-case XMLs,
 * meta-info.json, CSV datastores, the Liquibase change log, S3 resources and templates. Each stage
 * builds its update list from the shared modelDataProvider, bcbModules, rootProjectDetails or
 * initialUsecaseInfo.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.api.model.update.BusinessProcessUpdates;
import com.dorsadex.odf.bundle.versions.api.model.update.EmptyUpdates;
import com.dorsadex.odf.bundle.versions.api.model.update.JsonUpdates;
import com.dorsadex.odf.bundle.versions.api.model.update.Update;
import com.dorsadex.odf.bundle.versions.api.model.update.UseCaseUpdates;
import com.dorsadex.odf.bundle.versions.api.model.update.liquibase.LiquibaseMigrationUpdate;
import com.dorsadex.odf.bundle.versions.api.model.update.liquibase.LiquibaseMigrationUpdates;
import com.dorsadex.odf.bundle.versions.plugin.DependencyResolver;
import com.dorsadex.odf.bundle.versions.plugin.maven.MavenProjectStructure;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an ODF project,
 * gathering all required project data from a {@link MavenProjectStructure}.
 */
public class OdfProject {

    private static final Logger logger = LoggerFactory.getLogger(OdfProject.class);

    private final ModelDataProvider modelDataProvider;
    private final Collection<BcbModule> bcbModules;
    private final AssetBundleModule assetBundleProject;
    private final ProjectDetails rootProjectDetails;
    private final InitialUsecaseInfo initialUsecaseInfo;

    /**
     * The two flags are only forwarded to AssetBundlePackageModule. Field assignment order
     * matters: assetBundleProject must exist before the BCB merge and the InitialUsecaseInfo
     * creation, which both read it.
     */
    public OdfProject(MavenProjectStructure mavenProjectStructure, ModelDataProvider modelDataProvider, DependencyResolver dependencyResolver, boolean schemaValidate, boolean mappingUpdate) {
        this.modelDataProvider = modelDataProvider;
        assetBundleProject = new AssetBundlePackageModule(mavenProjectStructure.getPackageModule(), modelDataProvider, dependencyResolver, schemaValidate, mappingUpdate);
        bcbModules = new MergedBcbModules(assetBundleProject, mavenProjectStructure.getBcbProjects(), modelDataProvider).getBcbModules();
        rootProjectDetails = new MavenProjectDetails(mavenProjectStructure.getRootModule());
        initialUsecaseInfo = new InitialUsecaseInfo(assetBundleProject.getMetaInfoJson());
    }

    /**
     * Defaults both schemaValidate and mappingUpdate to true.
     */
    public OdfProject(MavenProjectStructure mavenProjectStructure, ModelDataProvider modelDataProvider, DependencyResolver dependencyResolver) {
        this(mavenProjectStructure, modelDataProvider, dependencyResolver, true, true);
    }

    /**
     * Yields an empty string rather than an empty Optional when the meta-info carries no version.
     */
    public String getVersion() {
        return initialUsecaseInfo.getVersion().orElse("");
    }

    public Optional<String> getUsecaseCode() {
        return initialUsecaseInfo.getCode();
    }

    public Optional<String> getDataModelVersion() {
        return initialUsecaseInfo.getDataModelVersion();
    }

    public void applyUpdates() {
        logger.debug("Applying updates to business process zips");
        // One BusinessProcessUpdates instance is built once and shared by every zip in the loop
        // below.
        BusinessProcessUpdates bpUpdates = new BusinessProcessUpdates(assetBundleProject, modelDataProvider, bcbModules);
        assetBundleProject.getBusinessProcessZips().forEach(businessProcessZip -> {
            logger.debug("Processing business process zip: {}", businessProcessZip.getInitialZipName());
            // Each zip is saved and renamed right after its own updates, not after the whole loop.
            businessProcessZip.applyUpdates(bpUpdates).saveAndRename();
        });
        logger.debug("Business process zips update completed");

        logger.debug("Applying updates to use-case XMLs");
        List<Update> useCaseUpdates = new UseCaseUpdates(assetBundleProject, modelDataProvider, bcbModules).getUpdates();
        // The same update list object is applied to every use-case XML.
        assetBundleProject.getUseCaseXmls().forEach(useCaseXml -> useCaseXml.applyUpdates(useCaseUpdates));
        logger.debug("Use-case XMLs update completed");

        logger.debug("Applying updates to meta-info.json");
        List<Update> metaInfoUpdates = new JsonUpdates(rootProjectDetails, modelDataProvider).getUpdates();
        assetBundleProject.getMetaInfoJson().applyUpdates(metaInfoUpdates);
        logger.debug("meta-info.json update completed");

        logger.debug("Renaming CSV datastore files");
        // Each datastore gets a fresh EmptyUpdates list, and the step is logged as a rename, not a
        // content change.
        assetBundleProject.getDataStoreCsvs().forEach(dataStore -> dataStore.applyUpdates(new EmptyUpdates().getUpdates()));
        logger.debug("CSV datastore files renaming completed");

        logger.debug("Applying updates to Liquibase migrations");
        // The migration update list is built even when there is no change log or no migration is
        // required.
        List<LiquibaseMigrationUpdate<?>> migrationUpdates = new LiquibaseMigrationUpdates(rootProjectDetails, initialUsecaseInfo).getUpdates();
        assetBundleProject.getLiquibaseChangeLog().ifPresent(changeLog -> {
            // When there is no change log, or MigrationResolver reports no update is needed, the
            // change log is neither modified nor saved.
            if (new MigrationResolver(rootProjectDetails, initialUsecaseInfo).isMigrationsUpdateRequired()) {
                changeLog.applyUpdates(migrationUpdates);
                changeLog.save();
            }
        });
        logger.debug("Liquibase migrations update completed");

        logger.debug("Renaming S3 resource files");
        assetBundleProject.getS3Resources().forEach(s3
                -> s3.applyUpdates(new EmptyUpdates().getUpdates()));
        logger.debug("S3 resource files renaming completed");

        logger.debug("Renaming template files");
        assetBundleProject.getTemplatesContent().forEach(template
                -> template.applyUpdates(new EmptyUpdates().getUpdates()));
        logger.debug("Template files renaming completed");
    }

    AssetBundleModule getAssetBundleModule() {
        return assetBundleProject;
    }

    Collection<BcbModule> getBcbModules() {
        return bcbModules;
    }
}
