/*
 * Empty class that declares no properties, methods or constructor parameters.
 */
package app.holder

class ReservedE {
}
