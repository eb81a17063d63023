/*
 * Checks how the container service answers isBindingComponent and isServiceEngine for a component
 * name. Every test first builds and starts a fresh root composite, then finds the
 * "ContainerServiceImpl" subcomponent by name and uses its "service" interface. Some tests also
 * add a DummyInstallerImpl component and bind it to the container service as "installers-" plus
 * the component name. They then inject a JBI descriptor with the wanted component type into the
 * installer by reflection. A query is true only when an installer is bound under the asked name
 * and its descriptor has the matching type. An unknown name or the other type gives false.
 */
package org.ow2.petals.microkernel.container;

import com.ebmwebsourcing.easycommons.lang.reflect.ReflectionHelper;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.api.NoSuchInterfaceException;
import org.objectweb.fractal.api.control.BindingController;
import org.objectweb.fractal.api.control.ContentController;
import org.objectweb.fractal.api.control.IllegalBindingException;
import org.objectweb.fractal.api.control.IllegalContentException;
import org.objectweb.fractal.api.control.IllegalLifeCycleException;
import org.objectweb.fractal.api.factory.InstantiationException;
import org.objectweb.fractal.util.Fractal;
import org.ow2.petals.jbi.descriptor.original.generated.ComponentType;
import org.ow2.petals.jbi.descriptor.original.generated.Jbi;
import org.ow2.petals.microkernel.api.container.ContainerService;
import org.ow2.petals.microkernel.api.server.Binding;
import org.ow2.petals.microkernel.api.server.FractalHelper;
import org.ow2.petals.microkernel.container.utest.DummyInstallerImpl;

public class ContainerServiceImplTest {

    /**
     * This is the same string that ContainerServiceRoot sets as its composite's name, and
     * FractalHelper creates the composite from it.
     */
    private static final String FRACTAL_ROOT_COMPOSITE_NAME = "org.ow2.petals.microkernel.container.ContainerServiceRoot";

    /**
     * A new composite is created and started on every call, so installers added in one test never
     * reach another test.
     */
    private Component getContainerCompositeStarted()
            throws NoSuchInterfaceException, IllegalLifeCycleException, InstantiationException {
        final Component containerComposite = FractalHelper.createCompositeComponent(FRACTAL_ROOT_COMPOSITE_NAME);
        FractalHelper.startComponent(containerComposite);
        return containerComposite;
    }

    /**
     * The search descends through nested composites by name. A missing component or interface
     * fails the test through an assertion instead of a NullPointerException later. The cast holds
     * only if the "service" interface implements ContainerService.
     */
    private ContainerService getContainerService(final Component containerComposite) throws NoSuchInterfaceException {

        final ContentController containerCompositeCC = Fractal.getContentController(containerComposite);
        final Component containerServiceComp = FractalHelper.getRecursiveComponentByName(containerCompositeCC, "ContainerServiceImpl");
        Assertions.assertNotNull(containerServiceComp, "Fractal component 'ContainerService' not found");
        final ContainerService containerService = (ContainerService) containerServiceComp.getFcInterface("service");
        Assertions.assertNotNull(containerService, "Server interface of Fractal component 'ContainerService' not found");
        return containerService;
    }

    /**
     * The installer is added with no bindings of its own. The container service's client side is
     * then bound by hand, and the installer is started only after that binding is in place. For
     * example, "a-component-loaded" gives a subcomponent named "Installer.a-component-loaded" and
     * a binding named "installers-a-component-loaded". The container service is reached by name
     * lookup, not through a field, so this works on any composite from
     * getContainerCompositeStarted.
     */
    private Component addAndStartInstaller(final Component containerComposite, final String componentName)
            throws NoSuchInterfaceException, IllegalContentException, IllegalLifeCycleException, IllegalBindingException,
            InstantiationException {

        // Instantiate and add the installer
        final Component installerComponent = FractalHelper.createPrimitiveComponent(DummyInstallerImpl.class);
        FractalHelper.addComponent(installerComponent, containerComposite, "Installer." + componentName,
                new Binding[] {});

        final ContentController containerCompositeCC = Fractal.getContentController(containerComposite);
        final Component containerServiceComp = FractalHelper.getRecursiveComponentByName(containerCompositeCC, "ContainerServiceImpl");
        final BindingController containerServiceComponentBC = Fractal.getBindingController(containerServiceComp);
        containerServiceComponentBC.bindFc("installers-" + componentName, installerComponent.getFcInterface("service"));

        // Start the installer
        FractalHelper.startComponent(installerComponent);

        return installerComponent;
    }

