/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syrerio.dmunix.ep.ilts;

class DMXPhysicalDiskIlt$1 {}
