package obmevia.iaddi;

public class HyperbolicSecant extends Operation {

	public HyperbolicSecant(Evaluator evaluator) {
		super(evaluator);
		setName("SECH");
	}

	@Override
	public boolean evaluate() {
		double expX = Math.exp(evaluator.values[operandIndex]);
		// e^x + e^(-x) equals 2*cosh(x); for x = 0 this gives 2/2 = 1.
		result = 2.0 / (expX + 1.0 / expX);
		return storeResult(); 
	}
}
