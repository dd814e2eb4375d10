/*
 * Computes the factorial of the operand rounded to the nearest integer. Exactly 0 gives 1, and any
 * value that rounds outside 1 to 170 gives NaN, which storeResult records as an error.
 */
package obmevia.iaddi;

public class FactorialOperation extends Operation {

    public FactorialOperation(Evaluator evaluator){
        super(evaluator);
        this.setName("FACT");
    }

    @Override
    public boolean evaluate() {
        int iX;
        double dblX;

        dblX = evaluator.values[operandIndex];
        if (dblX == 0) {
            result = 1;
        } else {
            iX = (int) Math.round(dblX);
            if (iX < 1 || iX > 170) {               // Larger factorials overflow a double
                result = Double.NaN;
            }
            else {
                if (Math.abs(dblX - iX) > 10e9) {
                    result = Double.NaN;
                } else {
                    result = 1;
                    // For example, 4.4 rounds to 4 and the loop multiplies 4 * 3 * 2 to give 24.
                    while (iX > 1) {
                        result *= iX;
                        iX--;
                    }
                }
            }
        }

        return storeResult();

    }

}
