package obmevia.iaddi;

public class HyperbolicSecant extends Operation {

	public HyperbolicSecant(Evaluator evaluator) {
		super(evaluator);
		setName("SECH");
	}

	@Override
	public boolean evaluate() {
		double j = Math.exp(evaluator.values[operandIndex]);
		// j + 1/j equals 2*cosh(x); for x = 0 this gives 2/2 = 1.
		result = 2.0 / (j + 1.0 / j);
		return storeResult(); 
	}
}
