/*
 * Turns a double into a short expression that nearly equals it: an integer fraction, or an integer
 * combined with up to two constants such as 1/3, pi or e, optionally wrapped as a reciprocal,
 * square or square root, and signed. format builds one instance and calls approximate. approximate
 * searches the value itself and then separate instances for its reciprocal, square root and
 * square, each seeded with the current error so it replaces the current best only when it does
 * better. It then renders numerator, denominator and multiplier as text and measures the precision
 * in decimal digits. A result is returned only when it beats the requested number of decimals.
 */
package obmevia.iaddi;

/**
 * Class for converting floating point numbers to a string describing the fraction.
 * I.e.: 0.33333333333 = 1/3.
 */
class FractionApproximator {

    private final double target;
    private final boolean positive;
    private final double absTarget;
    /**
     * Smallest absolute error found so far; search steps accept only candidates below it.
     */
    private double bestError;
    /**
     * With multiplier 0 this and denominator are a plain integer fraction; otherwise both are
     * indices into constants, and the integer is the multiplier.
     */
    private int numerator;
    private int denominator;
    /**
     * Zero marks a plain fraction; a positive value n means n / (constants[numerator] *
     * constants[denominator]); a negative value -n means the reciprocal of n times that product.
     */
    private long multiplier;
    private String expression;
    private double approximation;
    private int decimals;
    private boolean found;
    private String precisionText;

    /** Constants which may occur in the fraction expression. */
    private static final double[] constants = {
            1., 2., 3., 4., 5., 6., 7., 8., 9., 0.5, 1. / 3, 0.25, 0.2, 1 / 6., 1 / 7., 0.125, 1 / 9.,
            Math.PI, Math.E, 1 / Math.PI, 1 / Math.E};

    /**
     * constantNames[i] is the text for dividing the integer by constants[i], e.g. constants[1] = 2
     * gives "/2" and constants[9] = 0.5 gives "*2"; the two arrays must stay aligned.
     */
    private static final String[] constantNames = {
            "1*", "/2", "/3", "/4", "/5", "/6", "/7", "/8", "/9", "*2", "*3", "*4", "*5",
            "*6", "*7", "*8", "*9", "/pi", "/e", "*pi", "*e"};

    private FractionApproximator(double x) {
        target = x;
        // A negative value is searched as its absolute value and gets its sign back at the end.
        if (x < 0) {
            positive = false;
            absTarget = Math.abs(x);
        } else {
            positive = true;
            absTarget = x;
        }
    }

    /** Convert the number to a fraction expression with the specified decimal places.*/
    public static String format(double x, int decimals) {
        FractionApproximator fa = new FractionApproximator(x);
        fa.approximate(decimals);
        if (fa.found) {
            // The text is the expression followed by " Precision " and the number of matching
            // decimal digits.
            return fa.expression + " Precision " + fa.precisionText;
        } else {
            return null;
        }
    }

    /**
     * Skips product candidates where the multiplier is 2 to 9 and is one more than either index,
     * and any candidate that improves bestError by less than 1e-14 relative to absTarget, so
     * earlier candidates win near ties.
     */
    private void keepIfBetter(int numerator, int denominator, long multiplier, double approx, double error) {
        if (multiplier == numerator + 1) {
            if (multiplier < 10 && multiplier > 1) {
                return;
            }
        }
        if (multiplier == denominator + 1) {
            if (multiplier < 10 && multiplier > 1) {
                return;
            }
        }

        // For example, with absTarget 0.5, bestError 1e-3 and error 0.9e-3, the gain is 1e-4 / 0.5
        // = 2e-4, so the candidate is kept.
        if ((bestError - error) / absTarget < 0.00000000000001) {
            return;
        }

        bestError = error;
        this.numerator = numerator;
        this.denominator = denominator;
        this.multiplier = multiplier;
        approximation = approx;
    }

