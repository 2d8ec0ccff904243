package com.lorlevik.windchill.option.choicecomponent;

/**
 * An enum to specify the checked status of a choice on the UI.
 * <P/>
 * <ul>
 * <li>UNCHECKED means that the choice is not selected.</li>
 * <li>CHECKED means that the choice is selected.</li>
 * <li>DISABLED means that the choice cannot be selected.</li>
 * <li>DONT_SHOW means that the choice is not shown.</li>
 * <li>PARTIAL means that the choice is selectable and some options within the choice are selected.</li>
 * <li>USER_SELECT means that the choice is selectable based on choice(s) that may be selected in
 * its options.</li>
 * </ul>
 */
public enum CheckedStatus
{
    UNCHECKED(0), CHECKED(1), PARTIAL(2), DONT_SHOW(3), DISABLED(4), USER_SELECT(5);

    int status = 0;

    CheckedStatus(int status)
    {
        this.status = status;
    }

    /**
     * Prints the numeric code, so PARTIAL prints "2". valueOf(toString()) therefore does not
     * round-trip; valueOf expects the constant name.
     */
    @Override
    public String toString()
    {
        return String.valueOf(status);
    }
}
