package obmevia.iaddi;

public class ArcTanhNode extends Operation {

	public ArcTanhNode(Evaluator evaluator) {
		super(evaluator);
		setName("ATANH");
	}
	
	@Override
	public boolean evaluate() {
        result = evaluator.values[operandIndex];
        // Outside (-1,1) the log gives NaN, and ±1 gives infinity.
        result = 0.5*Math.log((1.0+result)/(1.0-result));
		return storeResult();
	}

}
