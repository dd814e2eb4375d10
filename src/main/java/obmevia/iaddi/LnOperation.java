/*
 * Writes the natural log of the operand slot; zero or negative operands give an error.
 */
package obmevia.iaddi;

public class LnOperation extends Operation {

    public LnOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName("LN");
    }

    @Override
    public boolean evaluate() {
        result = Math.log(evaluator.values[operandIndex]);
        return storeResult();
    }

}
