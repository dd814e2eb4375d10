/*
 * Writes e raised to the operand slot value; a large operand overflows to infinity and becomes an
 * error.
 */
package obmevia.iaddi;

public class ExpOperation extends Operation {

    public ExpOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName("EXP");
    }

    @Override
    public boolean evaluate() {
        result = Math.exp(evaluator.values[operandIndex]);
        return storeResult();
    }

}
