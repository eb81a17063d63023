/*
 * Factory that creates the primitive component holding ContainerServiceImpl. Its interfaces are
 * read from the class's provides and Requires annotations.
 */
package org.ow2.petals.microkernel.container;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.factory.InstantiationException;
import org.ow2.petals.microkernel.api.server.FractalHelper;

/**
 * Creates the primitive component whose content is ContainerServiceImpl.
 */
public class ContainerServiceImplFCprimitiveFC875c281e {

    public Component newFcInstance() throws InstantiationException {
        return FractalHelper.createPrimitiveComponent(ContainerServiceImpl.class);
    }
}