    private void updateDecimals() {
        final double offset = 1e-16;
        bestError = Math.abs(target - approximation);
        double d;
        double e = 0;
        // The 1e-16 offset keeps log10 finite when the error is 0; a relative error of 3e-7 gives
        // log10 of about -6.52, Math.round(-7.02) = -7, and so 7 decimals.
        d = Math.abs(bestError / target + offset);
        e = Math.log10(d);
        decimals = - (int) Math.round(e - 0.5);
        precisionText = Integer.toString(decimals);
    }

    /** Searches for all possible fraction expressions. */
    private void searchAll() {

        searchDenominators();

        // Try to match absTarget with products of two constants
        for (int i = 0; i < constants.length; i++) {
            for (int j = 0; j < constants.length; j++) {
                tryProduct(i, j);
            }
        }
    }

    private void searchDenominators() {
        // 1. Only plain
        // Full search on denominators
        double x = absTarget;
        boolean invert = false;
        // Values above 1 are searched as their reciprocal; e.g. 2.5 becomes 0.4, and denominator 5
        // gives numerator 2, stored as 5/2.
        if (x > 1) {
            invert = true;
            x = 1 / x;
        }
        // Starts near 1/x so the first numerators are close to 1, never below 2, and tries
        // denominators up to 99.
        int top = (int) Math.round(1 / x - 0.5);
        top = Math.max(2, top);
        for (int denom = top; denom < 100; denom++) {
            int numer = (int) Math.round(denom * x);
            if (invert) {
                double approx = (double) denom / numer;
                double newError = Math.abs(approx - absTarget);
                if (newError < bestError) {
                    keepIfBetter(denom, numer, 0, approx, newError);
                }
            } else {
                double approx = (double) numer / denom;
                double newError = Math.abs(approx - absTarget);
                if (newError < bestError) {
                    keepIfBetter(numer, denom, 0, approx, newError);
                }
            }
        }
    }

    private void tryProduct(int m, int n) {
        // Match absTarget with product integer / (Constants[m] * Constants[n])
        double product;
        try {
            product = constants[m] * constants[n];
            double y = product * absTarget;
            long x;
            double ratio;
            // When y is at least 0.9, the nearest integer x gives x / product. Otherwise x is
            // stored as the negated rounded reciprocal, e.g. y = 0.1 gives x = -10 and 1 / (10 *
            // product).
            if (y >= 0.9) {
                x = Math.round(y);
                ratio = x / product;
            } else {
                x = -Math.round(1. / y);
                ratio = -1. / x / product;
            }
            double newError = Math.abs(absTarget - ratio);
            if (newError < bestError) {
                keepIfBetter(m, n, x, ratio, newError);
            }
        } catch (Exception e) {
            return;
        }
    }

