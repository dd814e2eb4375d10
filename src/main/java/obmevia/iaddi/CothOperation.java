package obmevia.iaddi;

public class CothOperation extends Operation {

    public CothOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("COTH");
    }

    @Override
    public boolean evaluate() {
        // Coth(x) = (1 + e^(-2x)) / (1 - e^(-2x))
        double expMinus2X = Math.exp(evaluator.values[operandIndex] * -2);
        // At x = 0 expMinus2X is 1, so the denominator is 0 and the result is infinite, reported as an
        // error.
        result = (1 + expMinus2X) / (1 - expMinus2X);
        return storeResult();
    }

}
