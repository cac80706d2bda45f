// Stand-in for the EditCard library's morxander.editcard.EditCard: an EditText for a card number.
// getCardNumber gives the digits typed (without separators); isValid checks that the number has a
// length its card scheme uses (by its leading digits) and passes the Luhn check.
package morxander.editcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditCard extends EditText {

    public EditCard(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    public String getCardNumber() {
        return getText().toString().replaceAll("[^0-9]", "");
    }

    public boolean isValid() {
        String aNumber = getCardNumber();
        return hasSchemeLength(aNumber) && passesLuhn(aNumber);
    }

    private static boolean hasSchemeLength(String aNumber) {
        int aLength = aNumber.length();
        if (aNumber.startsWith("34") || aNumber.startsWith("37")) {
            return aLength == 15; // American Express
        }
        if (aNumber.startsWith("36") || aNumber.startsWith("38") || aNumber.startsWith("30")) {
            return aLength == 14; // Diners Club
        }
        if (aNumber.startsWith("4")) {
            return aLength == 13 || aLength == 16 || aLength == 19; // Visa
        }
        return aLength >= 16 && aLength <= 19; // Mastercard, Discover, JCB, Maestro and others
    }

    private static boolean passesLuhn(String aNumber) {
        int aSum = 0;
        boolean aDouble = false;
        for (int i = aNumber.length() - 1; i >= 0; i--) {
            int aDigit = aNumber.charAt(i) - '0';
            if (aDouble) {
                aDigit *= 2;
                if (aDigit > 9) {
                    aDigit -= 9;
                }
            }
            aSum += aDigit;
            aDouble = !aDouble;
        }
        return aNumber.length() > 0 && aSum % 10 == 0;
    }
}
