/*
 * Holds one operator applied to two child nodes and computes, prints and reduces that
 * subexpression. tokenize wraps every branch child in parentheses but marks them optional unless
 * precedence needs them, and step collapses each lowest branch whose children are both leaves into
 * one leaf, leaving the caller to collapse this node itself.
 */
package one.gangof.mathsandsorcery.expressions.nodes;

import com.badlogic.gdx.utils.Array;

import one.gangof.mathsandsorcery.expressions.Operator;
import one.gangof.mathsandsorcery.expressions.Token;

public class Branch implements Node {

    private Branch parent;
    private Operator operator;
    private Node left;
    private Node right;

    /**
     * Links each branch child back to this node through its parent field.
     */
    public Branch(Operator operator, Node left, Node right) {
        this.operator = operator;
        this.left = left;
        this.right = right;

        if (this.left instanceof Branch) {
            ((Branch) this.left).setParent(this);
        }
        if (this.right instanceof Branch) {
            ((Branch) this.right).setParent(this);
        }
    }

    private Operator getOperator() {
        return operator;
    }

    public Node getLeft() {
        return this.left;
    }

    public Node getRight() {
        return this.right;
    }

    public Branch getParent() {
        return parent;
    }

    public void setParent(Branch parent) {
        this.parent = parent;
    }

    @Override
    public int evaluate() {
        int value;
        switch (this.operator) {
            case ADD:
                value = this.left.evaluate() + this.right.evaluate();
                break;
            case SUBTRACT:
                value = this.left.evaluate() - this.right.evaluate();
                break;
            case MULTIPLY:
                value = this.left.evaluate() * this.right.evaluate();
                break;
            // Java integer division, so 7 / 2 gives 3.
            case DIVIDE:
                value = this.left.evaluate() / this.right.evaluate();
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    @Override
    public Array<Token> tokenize() {
        Array<Token> tokens = new Array<Token>();

        this.addNodeTokens(tokens, this.left, this.requiresParenthesis(this.operator, this.left));
        tokens.add(new Token(this.operator.getCharacter(), false));
        // The right child also needs parentheses when this is a subtraction or division and it has
        // the same precedence, as in 8-(3-2) or 12/(6*2), since dropping them would change the
        // value.
        this.addNodeTokens(tokens, this.right,
                this.right instanceof Branch && (this.operator == Operator.SUBTRACT || this.operator == Operator.DIVIDE) && this.operator.getPrecedence() == ((Branch) this.right).getOperator().getPrecedence()
                        || this.requiresParenthesis(this.operator, this.right));

        return tokens;
    }

    /**
     * True only for a branch child whose operator binds more loosely than this one, as in (2+3)*4.
     */
    private boolean requiresParenthesis(Operator operator, Node node) {
        boolean required = false;
        if (node instanceof Branch) {
            Branch branch = (Branch) node;
            if (operator.getPrecedence() > branch.getOperator().getPrecedence()) {
                required = true;
            }
        }
        return required;
    }

    /**
     * Does not reduce this node; a child that can step is replaced by its value, any other child
     * is stepped further, and a leaf child ignores the call.
     */
    @Override
    public void step() {
        if (this.left.canStep()) {
            this.left = new Leaf(this.left.evaluate());
        } else {
            this.left.step();
        }

        if (this.right.canStep()) {
            this.right = new Leaf(this.right.evaluate());
        } else {
            this.right.step();
        }
    }

    @Override
    public boolean canStep() {
        return this.left instanceof Leaf && this.right instanceof Leaf;
    }

    private void addNodeTokens(Array<Token> tokens, Node node, boolean areParenthesisRequired) {
        boolean isOptional = true;
        if (node instanceof Branch) {
            tokens.add(new Token('(', !areParenthesisRequired));
        }
        tokens.addAll(node.tokenize());
        if (node instanceof Branch) {
            tokens.add(new Token(')', areParenthesisRequired ? false : isOptional));
        }
    }
}
