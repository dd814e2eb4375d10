/*
 * Divides the first operand slot by the second; dividing by zero yields infinity or NaN, both
 * errors.
 */
package obmevia.iaddi;

public class DivideOperation extends Operation {

    public DivideOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName(" / ");
    }

    @Override
    public boolean evaluate() {
        result = evaluator.values[operandIndex] / evaluator.values[secondOperandIndex];
        return storeResult();
    }

}
