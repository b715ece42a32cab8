/*
 * Builds a random arithmetic puzzle as a tree of nodes, shows it as tokens and offers its value
 * among three shuffled choices. create turns the options' operators into a stack that
 * generateExpression pops to build a chain where each branch has at least one leaf child,
 * adjusting leaves after each branch to shape subtraction and division operands. updateExpression
 * caches the tokens, the correct Result and two distinct wrong ones, and step reduces the tree one
 * operation at a time.
 */
package one.gangof.mathsandsorcery.expressions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Stack;

import one.gangof.mathsandsorcery.expressions.nodes.Branch;
import one.gangof.mathsandsorcery.expressions.nodes.Leaf;
import one.gangof.mathsandsorcery.expressions.nodes.Node;

public class Expression {

    private Node expression;
    private Result result;
    private Array<Token> tokens;
    private Array<Result> results = new Array<Result>(3);
    private Array<Operator> operators;
    private Options options;

    private Expression(Node expression, Operator[] operators, Options options) {
        this.operators = new Array<Operator>(operators);
        this.options = options;
        this.updateExpression(expression);
    }

    /**
     * Counts start at zero for each configured operator; the top-level call passes no boundary, so
     * options must hold at least one operator for the root to be a branch.
     */
    public static Expression create(Options options) {
        ObjectMap<Operator, Integer> operatorCounts = new ObjectMap<Operator, Integer>();
        for (Operator operator : options.getOperators()) {
            operatorCounts.put(operator, 0);
        }
        return new Expression(Expression.generateExpression(Expression.randomizeOperators(options.getOperators()), options,
                null, operatorCounts), options.getOperators(), options);
    }

    /**
     * The shared stack goes whole to one side and null to the other, so one child is always a leaf
     * and the first operator popped is the root. While a branch is built, operatorCounts holds how
     * many of each operator lie on the path from the root to it, itself included, and the
     * decrement restores the caller's count.
     */
    private static Node generateExpression(Stack<Operator> operators, Options options, Boundary boundary,
                                           ObjectMap<Operator, Integer> operatorCounts) {

        if (operators == null || operators.isEmpty()) {
            return new Leaf(boundary.getRandom());
        } else {

            Operator operator = operators.pop();

            operatorCounts.put(operator, operatorCounts.get(operator) + 1);

            boolean isLeftBalanced = options.isForceLeftBalanced() || Expression.getRandomBoolean();

            Node left = Expression.generateExpression(isLeftBalanced ? operators : null, options,
                    options.getBoundaryFor(operator), operatorCounts);

            Node right = Expression.generateExpression(isLeftBalanced ? null : operators, options,
                    options.getBoundaryFor(operator), operatorCounts);

            Node node = new Branch(operator, left, right);

            // Leaves are changed only after both subtrees are finished, so each adjustment sees
            // final child values and is seen by its ancestors' adjustments.
            switch (operator) {
                case SUBTRACT:
                    Expression.adaptSubtraction(options, left, right, operatorCounts);
                    if (options.isForcePositiveResult()) {
                        Expression.ensureSubtractionWithPositiveResult(options, left, right);
                    }
                    break;
                case DIVIDE:
                    Expression.ensureDivisionWithoutRest(options, left, right, operatorCounts);
                    break;
                default:
                    break;
            }

            operatorCounts.put(operator, operatorCounts.get(operator) - 1);

            return node;
        }
    }

    /**
     * count is the number of divisions from the root down to this one.
     */
    private static void ensureDivisionWithoutRest(Options options, Node left, Node right, ObjectMap<Operator, Integer> operatorCounts) {

        int count = operatorCounts.get(Operator.DIVIDE);
        Boundary boundary = options.getBoundaryFor(Operator.DIVIDE);

        if (left instanceof Leaf && right instanceof Leaf) {

            // Example with count 2: the factor is max(1, 1) * 2 = 2, so a draw of 4 gives a = 8;
            // with b = 3 the leaves become 24 and 3, and 24 / 3 = 8.
            int a = boundary.getRandom() * (Math.max(1, count - 1) * count);

            int b = boundary.getRandom();

            ((Leaf) left).setValue(a * b);
            ((Leaf) right).setValue(b);

        } else if (left instanceof Leaf) {

            int divisor = right.evaluate();
            ((Leaf) left).setValue(boundary.getRandom() * divisor);


        } else if (right instanceof Leaf) {

            // Takes the smallest factor from 2 up: 15 gives 3 and a prime such as 7 gives 7. A
            // dividend below 2 finds none and keeps itself, and the max(1, …) below turns 0 or a
            // negative value into 1.
            int dividend = left.evaluate();
            int divisor = 2;
            boolean found = false;
            for (int i = divisor; i <= dividend && !found; i++) {
                if (dividend % i == 0) {
                    divisor = i;
                    found = true;
                }
            }

            if (!found) {
                divisor = dividend;
            }

            ((Leaf) right).setValue(Math.max(1, divisor));
        }
    }

    /**
     * With the 1..9 boundary and count 1, a left leaf gains a draw between 1 and 18, or 10 and 27
     * at count 2; a right leaf is replaced by a draw between 1 and 9 at count 1, or 1 and 18 at
     * count 2.
     */
    private static void adaptSubtraction(Options options, Node left, Node right, ObjectMap<Operator, Integer> operatorCounts) {

        int count = operatorCounts.get(Operator.SUBTRACT);
        Boundary boundary = options.getBoundaryFor(Operator.SUBTRACT);

        if (left instanceof Leaf) {

            Leaf leftLeaf = (Leaf) left;
            leftLeaf.setValue(leftLeaf.evaluate() + boundary.getRandom(
                    boundary.getMin() + (boundary.getMax() * Math.max(0, count - 1)),
                    boundary.getMax() + (boundary.getMax() * Math.max(0, count))));

        } else if (right instanceof Leaf) {

            Leaf rightLeaf = (Leaf) right;
            rightLeaf.setValue(boundary.getRandom(
                    boundary.getMin() + (boundary.getMax() * Math.max(0, count - 3)),
                    boundary.getMax() + (boundary.getMax() * Math.max(0, count - 1))));

        }
    }

