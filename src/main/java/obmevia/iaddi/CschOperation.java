package obmevia.iaddi;

public class CschOperation extends Operation {

    public CschOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("CSCH");
    }

    @Override
    public boolean evaluate() {
        // Csch(x) = 2 / (e^x - e^(-x))
        double tempX = Math.exp(evaluator.values[operandIndex]);
        // 1 / tempX is e^(-x). At x = 0 the denominator is 0 and the result becomes an error.
        result = 2 / (tempX - 1 / tempX);
        return storeResult();
    }

}
