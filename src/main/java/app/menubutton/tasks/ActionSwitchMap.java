/*
 * Declares an empty abstract type with no members or behavior.
 */
package app.menubutton.tasks;

public abstract class ActionSwitchMap {
}
