/*
 * Carries the settings that shape a generated expression: which operators to use, a value boundary
 * per operator, and flags for always growing the tree down the left side and for keeping
 * subtraction results from going negative.
 */
package one.gangof.mathsandsorcery.expressions;

import com.badlogic.gdx.utils.ObjectMap;

public class Options {

    private Operator[] operators;
    private ObjectMap<Operator, Boundary> boundaries;
    private boolean forceLeftBalanced;
    private boolean forcePositiveResult;

    public Options(Operator[] operators, ObjectMap<Operator, Boundary> boundaries, boolean forceLeftBalanced, boolean forcePositiveResult) {
        this.operators = operators;
        this.boundaries = boundaries;
        this.forceLeftBalanced = forceLeftBalanced;
        this.forcePositiveResult = forcePositiveResult;
    }

    /**
     * Both flags default to true here.
     */
    public static Options create(Operator[] operators, int difficulty) {
        return Options.create(operators, difficulty, true, true);
    }

    public static Options create(Operator[] operators, int difficulty, boolean forceLeftBalanced, boolean forcePositiveResult) {
        return new Options(operators, Options.createBoundaries(difficulty), forceLeftBalanced, forcePositiveResult);
    }

    /**
     * All four operators get the same boundary from 1 to 9, so getBoundaryFor finds an entry for
     * each of them.
     */
    private static ObjectMap<Operator, Boundary> createBoundaries(int difficulty) {
        // difficulty does not affect the boundaries yet
        ObjectMap<Operator, Boundary> boundaries = new ObjectMap<Operator, Boundary>();
        boundaries.put(Operator.ADD, new Boundary(1, 9));
        boundaries.put(Operator.SUBTRACT, new Boundary(1, 9));
        boundaries.put(Operator.MULTIPLY, new Boundary(1, 9));
        boundaries.put(Operator.DIVIDE, new Boundary(1, 9));
        return boundaries;
    }

    public Operator[] getOperators() {
        return operators;
    }

    /**
     * Returns null for an operator without an entry, as ObjectMap.get does.
     */
    public Boundary getBoundaryFor(Operator operator) {
        return this.boundaries.get(operator);
    }

    public boolean isForceLeftBalanced() {
        return forceLeftBalanced;
    }

    public boolean isForcePositiveResult() {
        return forcePositiveResult;
    }

}
