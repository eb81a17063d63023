package org.ow2.petals.microkernel.container.utest;

import org.objectweb.fractal.fraclet.annotations.Component;
import org.objectweb.fractal.fraclet.annotations.Interface;
import org.ow2.petals.microkernel.api.container.ContainerController;

/**
 * The container controller that ContainerServiceRoot binds the container service to.
 */
@Component(provides = @Interface(name = "service", signature = ContainerController.class))
public class ContainerControllerImpl implements ContainerController {
}
