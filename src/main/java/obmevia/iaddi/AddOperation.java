/*
 * Adds the values in the two operand slots and stores the sum through storeResult.
 */
package obmevia.iaddi;

public class AddOperation extends Operation {

    public AddOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName(" + ");
    }

    @Override
    public boolean evaluate() {
        result = evaluator.values[operandIndex] + evaluator.values[secondOperandIndex];
        return storeResult();
    }

}
