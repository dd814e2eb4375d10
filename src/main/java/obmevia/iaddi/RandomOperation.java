/*
 * Multiplies a uniform random number in [0, 1) by the operand, so operand 10 yields 0 up to 10.
 */
package obmevia.iaddi;

public class RandomOperation extends Operation {

    public RandomOperation(Evaluator evaluator) {
        super(evaluator);
        this.setName("RND");
    }

    @Override
    public boolean evaluate() {
        result = Math.random() * evaluator.values[operandIndex];
        return storeResult();
    }
}
