/*
 * Declares a package-private class with no fields and only an empty constructor.
 */
package com.syrerio.dmunix.ep.ilts;

class DMXNetworkInterfaceIlt$1 {

    DMXNetworkInterfaceIlt$1() {
    }
}
