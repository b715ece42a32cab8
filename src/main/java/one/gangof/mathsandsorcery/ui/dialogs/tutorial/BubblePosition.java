/*
 * Which side of the highlighted target the speech bubble sits on.
 */
package one.gangof.mathsandsorcery.ui.dialogs.tutorial;

public enum BubblePosition
{
	Above,
	Below
}
