package obmevia.iaddi;

public class CothOperation extends Operation {

    public CothOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("COTH");
    }

    @Override
    public boolean evaluate() {
        // Coth(x) = (1 + e^(-2x)) / (1 - e^(-2x))
        double tempX = Math.exp(evaluator.values[operandIndex] * -2);
        // At x = 0 tempX is 1, so the denominator is 0 and the result is infinite, reported as an
        // error.
        result = (1 + tempX) / (1 - tempX);
        return storeResult();
    }

}
