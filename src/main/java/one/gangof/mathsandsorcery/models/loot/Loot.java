/*
 * A collectable reward with a value range, an id, a display name, a texture name and an animation
 * name; the loot types here each return null for one of the last two.
 */
package one.gangof.mathsandsorcery.models.loot;

import one.gangof.mathsandsorcery.models.Commonness;

public interface Loot extends Commonness {

	void collect(int value);

	String getId();

	String getName();

	String getTextureName();

	String getAnimationName();

	int getMin();

	int getMax();

}
