/*
 * Assembles a Fractal composite that holds a container service together with a container
 * controller, a JMX service and an MBean name builder. Each call to newFcInstance creates four new
 * primitive subcomponents from their factory classes and names each one. It then adds them to a
 * new composite and binds the container service's three client interfaces to the "service"
 * interface of the other three. The fields keep the instances from the latest call, and no
 * component is started here.
 */
package org.ow2.petals.microkernel.container;

import juliac.compositeFCb62;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.Type;
import org.objectweb.fractal.api.factory.Factory;
import org.objectweb.fractal.api.type.InterfaceType;
import org.objectweb.fractal.julia.factory.ChainedInstantiationException;
import org.objectweb.fractal.julia.type.BasicComponentType;
import org.objectweb.fractal.util.Fractal;
import org.ow2.petals.microkernel.container.utest.ContainerControllerImplFCprimitiveFC62d42886;
import org.ow2.petals.microkernel.jbi.management.MBeanNameBuilderImplFCprimitiveFCdb768797;
import org.ow2.petals.microkernel.utest.mock.communication.JMXServiceImplFCprimitiveFCa5634000;

public class ContainerServiceRoot implements Factory {

    private Component containerController;

    private Component jmx;

    private Component mbeanNameBuilder;

    private Component containerServiceImpl;

    private Component composite;

    /**
     * Descriptor queries are not supported, so any caller gets an UnsupportedOperationException.
     */
    public Object getFcContentDesc() {
        throw new UnsupportedOperationException();
    }

    /**
     * This always throws UnsupportedOperationException, the same as getFcContentDesc.
     */
    public Object getFcControllerDesc() {
        throw new UnsupportedOperationException();
    }

    /**
     * Each subcomponent is created and named before it is used. All four are added to the
     * composite before any binding is made, so the bindFc calls run only after the whole content
     * is in place.
     */
    private void newFcInstance0() throws Exception {
        containerController = new ContainerControllerImplFCprimitiveFC62d42886().newFcInstance();
        Fractal.getNameController(containerController).setFcName(
                "ContainerControllerImpl");
        jmx = new JMXServiceImplFCprimitiveFCa5634000().newFcInstance();
        Fractal.getNameController(jmx).setFcName("JMXServiceImpl");
        mbeanNameBuilder = new MBeanNameBuilderImplFCprimitiveFCdb768797().newFcInstance();
        Fractal.getNameController(mbeanNameBuilder).setFcName("MBeanNameBuilderImpl");
        containerServiceImpl = new ContainerServiceImplFCprimitiveFC875c281e().newFcInstance();
        Fractal.getNameController(containerServiceImpl).setFcName(
                "ContainerServiceImpl");
        composite = new compositeFCb62().newFcInstance();
        // The test locates this composite by this same string.
        Fractal.getNameController(composite).setFcName(
                "org.ow2.petals.microkernel.container.ContainerServiceRoot");
        Fractal.getContentController(composite).addFcSubComponent(containerController);
        Fractal.getContentController(composite).addFcSubComponent(jmx);
        Fractal.getContentController(composite).addFcSubComponent(mbeanNameBuilder);
        Fractal.getContentController(composite).addFcSubComponent(containerServiceImpl);
        // The container service's client interfaces are named "containerController", "jmx" and
        // "mbean-name-builder", and each is bound to the "service" server interface of its target.
        // An unknown name makes bindFc or getFcInterface throw a checked exception.
        Fractal.getBindingController(containerServiceImpl).bindFc(
                "containerController", containerController.getFcInterface("service"));
        Fractal.getBindingController(containerServiceImpl).bindFc(
                "jmx",
                jmx.getFcInterface("service"));
        Fractal.getBindingController(containerServiceImpl).bindFc(
                "mbean-name-builder",
                mbeanNameBuilder.getFcInterface("service"));
    }

    /**
     * An InstantiationException or RuntimeException from the assembly is rethrown unchanged. Any
     * other checked exception, such as NoSuchInterfaceException, is wrapped in a
     * ChainedInstantiationException whose message is the exception's class name, ": " and its
     * message. The composite is returned only after every binding has succeeded.
     */
    public Component newFcInstance()
            throws org.objectweb.fractal.api.factory.InstantiationException {
        try {
            newFcInstance0();
        } catch (final org.objectweb.fractal.api.factory.InstantiationException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Exception e) {
            throw new ChainedInstantiationException(e, null, e.getClass().getName() + ": "
                    + e.getMessage());
        }
        return composite;
    }

    /**
     * This reports a component type with no interfaces. The checked InstantiationException
     * declared by BasicComponentType is rethrown as an unchecked juliac RuntimeException.
     */
    public Type getFcInstanceType() {
        try {
            return new BasicComponentType(new InterfaceType[] {  });
        } catch (final org.objectweb.fractal.api.factory.InstantiationException e) {
            throw new org.objectweb.fractal.juliac.runtime.RuntimeException(e);
        }
    }
}
