/*
 * Writes the hyperbolic cosine of the operand slot; overflow to infinity is recorded as an error.
 */
package obmevia.iaddi;

public class CoshOperation extends Operation {

    public CoshOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("COSH");
    }

    @Override
    public boolean evaluate() {
        result = Math.cosh(evaluator.values[operandIndex]);
        return storeResult();
    }

}
