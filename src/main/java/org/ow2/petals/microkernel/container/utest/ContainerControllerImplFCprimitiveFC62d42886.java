/*
 * Factory that creates the primitive component holding ContainerControllerImpl. Its single
 * "service" interface is read from the class's Component annotation by FractalHelper.
 */
package org.ow2.petals.microkernel.container.utest;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.factory.InstantiationException;
import org.ow2.petals.microkernel.api.server.FractalHelper;

/**
 * Creates the primitive component whose content is ContainerControllerImpl.
 */
public class ContainerControllerImplFCprimitiveFC62d42886 {

    public Component newFcInstance() throws InstantiationException {
        return FractalHelper.createPrimitiveComponent(ContainerControllerImpl.class);
    }
}
