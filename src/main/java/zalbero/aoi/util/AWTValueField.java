package zalbero.aoi.util;

import java.awt.TextField;

/**
 * A text field for a number. While its text is not a number, for example while the user is still
 * typing "-" or "1.", it keeps the last number it held.
 */
public class AWTValueField extends TextField {

    private double value;

    /**
     * @param value        the starting number
     * @param constraints  0: the field takes any number
     * @param columns      the width of the field in characters
     */
    public AWTValueField(double value, int constraints, int columns) {
        super(value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value), columns);
        this.value = value;
    }

    /**
     * The number typed, or the last number the field held while the text is not one.
     */
    public double getValue() {
        String text = getText().trim();
        if (text.matches("-?[0-9]*\\.?[0-9]+")) {
            value = Double.parseDouble(text);
        }
        return value;
    }
}
