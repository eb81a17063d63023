package org.ow2.petals.microkernel.api.container;

/**
 * Type of the container controller that the container service is bound to.
 */
public interface ContainerController {
}
