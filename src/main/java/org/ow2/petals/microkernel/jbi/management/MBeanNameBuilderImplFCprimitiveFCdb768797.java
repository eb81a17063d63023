/*
 * Factory that creates the primitive component holding MBeanNameBuilderImpl. Its single "service"
 * interface is read from the class's Component annotation by FractalHelper.
 */
package org.ow2.petals.microkernel.jbi.management;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.factory.InstantiationException;
import org.ow2.petals.microkernel.api.server.FractalHelper;

/**
 * Creates the primitive component whose content is MBeanNameBuilderImpl.
 */
public class MBeanNameBuilderImplFCprimitiveFCdb768797 {

    public Component newFcInstance() throws InstantiationException {
        return FractalHelper.createPrimitiveComponent(MBeanNameBuilderImpl.class);
    }
}
