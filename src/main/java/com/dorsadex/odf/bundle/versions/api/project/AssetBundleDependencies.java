/*
 * Collects, from a project's Maven dependencies, the resolved jars that contain bot tasks, and
 * exposes them as BcbModule instances. All the work happens once in the constructor, and
 * getBcbModules returns the stored list.
 */
package com.dorsadex.odf.bundle.versions.api.project;

import com.dorsadex.odf.bundle.versions.api.model.ModelDataProvider;
import com.dorsadex.odf.bundle.versions.plugin.DependencyResolver;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.maven.model.Dependency;
import org.eclipse.aether.artifact.Artifact;

public class AssetBundleDependencies implements BcbModules {

	private final List<BcbModule> bcbModules;


	public AssetBundleDependencies(
			Collection<Dependency> dependencies, ModelDataProvider modelDataProvider,
			DependencyResolver dependencyResolver
	) {
		// Only dependencies with no type or with type jar are resolved. Artifacts whose file is
		// null or missing are dropped before a ZipFile is opened, and jars with an empty bot-task
		// list are discarded last.
		this.bcbModules = dependencies.stream()
				.filter(dependency -> StringUtils.isEmpty(dependency.getType()) || "jar".equals(dependency.getType()))
				.map(dependencyResolver::resolveDependency)
				.filter(artifact -> Objects.nonNull(artifact.getFile()) && artifact.getFile().exists())
				.map(artifact -> toBcbModule(artifact, modelDataProvider))
				.filter(bcbJar -> !bcbJar.getBotTasks().isEmpty())
				.collect(Collectors.toList());
	}

	@Override
	public Collection<BcbModule> getBcbModules() {
		return bcbModules;
	}

	private BcbModule toBcbModule(Artifact artifact, ModelDataProvider modelDataProvider) {
		return new BcbJar(new ZipFile(artifact.getFile()), new MavenProjectDetails(artifact), modelDataProvider);
	}

}
