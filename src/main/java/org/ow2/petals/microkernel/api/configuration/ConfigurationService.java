package org.ow2.petals.microkernel.api.configuration;

/**
 * Gives the configuration of the container.
 */
public interface ConfigurationService {

    ContainerConfiguration getContainerConfiguration();
}
