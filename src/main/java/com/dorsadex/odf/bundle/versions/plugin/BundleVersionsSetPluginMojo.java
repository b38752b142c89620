package com.dorsadex.odf.bundle.versions.plugin;

import com.dorsadex.odf.bundle.versions.plugin.maven.MojoExecutionRuntimeException;
import com.dorsadex.odf.bundle.versions.plugin.maven.MojoFailureRuntimeException;

import java.io.File;
import java.util.List;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.repository.RemoteRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * requiresOnline makes Maven refuse this goal in offline mode, since artifacts may be fetched from
 * remote repositories.
 */
@Mojo(name = "update",
        requiresOnline = true)
public class BundleVersionsSetPluginMojo extends AbstractMojo {

    private static final Logger logger = LoggerFactory.getLogger(BundleVersionsSetPluginMojo.class);

    private static final String FAILURE_EXCEPTION_MESSAGE = "Versions update fails. See the errors below.";

    private static final String EXECUTION_EXCEPTION_MESSAGE = "Error occurred during applying updates.";

    // Parameters, having default values.

    /**
     * Updates human steps in all projects inside assembly.
     */
    @Parameter(property = "update.human", required = true, defaultValue = "true")
    private boolean updateHumanSteps;

    /**
     * Updates bot steps inside bcb-related projects in assembly.
     */
    @Parameter(property = "update.bot", required = true, defaultValue = "true")
    private boolean updateBcbBot;

    /**
     * Updates bot steps in bundle itself.
     */
    @Parameter(property = "update.non.bcb.bot", required = true, defaultValue = "true")
    private boolean updateNonBcbBot;

    /**
     * Validates json/mapper relationship.
     */
    @Parameter(property = "schema.validate", required = true, defaultValue = "true")
    private boolean schemaValidate;

    /**
     * Updates avro schemas / mappers if they are changed.
     */
    @Parameter(property = "schema.mapping.update", required = true, defaultValue = "true")
    private boolean mappingUpdate;

    /**
     * Forces execution even if no changes are required.
     */
    @Parameter(property = "bundle.update.force", defaultValue = "false")
    private boolean force;

    /**
     * Set to true to skip the update execution. Can be set from command line.
     */
    @Parameter(property = "bundle.update.skip", defaultValue = "false")
    private boolean skip;

    /**
     * The parent POM path to the project root, by default - '../'.
     */
    @Parameter(property = "root.project.path", required = true, defaultValue = "../")
    private File rootProjectDirectory;

    /**
     * Injected project: current project.
     */
    @Parameter(defaultValue = "${project}", required = true, readonly = true)
    private MavenProject project;

    /**
     * Injected repository system session: used to resolve dependencies.
     */
    @Parameter(defaultValue = "${repositorySystemSession}", readonly = true, required = true)
    private RepositorySystemSession repositorySession;

    /**
     * Injected remote repositories: used to resolve dependencies.
     */
    @Parameter(defaultValue = "${project.remoteProjectRepositories}", readonly = true, required = true)
    private List<RemoteRepository> repositories;

    /**
     * Injected plexus component: to resolve artifacts.
     */
    @Component
    private RepositorySystem repositorySystem;

    /**
     * Plexus component to be injected.
     */
    @Component
    private BundleVersioning bundleVersioning;

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // With skip set, nothing is initialised and no project files are read or changed.
        if (skip) {
            logger.info("Skipping bundle version update ("+ "update.skip is set to true" +")");
        }
        else {
            try {
                // - init -
                bundleVersioning.init(rootProjectDirectory, project, getDependencyResolver(), schemaValidate, mappingUpdate);

                // - update versions -
                if (force || bundleVersioning.areChangesRequired()) {
                    // Reached when force is set or a compared root property differs. Force
                    // bypasses only the comparison, not the validations.
                    bundleVersioning.validateProjectBeforeUpdate();

                    // apply updates to different types of artifacts and project components
                    bundleVersioning.updateVersions();

                    // Runs only if updateVersions returned without throwing.
                    bundleVersioning.validateProjectAfterUpdate();
                }
            } catch (MojoExecutionRuntimeException | IllegalArgumentException e) {
                // IllegalArgumentException is grouped with execution errors, so it surfaces as a
                // build error rather than a build failure.
                logger.error(EXECUTION_EXCEPTION_MESSAGE, e);
                throw new MojoExecutionException(FAILURE_EXCEPTION_MESSAGE, e);
            } catch (MojoFailureRuntimeException e) {
                // Failure runtime exceptions become MojoFailureException, which Maven reports as a
                // build failure rather than a build error.
                logger.error(FAILURE_EXCEPTION_MESSAGE, e);
                throw new MojoFailureException(FAILURE_EXCEPTION_MESSAGE, e);
            }
        }
    }

    /**
     * Falls back to the no-op resolver when any of the three injected repository values is null.
     * Artifacts are then built from POM coordinates and never downloaded.
     */
    public DependencyResolver getDependencyResolver() {
        if (repositorySystem != null && repositorySession != null && repositories != null) {
            return new AetherDependencyResolver(repositorySystem, repositorySession, repositories);
        } else {
            // repository access is not available, so artifacts are built without resolution
            return new NoOpDependencyResolver();
        }
    }
}
