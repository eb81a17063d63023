package org.ow2.petals.microkernel.jbi.management;

import org.objectweb.fractal.fraclet.annotations.Component;
import org.objectweb.fractal.fraclet.annotations.Interface;
import org.ow2.petals.microkernel.api.jbi.management.MBeanNameBuilder;

/**
 * The MBean name builder that ContainerServiceRoot binds the container service to.
 */
@Component(provides = @Interface(name = "service", signature = MBeanNameBuilder.class))
public class MBeanNameBuilderImpl implements MBeanNameBuilder {
}
