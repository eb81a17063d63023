/*
 * Holds no state; each call to newFcInstance delegates entirely to FractalHelper, passing the
 * JMXServiceImpl class as the component's content, and propagates any InstantiationException.
 */
package org.ow2.petals.microkernel.utest.mock.communication;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.factory.InstantiationException;
import org.ow2.petals.microkernel.api.server.FractalHelper;

/**
 * Creates the primitive component whose content is JMXServiceImpl.
 */
public class JMXServiceImplFCprimitiveFCa5634000 {

    public Component newFcInstance() throws InstantiationException {
        return FractalHelper.createPrimitiveComponent(JMXServiceImpl.class);
    }
}
