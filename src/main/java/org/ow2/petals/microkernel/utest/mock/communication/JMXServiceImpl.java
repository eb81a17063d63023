package org.ow2.petals.microkernel.utest.mock.communication;

import org.objectweb.fractal.fraclet.annotations.Component;
import org.objectweb.fractal.fraclet.annotations.Interface;
import org.ow2.petals.microkernel.api.communication.JMXService;

/**
 * The JMX service that ContainerServiceRoot binds the container service to.
 */
@Component(provides = @Interface(name = "service", signature = JMXService.class))
public class JMXServiceImpl implements JMXService {
}
