/*
 * Class that takes a whiteClick Boolean, with no stored property or body.
 */
package app.holder

class FlagHolder(whiteClick: Boolean)
