package obmevia.iaddi;

public class CschOperation extends Operation {

    public CschOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("CSCH");
    }

    @Override
    public boolean evaluate() {
        // Csch(x) = 2 / (e^x - e^(-x))
        double expX = Math.exp(evaluator.values[operandIndex]);
        // 1 / expX is e^(-x). At x = 0 the denominator is 0 and the result becomes an error.
        result = 2 / (expX - 1 / expX);
        return storeResult();
    }

}
