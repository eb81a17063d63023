package org.ow2.petals.microkernel.api.jbi.management;

/**
 * The kinds of JBI archive that the repository holds.
 */
public enum JbiArchiveType {
    COMPONENT_TYPE,
    SL_TYPE,
    SA_TYPE
}
