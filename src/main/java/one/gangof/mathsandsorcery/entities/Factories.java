/*
 * Keeps one shared instance of each entity factory plus a set of z values, all as static final
 * fields, so every caller uses the same factory objects and the same constants.
 */
package one.gangof.mathsandsorcery.entities;

import one.gangof.mathsandsorcery.entities.factories.CharacterFactory;
import one.gangof.mathsandsorcery.entities.factories.CommonFactory;
import one.gangof.mathsandsorcery.entities.factories.ComponentFactory;
import one.gangof.mathsandsorcery.entities.factories.EffectFactory;
import one.gangof.mathsandsorcery.entities.factories.EnvironmentFactory;

public class Factories {

    public final static ComponentFactory component = new ComponentFactory();
    public final static CommonFactory common = new CommonFactory();
    public final static EnvironmentFactory environment = new EnvironmentFactory();
    public final static CharacterFactory character = new CharacterFactory();
    public final static EffectFactory effect = new EffectFactory();

    /**
     * These z values run from 100 for the background, through 50, 40 and 30 for enemies, spells
     * and effects, down to 0 for the hero.
     */
    public final static float zLevelBackground = 100f;
    public final static float zEnemy = 50f;
    public final static float zSpell = 40f;
    public final static float zFx = 30f;
    public final static float zHero = 0f;
}
