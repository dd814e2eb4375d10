/*
 * Raises the first operand slot to the power of the second; e.g. a negative base with exponent 0.5
 * gives NaN, an error.
 */
package obmevia.iaddi;

public class PowerOperation extends Operation {

    public PowerOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("Power");
    }

    @Override
    public boolean evaluate() {
        result = Math.pow(evaluator.values[operandIndex], evaluator.values[secondOperandIndex]);
        return storeResult();
    }

}
