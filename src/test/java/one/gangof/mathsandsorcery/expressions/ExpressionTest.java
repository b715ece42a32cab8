package one.gangof.mathsandsorcery.expressions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import one.gangof.mathsandsorcery.expressions.nodes.Branch;
import one.gangof.mathsandsorcery.expressions.nodes.Leaf;

/**
 * Expressions drawn from the operand boundaries of Options: every value stays in its range and
 * the three choices hold the correct result once.
 */
public class ExpressionTest {

    private static void assertResults(Operator[] operators, int min, int max) {
        // 500 random draws, so values near both ends of the range are likely to occur.
        for (int i = 0; i < 500; i++) {
            Expression expression = Expression.create(Options.create(operators, 1));
            int value = expression.getResult().getValue();
            assertTrue(expression + " = " + value, value >= min && value <= max);

            int correct = 0;
            for (Result result : expression.getResults()) {
                // Compared by identity: the correct Result must appear exactly once, and no other
                // choice may share its value.
                if (result == expression.getResult()) correct++;
                else assertTrue(result.getValue() != value);
            }
            assertEquals(1, correct);
            assertEquals(3, expression.getResults().size);
        }
    }

    @Test
    public void singleOperatorsStayWithinTheirBoundaries() {
        // 2 = 1 + 1 and 18 = 9 + 9; 81 = 9 * 9.
        assertResults(new Operator[] { Operator.ADD }, 2, 18);
        assertResults(new Operator[] { Operator.MULTIPLY }, 1, 81);
        // Division draws the quotient and the divisor from 1..9.
        assertResults(new Operator[] { Operator.DIVIDE }, 1, 9);
        // The minuend is raised by 1..18, and the result is kept from going negative.
        assertResults(new Operator[] { Operator.SUBTRACT }, 0, 26);
    }

    @Test
    public void allOperatorsTogetherGiveNoNegativeResult() {
        // With all operators mixed, only non-negative results are checked.
        assertResults(Operator.values(), 0, Integer.MAX_VALUE);
    }

    /**
     * A step below the root shows the reduced expression.
     */
    @Test
    public void stepShowsTheReducedExpression() {
        Expression expression = Expression.create(Options.create(new Operator[] { Operator.ADD, Operator.MULTIPLY }, 1));
        expression.step();
        // Removing everything but + and * counts the operators; exactly one must be left after a
        // single step.
        assertEquals(1, expression.toString().replaceAll("[^+*]", "").length());
    }

    /**
     * Parentheses around a product or quotient that divides are needed, so they are shown.
     */
    @Test
    public void divisionKeepsParenthesesAroundItsDivisor() {
        Branch division = new Branch(Operator.DIVIDE, new Leaf(12), new Branch(Operator.MULTIPLY, new Leaf(2), new Leaf(3)));
        StringBuilder shown = new StringBuilder();
        for (Token token : division.tokenize())
            if (!token.isOptional()) shown.append(token.getCharacter());
        assertEquals("12/(2*3)", shown.toString());
    }
}
