/*
 * Scales Math.random to [-1, 1) and multiplies by the operand, so operand 5 gives a value in [-5,
 * 5).
 */
package obmevia.iaddi;

public class SignedRandomOperation extends Operation {

    public SignedRandomOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("RND");
    }

    @Override
    public boolean evaluate() {
        result = (Math.random() - 0.5) * 2 * evaluator.values[operandIndex];
        return storeResult();
    }

}