    /**
     * Changes only the leaf: 4 - 6 becomes 7 - 6 = 1, while a right leaf larger than the left
     * value is set equal to it, giving 0.
     */
    private static void ensureSubtractionWithPositiveResult(Options options, Node left, Node right) {
        if (left instanceof Leaf) {
            Leaf leftLeaf = (Leaf) left;
            if (right.evaluate() > leftLeaf.evaluate()) {
                leftLeaf.setValue(right.evaluate() + 1);
            }
        } else if (right instanceof Leaf) {
            Leaf rightLeaf = (Leaf) right;
            if (rightLeaf.evaluate() > left.evaluate()) {
                rightLeaf.setValue(left.evaluate());
            }
        }
    }

    private static int getRandomInteger(int start, int end) {
        return MathUtils.random(start, end);
    }

    private static boolean getRandomBoolean() {
        return MathUtils.randomBoolean();
    }

    /**
     * A division is pushed first so it is popped last and becomes the deepest branch, whose
     * children are both leaves. The others follow in random order without repeats, filling as many
     * slots as the options hold; only with several divisions do the extra slots draw from the full
     * array.
     */
    private static Stack<Operator> randomizeOperators(Operator[] operators) {
        Stack<Operator> randomizedOperators = new Stack<Operator>();
        Array<Operator> remainingOperators = new Array<Operator>();

        boolean containsDivision = false;
        for (Operator operator : operators) {
            if (operator != Operator.DIVIDE) {
                remainingOperators.add(operator);
            } else {
                containsDivision = true;
            }
        }

        if (containsDivision) {
            randomizedOperators.add(Operator.DIVIDE);
        }

        int numRequiredOperators = operators.length - randomizedOperators.size();
        for (int i = 0; i < numRequiredOperators; i++) {
            Operator randomOperator;
            if (remainingOperators.size > 0) {
                int randomIndex = Expression.getRandomInteger(0, remainingOperators.size - 1);
                randomOperator = remainingOperators.get(randomIndex);
                remainingOperators.removeIndex(randomIndex);
            } else {
                randomOperator = operators[Expression.getRandomInteger(0, operators.length - 1)];
            }
            randomizedOperators.add(randomOperator);
        }
        return randomizedOperators;
    }

    public Result getResult() {
        return result;
    }

    public Array<Result> getResults() {
        return results;
    }

    public Array<Token> getTokens() {
        return tokens;
    }

    public Array<Operator> getOperators() {
        return operators;
    }

    /**
     * The list is cleared before refilling so containsResult compares only against the new correct
     * value and earlier wrong ones, keeping all three choices distinct.
     */
    private void updateExpression(Node expression) {
        this.expression = expression;
        this.tokens = expression.tokenize();
        // Zero is barred as a wrong choice only when positive results are forced and no
        // subtraction is configured.
        boolean allowZero = !this.options.isForcePositiveResult() || this.containsOperator(Operator.SUBTRACT);
        this.result = new Result(expression.evaluate(), true);
        this.results.clear();
        this.results.add(this.result);
        this.results.add(this.createRandomIncorrectResult(allowZero));
        this.results.add(this.createRandomIncorrectResult(allowZero));
        this.results.shuffle();
    }

    /**
     * Offsets the correct value by 1 to 9 either way and retries on a duplicate or a barred zero.
     * With positive results forced, a correct value of 0 or 1 always adds, and downward offsets
     * stop at the value itself: for 3 the candidates below are 2, 1 and 0.
     */
    private Result createRandomIncorrectResult(boolean allowZero) {
        int correctResult = this.result.getValue();
        int resultValue;
        do {
            boolean add = MathUtils.randomBoolean() || this.options.isForcePositiveResult() && correctResult <= 1;
            if (add) {
                resultValue = correctResult + Expression.getRandomInteger(1, 9);
            } else {
                resultValue = correctResult - Expression.getRandomInteger(1, this.options.isForcePositiveResult()
                        ? Math.min(9, correctResult) : 9);
            }
        } while (this.containsResult(resultValue) || !allowZero && resultValue == 0);
        return new Result(resultValue, false);
    }

    private boolean containsResult(int candidate) {
        for (Result result : this.results) {
            if (result.getValue() == candidate) {
                return true;
            }
        }
        return false;
    }

    private boolean containsOperator(Operator operator) {
        for (Operator test : this.operators) {
            if (test == operator) {
                return true;
            }
        }
        return false;
    }

    public boolean canStep() {
        return !(this.expression instanceof Leaf);
    }

    /**
     * When the root's operands are both leaves the tree collapses into one leaf, and
     * updateExpression rebuilds the tokens and draws fresh wrong choices around the same value.
     */
    public void step() {
        if (this.expression.canStep()) {
            this.updateExpression(new Leaf(this.expression.evaluate()));
        } else {
            // The value and its choices stay; only the shown tokens follow the reduced tree.
            this.expression.step();
            this.tokens = this.expression.tokenize();
        }
    }

    @Override
    public String toString() {
        // Optional parentheses are skipped, so 2+(3*4) prints as 2+3*4.
        StringBuilder sb = new StringBuilder();
        for (Token token : this.getTokens()) {
            if (!token.isOptional()) {
                sb.append(token.getCharacter());
            }
        }
        return sb.toString();
    }
}