    /**
     * With no installer bound at all, the query must return false rather than throw.
     */
    @Test
    public void IsBinding_NoInstallerLoaded() throws NoSuchInterfaceException, IllegalLifeCycleException, InstantiationException {

        // Start the container composite
        final ContainerService containerService = getContainerService(getContainerCompositeStarted());

        // Call and check isBindingComponent()
        Assertions.assertFalse(containerService.isBindingComponent("no-installer-loaded"));
    }

    /**
     * An installer is bound under a different name, so the lookup for "no-installer-loaded" finds
     * nothing and must return false.
     */
    @Test
    public void IsBinding_NoInstallerLoadedForRequestedComponent() throws NoSuchInterfaceException, IllegalLifeCycleException,
            InstantiationException, IllegalContentException, IllegalBindingException {

        // Start the container composite and add an installer
        final Component containerComposite = getContainerCompositeStarted();
        addAndStartInstaller(containerComposite, "a-component-loaded");
        final ContainerService containerService = getContainerService(containerComposite);

        // Call and check isBindingComponent()
        Assertions.assertFalse(containerService.isBindingComponent("no-installer-loaded"));
    }

    /**
     * The installer's descriptor is set to a binding component, so the query by the same name it
     * was bound under must return true.
     */
    @Test
    public void IsBinding_InstallerLoaded() throws NoSuchInterfaceException, IllegalLifeCycleException, InstantiationException,
            IllegalContentException, IllegalBindingException {

        // Start the container composite and add an installer
        final Component containerComposite = getContainerCompositeStarted();
        final String componentName = "a-component-loaded";
        final Component installer = addAndStartInstaller(containerComposite, componentName);

        // Set the component type to BC in the DummyInstaller
        final Jbi jbiDescriptor = new Jbi();
        final org.ow2.petals.jbi.descriptor.original.generated.Component jbiComponent = new org.ow2.petals.jbi.descriptor.original.generated.Component();
        jbiDescriptor.setComponent(jbiComponent);
        jbiComponent.setType(ComponentType.BINDING_COMPONENT);
        // The "/content" interface gives the installer's implementation object. Its jbiDescriptor
        // field is overwritten directly, so the type is in place before the container service is
        // queried.
        ReflectionHelper.setFieldValue(installer.getFcInterface("/content"), "jbiDescriptor",
                jbiDescriptor);

        // Retrieve a server interface of the container service
        final ContainerService containerService = getContainerService(containerComposite);

        // Call and check isBindingComponent()
        Assertions.assertTrue(containerService.isBindingComponent(componentName));
    }

    /**
     * The name matches a bound installer, but its descriptor says service engine, so
     * isBindingComponent must return false. This shows the result depends on the type, not only on
     * an installer being present.
     */
    @Test
    public void IsBinding_InstallerLoadedButServiceEngine() throws NoSuchInterfaceException, IllegalLifeCycleException,
            InstantiationException, IllegalContentException, IllegalBindingException {

        // Start the container composite and add an installer
        final Component containerComposite = getContainerCompositeStarted();
        final String componentName = "a-component-loaded";
        final Component installer = addAndStartInstaller(containerComposite, componentName);

        // Set the component type to SE in the DummyInstaller
        final Jbi jbiDescriptor = new Jbi();
        final org.ow2.petals.jbi.descriptor.original.generated.Component jbiComponent = new org.ow2.petals.jbi.descriptor.original.generated.Component();
        jbiDescriptor.setComponent(jbiComponent);
        jbiComponent.setType(ComponentType.SERVICE_ENGINE);
        // This injection happens after the installer was started, and the query below reads the
        // type at call time.
        ReflectionHelper.setFieldValue(installer.getFcInterface("/content"), "jbiDescriptor",
                jbiDescriptor);

        // Retrieve a server interface of the container service
        final ContainerService containerService = getContainerService(containerComposite);

        // Call and check isBindingComponent()
        Assertions.assertFalse(containerService.isBindingComponent(componentName));
    }