    /** Convert the number to a fraction expression. */
    boolean approximate(int minimumDecimals) {
        // A minimum of 0 means the default of 5 decimals.
        if (minimumDecimals == 0) {
            minimumDecimals = 5;
        }
        // Values within 1e-13 of zero short-circuit to "0.0"; an exact 0 gives log10(1e-16) = -16,
        // so 16 decimals.
        if (Math.abs(absTarget) < 0.0000000000001) {
            bestError = Math.abs(target);
            expression = "0.0";
            decimals = -(int) Math.round(Math.log10(Math.abs(absTarget + 1e-16)) - 0.5);
            precisionText = Integer.toString(decimals);
            found = true;
            return true;
        }

        boolean invert = false;
        boolean sqrt = false;
        boolean sqr = false;
        bestError = Double.MAX_VALUE;
        searchAll();
        // Inverse?
        FractionApproximator inverted = new FractionApproximator(1 / absTarget);
        double newError = Math.abs((1 / approximation) - (1 / absTarget));
        inverted.bestError = newError;
        inverted.searchAll();
        if (newError > inverted.bestError) {
            invert = true;
            approximation = 1 / inverted.approximation;
            bestError = Math.abs((1 / approximation) - (1 / absTarget));
            numerator = inverted.numerator;
            denominator = inverted.denominator;
            multiplier = inverted.multiplier;
        }

        // A win in square-root space sets sqr and clears invert, so the rendered expression is
        // squared.
        FractionApproximator root = new FractionApproximator(Math.sqrt(absTarget));
        newError = Math.abs(Math.sqrt(approximation) - Math.sqrt(absTarget));
        root.bestError = newError;
        root.searchAll();
        if (newError > root.bestError) {
            invert = false;
            sqr = true;
            approximation = root.approximation * root.approximation;
            bestError = Math.abs(approximation - absTarget);
            numerator = root.numerator;
            denominator = root.denominator;
            multiplier = root.multiplier;
        }

        // x ^ 2
        FractionApproximator square = new FractionApproximator(absTarget * absTarget);
        newError = Math.abs((approximation * approximation) - (absTarget * absTarget));
        square.bestError = newError;
        square.searchAll();
        if (newError > square.bestError) {
            invert = false;
            sqr = false;
            sqrt = true;
            approximation = Math.sqrt(square.approximation);
            bestError = Math.abs(approximation - absTarget);
            numerator = square.numerator;
            denominator = square.denominator;
            multiplier = square.multiplier;
        }

        // Renders a plain fraction; when numerator and denominator are both 0, the text is "?".
        if (multiplier == 0) {
            approximation = (double) numerator / denominator;
            if (denominator == 1) {
                expression = Integer.toString(numerator);
            } else {
                if (numerator == denominator) {
                    if (denominator == 0) {
                        expression = "?";
                    } else {
                        expression = Integer.toString(numerator / denominator);
                    }
                } else {
                    expression = Integer.toString(numerator) + "/" + Integer.toString(denominator);
                }
            }
        } else {
            // Index 0 is the constant 1, so a zero numerator index leaves only the denominator's
            // constant, and two zero indices leave only the integer.
            if (numerator == 0) {
                if (denominator == 0) {
                    if (multiplier > 0) {
                        approximation = multiplier * 1d;
                        expression = Long.toString(multiplier);
                    } else {
                        approximation = -1 / (1d * multiplier);
                        // A negative multiplier renders as a reciprocal, e.g. -10 gives "1/10".
                        expression = "1/" + Long.toString(-multiplier);
                    }
                } else {
                    if (multiplier > 0) {
                        approximation = multiplier / constants[denominator];
                        expression = Long.toString(multiplier) + constantNames[denominator];
                    } else {
                        approximation = -1 / (1d * multiplier) / constants[denominator];
                        expression = constantNames[denominator] + "/" + Long.toString(-multiplier);
                    }
                }
            } else {
                if (multiplier > 0) {
                    approximation = multiplier / (constants[numerator] * constants[denominator]);
                    // For example, multiplier 3 with denominator index 17 ("/pi") and numerator
                    // index 1 ("/2") gives "3/pi/2", that is 3 / (pi * 2).
                    expression = Long.toString(multiplier) + constantNames[denominator] + constantNames[numerator];
                } else {
                    approximation = -1 / (1d * multiplier) / (constants[numerator] * constants[denominator]);
                    expression = constantNames[denominator] + constantNames[numerator] + "/" + Long.toString(-multiplier);
                }
            }
        }

        // Tidies the text: "1*pi" becomes "pi", a leading "*" is dropped, and a leading "/" gets a
        // "1" in front.
        if (expression.length() > 1) {
            if (expression.substring(0, 2).compareTo("1*") == 0) {
                expression = expression.substring(2);
            }

            String token = expression.substring(0, 1);
            if (token.compareTo("*") == 0) {
                expression = expression.substring(1);
            }

            if (token.compareTo("/") == 0) {
                expression = "1" + expression;
            }
        }

        if (invert) {
            approximation = 1 / approximation;
            expression = "1/(" + expression + ")";
        }
        if (sqr) {
            approximation = approximation * approximation;
            expression = "sqr(" + expression + ")";
        }
        if (sqrt) {
            approximation = Math.sqrt(approximation);
            expression = "sqrt(" + expression + ")";
        }

        if (!positive) {
            approximation = -approximation;
            expression = "-" + expression;
        }
        updateDecimals();
        // Found only when the precision is strictly greater than the minimum.
        if (decimals > minimumDecimals) {
            found = true;
            return true;
        } else {
            found = false;
            return false;
        }
    }
}
