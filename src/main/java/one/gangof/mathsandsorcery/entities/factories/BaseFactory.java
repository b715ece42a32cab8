/*
 * Gives every subclass an error-level libGDX logger named after its concrete class.
 */
package one.gangof.mathsandsorcery.entities.factories;

import com.badlogic.gdx.utils.Logger;

public abstract class BaseFactory {

    protected Logger logger = new Logger(this.getClass().getSimpleName(), Logger.ERROR);
}
