package org.ow2.petals.microkernel.api.communication;

/**
 * Type of the JMX service that the container service is bound to.
 */
public interface JMXService {
}
