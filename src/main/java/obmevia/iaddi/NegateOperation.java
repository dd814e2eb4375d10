/*
 * Stores the negated operand; its name is a single space, which appears in error messages.
 */
package obmevia.iaddi;

public class NegateOperation extends Operation {

    public NegateOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName(" ");
    }

    @Override
    public boolean evaluate() {
        result = -evaluator.values[operandIndex];
        return storeResult();
    }

}
