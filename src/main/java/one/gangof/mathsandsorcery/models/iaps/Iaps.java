/*
 * Builds the fixed set of purchase offers once, keeps them in insertion order and indexed by
 * product id, and picks which offer to suggest for a needed amount.
 */
package one.gangof.mathsandsorcery.models.iaps;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;

public class Iaps {

	private Array<Iap> all;

	private ObjectMap<String, Iap> byId;

	private Logger logger = new Logger(getClass().getSimpleName(), Logger.ERROR);

	public Iaps() {
		initializeIaps();
	}

	private void initializeIaps() {
		all = new Array<>(true, 5);
		byId = new ObjectMap<>();

		all.add(new Mana1Iap());
		all.add(new Mana2Iap());
		all.add(new Mana3Iap());

		for (Iap iap : all) {
			byId.put(iap.getId(), iap);
		}
	}

	public Iap getById(String id) {
		// An unknown id gives null.
		return byId.get(id, null);
	}

	/**
	 * Returns the offer with the smallest value strictly above the given value, or the
	 * highest-valued offer when none is above it; with values 100, 500 and 1500, asking for 200
	 * gives 500, for 500 gives 1500 and for 2000 gives 1500.
	 */
	public Iap getForValue(int value) {
		Iap start = null;
		// get the iap with the highest value... this one is the fallback.
		for (Iap iap : all) {
			if (iap.getValue() == null) {
				continue;
			}
			if (start == null) {
				start = iap;
			} else {
				if (iap.getValue() > start.getValue()) {
					start = iap;
				}
			}
		}

		Iap compare = start;

		// now get the smallest iap higher than the value.
		for (Iap iap : all) {
			if (iap.getValue() == null) {
				continue;
			}
			// compare only ever shrinks, so the result does not depend on list order.
			if ((iap.getValue() < compare.getValue()) && (iap.getValue() > value)) {
				compare = iap;
			}
		}


		return compare;
	}

	public Array<Iap> getAll() {
		return all;
	}
}
