/*
 * Computes cotangent as 1/tan of the operand; at 0 the infinite result becomes an error.
 */
package obmevia.iaddi;

public class CotOperation extends Operation {

    public CotOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName("COT");
    }

    @Override
    public boolean evaluate() {
        result = 1 / Math.tan(evaluator.values[operandIndex]);
        return storeResult();
    }

}
