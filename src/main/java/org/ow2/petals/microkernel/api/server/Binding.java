package org.ow2.petals.microkernel.api.server;

/**
 * A binding to make on a component: its client interface of that name is bound to the server
 * interface.
 */
public class Binding {

    private final String clientInterfaceName;

    private final Object serverInterface;

    public Binding(final String clientInterfaceName, final Object serverInterface) {
        this.clientInterfaceName = clientInterfaceName;
        this.serverInterface = serverInterface;
    }

    public String getClientInterfaceName() {
        return this.clientInterfaceName;
    }

    public Object getServerInterface() {
        return this.serverInterface;
    }
}
