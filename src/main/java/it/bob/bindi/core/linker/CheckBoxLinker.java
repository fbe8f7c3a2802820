/*
 * Gives CheckBox views CompoundLinker's checked-state binding unchanged.
 */
package it.bob.bindi.core.linker;

public class CheckBoxLinker extends CompoundLinker {

}
