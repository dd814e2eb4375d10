/*
 * Writes the absolute value of the operand slot into the result slot through storeResult.
 */
package obmevia.iaddi;

public class AbsOperation extends Operation {

    public AbsOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("ABS");
    }

    @Override
    public boolean evaluate() {
        result = Math.abs(evaluator.values[operandIndex]);
        return storeResult();
    }

}
