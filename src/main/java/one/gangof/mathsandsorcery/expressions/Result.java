package one.gangof.mathsandsorcery.expressions;

/**
 * One answer choice offered for an expression.
 */
public class Result {

    private int value;
    private boolean correct;

    /**
     * Value and correctness are fixed at construction; there are no setters.
     */
    public Result(int value, boolean correct) {
        this.value = value;
        this.correct = correct;
    }

    public int getValue() {
        return value;
    }
}
