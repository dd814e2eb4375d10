/*
 * Writes the base-10 log of the operand slot; zero or negative operands give an error.
 */
package obmevia.iaddi;

public class Log10Operation extends Operation {

    public Log10Operation(Evaluator evaluator){
        super(evaluator);
        this.setName("LOG");
    }

    @Override
    public boolean evaluate() {
        result = Math.log10(evaluator.values[operandIndex]);
        return storeResult();
    }

}
