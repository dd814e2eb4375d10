/*
 * Subtracts the second operand slot from the first and stores the difference through storeResult.
 */
package obmevia.iaddi;

public class SubtractOperation extends Operation {

    public SubtractOperation(Evaluator evaluator){
        super(evaluator);
        this.setName(" - ");
    }

    @Override
    public boolean evaluate() {
        result = evaluator.values[operandIndex] - evaluator.values[secondOperandIndex];
        return storeResult();
    }
    
}
