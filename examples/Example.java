/*
 * Runs the microkernel's repository and container services end to end from the command line. First
 * it builds a repository component whose configuration comes from a lambda holding the first
 * argument. It starts that component and moves the unpacked component directory into the
 * repository. Next it creates the container composite and adds an installer named for the
 * component. That installer is bound to ContainerServiceImpl, and a JBI descriptor of the
 * requested kind is placed in it. Finally it prints the kind answers and removes the component
 * from the repository.
 */
import java.io.File;

import com.ebmwebsourcing.easycommons.lang.reflect.ReflectionHelper;

import org.objectweb.fractal.api.Component;
import org.objectweb.fractal.util.Fractal;
import org.ow2.petals.jbi.descriptor.original.generated.ComponentType;
import org.ow2.petals.jbi.descriptor.original.generated.Jbi;
import org.ow2.petals.microkernel.api.configuration.ConfigurationService;
import org.ow2.petals.microkernel.api.configuration.ContainerConfiguration;
import org.ow2.petals.microkernel.api.container.ContainerService;
import org.ow2.petals.microkernel.api.server.Binding;
import org.ow2.petals.microkernel.api.server.FractalHelper;
import org.ow2.petals.microkernel.api.system.repository.RepositoryService;
import org.ow2.petals.microkernel.container.ContainerServiceRoot;
import org.ow2.petals.microkernel.container.utest.DummyInstallerImpl;
import org.ow2.petals.microkernel.system.repository.RepositoryServiceImpl;

/**
 * Assembles the repository and container services as the microkernel does, installs a component,
 * asks its kind and removes it.
 *
 * Arguments: repository-directory unpacked-component-directory component-name
 * binding-component|service-engine
 */
public class Example {

    public static void main(final String[] args) throws Exception {
        final String componentName = args[2];
        // The kind argument becomes the constant's name, so "binding-component" turns into
        // BINDING_COMPONENT. Any other spelling makes valueOf throw IllegalArgumentException.
        final ComponentType componentType = ComponentType.valueOf(args[3].toUpperCase().replace('-', '_'));

        // The repository service, its configuration bound through its client interface
        final Component repositoryComponent = FractalHelper.createPrimitiveComponent(RepositoryServiceImpl.class);
        // ConfigurationService has a single method, so a lambda can stand in for it, and each call
        // builds a fresh configuration.
        final ConfigurationService configurationService = () -> {
            final ContainerConfiguration containerConfiguration = new ContainerConfiguration();
            containerConfiguration.setRepositoryDirectoryPath(args[0]);
            return containerConfiguration;
        };
        // This binding must come before the start, because startFc reads the repository path
        // through it.
        Fractal.getBindingController(repositoryComponent).bindFc("configuration", configurationService);
        FractalHelper.startComponent(repositoryComponent);
        final RepositoryService repositoryService = (RepositoryService) repositoryComponent.getFcInterface("service");
        // If a component of this name is already in the repository, this throws
        // ComponentAlreadyExistsException and nothing is moved.
        System.out.println("Installed in " + repositoryService.addComponent(componentName, new File(args[1])));

        // The container service, with an installer bound for the component
        final Component containerComposite = FractalHelper.createCompositeComponent(ContainerServiceRoot.class.getName());
        FractalHelper.startComponent(containerComposite);
        final Component installer = FractalHelper.createPrimitiveComponent(DummyInstallerImpl.class);
        // The name only labels the installer inside the composite; no bindings are made on it
        // here.
        FractalHelper.addComponent(installer, containerComposite, "Installer." + componentName, new Binding[] {});
        final Component containerServiceComponent = FractalHelper.getRecursiveComponentByName(
                Fractal.getContentController(containerComposite), "ContainerServiceImpl");
        // The client name must be "installers-" plus the component name. Otherwise
        // ContainerServiceImpl ignores the binding or cannot find it.
        Fractal.getBindingController(containerServiceComponent).bindFc("installers-" + componentName,
                installer.getFcInterface("service"));
        FractalHelper.startComponent(installer);
        final Jbi jbiDescriptor = new Jbi();
        final org.ow2.petals.jbi.descriptor.original.generated.Component jbiComponent = new org.ow2.petals.jbi.descriptor.original.generated.Component();
        jbiDescriptor.setComponent(jbiComponent);
        jbiComponent.setType(componentType);
        // DummyInstallerImpl has no setter, so the descriptor is written by reflection straight
        // into the field of its content object.
        ReflectionHelper.setFieldValue(installer.getFcInterface("/content"), "jbiDescriptor", jbiDescriptor);

        final ContainerService containerService = (ContainerService) containerServiceComponent.getFcInterface("service");
        // The second name has no installer bound, so both of its answers print false.
        for (final String name : new String[] { componentName, "no-installer-loaded" }) {
            System.out.println(name + ": isBindingComponent=" + containerService.isBindingComponent(name)
                    + ", isServiceEngine=" + containerService.isServiceEngine(name));
        }

        // This deletes the whole entry, install and work directories included.
        repositoryService.removeComponent(componentName);
        System.out.println("Removed " + componentName + " from the repository");
    }
}
