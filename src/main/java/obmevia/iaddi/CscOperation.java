/*
 * Computes cosecant as 1/sin of the operand; at 0 the infinite result becomes an error.
 */
package obmevia.iaddi;

public class CscOperation extends Operation {

    public CscOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName("CSC");
    }

    @Override
    public boolean evaluate() {
        result = 1 / Math.sin(evaluator.values[operandIndex]);
        return storeResult();
    }

}
