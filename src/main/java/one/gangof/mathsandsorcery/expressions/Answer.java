/*
 * Records one reply to an expression: the value given and whether it was correct, all set once in
 * the constructor and only read afterwards.
 */
package one.gangof.mathsandsorcery.expressions;

public class Answer {

    private Expression expression;
    private int answer;
    private boolean correct;

    public Answer(Expression expression, int answer, boolean correct) {
        this.expression = expression;
        this.answer = answer;
        this.correct = correct;
    }

    public Expression getExpression() {
        return expression;
    }

    public int getAnswer() {
        return answer;
    }

    public boolean isCorrect() {
        return correct;
    }

}
