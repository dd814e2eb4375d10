/*
 * Multiplies the two operand slots and stores the product; overflow to infinity is recorded as an
 * error.
 */
package obmevia.iaddi;

public class MultiplyOperation extends Operation {

    public MultiplyOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName(" * ");
    }

    @Override
    public boolean evaluate() {
        result = evaluator.values[operandIndex] * evaluator.values[secondOperandIndex];
        return storeResult();
    }
    
}