    /**
     * This is the isServiceEngine counterpart of IsBinding_NoInstallerLoaded, and it must give
     * false with no installer bound.
     */
    @Test
    public void IsEngine_NoInstallerLoaded() throws NoSuchInterfaceException, IllegalLifeCycleException, InstantiationException {

        // Start the container composite
        final ContainerService containerService = getContainerService(getContainerCompositeStarted());

        // Call and check isServiceEngine()
        Assertions.assertFalse(containerService.isServiceEngine("no-installer-loaded"));
    }

    /**
     * An installer bound under another name does not match "no-installer-loaded", so the result
     * stays false.
     */
    @Test
    public void IsEngine_NoInstallerLoadedForRequestedComponent() throws NoSuchInterfaceException, IllegalLifeCycleException,
            InstantiationException, IllegalContentException, IllegalBindingException {

        // Start the container composite and add an installer
        final Component containerComposite = getContainerCompositeStarted();
        addAndStartInstaller(containerComposite, "a-component-loaded");
        final ContainerService containerService = getContainerService(containerComposite);

        // Call and check isServiceEngine()
        Assertions.assertFalse(containerService.isServiceEngine("no-installer-loaded"));
    }

    /**
     * This is the same setup as IsBinding_InstallerLoadedButServiceEngine, but it asks the
     * matching question, so it must give true.
     */
    @Test
    public void IsEngine_InstallerLoaded() throws NoSuchInterfaceException, IllegalLifeCycleException, InstantiationException,
            IllegalContentException, IllegalBindingException {

        // Start the container composite and add an installer
        final Component containerComposite = getContainerCompositeStarted();
        final String componentName = "a-component-loaded";
        final Component installer = addAndStartInstaller(containerComposite, componentName);

        // Set the component type to SE in the DummyInstaller
        final Jbi jbiDescriptor = new Jbi();
        final org.ow2.petals.jbi.descriptor.original.generated.Component jbiComponent = new org.ow2.petals.jbi.descriptor.original.generated.Component();
        jbiDescriptor.setComponent(jbiComponent);
        jbiComponent.setType(ComponentType.SERVICE_ENGINE);
        ReflectionHelper.setFieldValue(installer.getFcInterface("/content"), "jbiDescriptor",
                jbiDescriptor);

        // Retrieve a server interface of the container service
        final ContainerService containerService = getContainerService(containerComposite);

        // Call and check isServiceEngine()
        Assertions.assertTrue(containerService.isServiceEngine(componentName));
    }

    /**
     * A binding-component descriptor makes isServiceEngine false, even though an installer is
     * bound under the asked name.
     */
    @Test
    public void IsEngine_InstallerLoadedButBindingComponent() throws NoSuchInterfaceException, IllegalLifeCycleException,
            InstantiationException, IllegalContentException, IllegalBindingException {

        // Start the container composite and add an installer
        final Component containerComposite = getContainerCompositeStarted();
        final String componentName = "a-component-loaded";
        final Component installer = addAndStartInstaller(containerComposite, componentName);

        // Set the component type to BC in the DummyInstaller
        final Jbi jbiDescriptor = new Jbi();
        final org.ow2.petals.jbi.descriptor.original.generated.Component jbiComponent = new org.ow2.petals.jbi.descriptor.original.generated.Component();
        jbiDescriptor.setComponent(jbiComponent);
        jbiComponent.setType(ComponentType.BINDING_COMPONENT);
        // The type must be injected before the query, because the installer starts with no
        // descriptor set by this test.
        ReflectionHelper.setFieldValue(installer.getFcInterface("/content"), "jbiDescriptor",
                jbiDescriptor);

        // Retrieve a server interface of the container service
        final ContainerService containerService = getContainerService(containerComposite);

        // Call and check isServiceEngine()
        Assertions.assertFalse(containerService.isServiceEngine(componentName));
    }
}
