package org.ow2.petals.microkernel.api.jbi.management;

/**
 * Type of the MBean name builder that the container service is bound to.
 */
public interface MBeanNameBuilder {
}
