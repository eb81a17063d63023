/*
 * Mutable holder of the repository directory path. RepositoryServiceImpl turns this path into its
 * directory each time it starts.
 */
package org.ow2.petals.microkernel.api.configuration;

/**
 * The configuration of the container.
 */
public class ContainerConfiguration {

    private String repositoryDirectoryPath;

    public String getRepositoryDirectoryPath() {
        return this.repositoryDirectoryPath;
    }

    public void setRepositoryDirectoryPath(final String repositoryDirectoryPath) {
        this.repositoryDirectoryPath = repositoryDirectoryPath;
    }
}
